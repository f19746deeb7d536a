// Stand-in for the Baidu offline face SDK (com.baidu.idl.face.platform, not served): the end
// status handed to the detect/liveness completion callbacks.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
