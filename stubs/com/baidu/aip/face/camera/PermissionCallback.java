// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): asked to request the
// camera permission when the camera is opened without it.
package com.baidu.aip.face.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
