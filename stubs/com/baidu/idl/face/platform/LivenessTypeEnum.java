// Stand-in for the Baidu offline face SDK (com.baidu.idl.face.platform, not served): the liveness
// actions the app asks for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadRight
}
