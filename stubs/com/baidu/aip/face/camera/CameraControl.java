// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): the camera settings of a
// CameraImageSource. There is no camera here; the settings are kept as they are set.
package com.baidu.aip.face.camera;

import com.baidu.aip.face.PreviewView;

public class CameraControl {
    private int cameraFacing;
    private int displayOrientation;
    private PermissionCallback permissionCallback;
    private PreviewView previewView;

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }
}
