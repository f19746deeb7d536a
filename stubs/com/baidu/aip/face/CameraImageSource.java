// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): the camera as a source of
// frames. There is no camera here, so it yields no frames.
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.face.camera.CameraControl;

public class CameraImageSource {
    private final CameraControl cameraControl = new CameraControl();
    private PreviewView previewView;

    public CameraImageSource(Context context) {
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }
}
