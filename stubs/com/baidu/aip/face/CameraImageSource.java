// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): the camera as a source of
// frames. Its frames are what the device's camera (camera.DeviceCamera) sees; without the camera
// permission the camera gives none and asks for it once through the PermissionCallback.
package com.baidu.aip.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.camera.CameraControl;

import camera.DeviceCamera;

public class CameraImageSource {
    private final CameraControl cameraControl = new CameraControl();
    private final Context context;
    private PreviewView previewView;
    private boolean askedPermission;

    public CameraImageSource(Context context) {
        this.context = context;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }

    /** The frame the camera sees now, or null when it sees nothing or may not be used. */
    ImageFrame frame() {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!askedPermission && cameraControl.getPermissionCallback() != null) {
                askedPermission = true;
                cameraControl.getPermissionCallback().onRequestPermission();
            }
            return null;
        }
        Bitmap bitmap = DeviceCamera.frame();
        return bitmap == null ? null : new ImageFrame(bitmap);
    }
}
