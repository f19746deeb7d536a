// Stand-in for the Baidu offline face SDK (com.baidu.idl.face.platform, not served): the camera and
// detector of the detect and liveness screens. While started, a frame of the device's camera
// (camera.DeviceCamera) comes 30 times a second on the main looper; there is no face model: the
// first frame seen is the face found, the whole frame as base64 JPEG keyed "x_y_score" (its centre;
// score 0, as nothing is scored), and detection ends with it until started again.
package com.baidu.idl.face.platform.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.idl.face.platform.model.ImageInfo;

import camera.DeviceCamera;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.function.Consumer;

final class FaceCamera {
    private static final long FRAME_MILLIS = 33;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame;

    /** found: takes the face images of the frame the face was found in. */
    FaceCamera(Consumer<HashMap<String, ImageInfo>> found) {
        nextFrame = new Runnable() {
            @Override
            public void run() {
                Bitmap frame = DeviceCamera.frame();
                if (frame == null) {
                    handler.postDelayed(this, FRAME_MILLIS);
                    return;
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                HashMap<String, ImageInfo> faces = new HashMap<>();
                faces.put(frame.getWidth() / 2 + "_" + frame.getHeight() / 2 + "_0",
                        new ImageInfo(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)));
                found.accept(faces);
            }
        };
    }

    void start() {
        handler.removeCallbacks(nextFrame);
        handler.postDelayed(nextFrame, FRAME_MILLIS);
    }

    void stop() {
        handler.removeCallbacks(nextFrame);
    }
}
