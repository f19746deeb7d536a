// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): runs detection on the
// frames of an image source, 30 a second on the main looper while started. There is no face model
// here: the face found in a frame is the frame itself (its largest centred square); the frames
// with their tracked faces go to the listeners.
package com.baidu.aip.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectManager {

    public interface OnFaceDetectListener {
        void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame);
    }

    /** 30 frames a second. */
    private static final long FRAME_MILLIS = 33;

    private CameraImageSource imageSource;
    private OnFaceDetectListener onFaceDetectListener;
    private FaceFilter.OnTrackListener onTrackListener;
    private final List<DetectRegionProcessor> preProcessors = new ArrayList<>();
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = this::onFrame;

    public FaceDetectManager(Context context) {
    }

    public void setImageSource(CameraImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        this.onFaceDetectListener = listener;
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
        this.onTrackListener = listener;
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
        preProcessors.add(processor);
    }

    public void start() {
        running = true;
        handler.removeCallbacks(nextFrame);
        handler.postDelayed(nextFrame, FRAME_MILLIS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    /** The image source's frame now (none: nothing is delivered), with the frame as the face. */
    private void onFrame() {
        ImageFrame frame = imageSource == null ? null : imageSource.frame();
        if (frame != null) {
            int width = frame.getBitmap().getWidth();
            int height = frame.getBitmap().getHeight();
            deliver(frame, new FaceInfo(width / 2, height / 2, Math.min(width, height)));
        }
        if (running) {
            handler.postDelayed(nextFrame, FRAME_MILLIS);
        }
    }

    /** Hands a frame and the face tracked in it (null: none) to the listeners while running. */
    public void deliver(ImageFrame frame, FaceInfo face) {
        if (!running) {
            return;
        }
        FaceInfo[] infos = face == null ? null : new FaceInfo[]{face};
        if (onFaceDetectListener != null) {
            onFaceDetectListener.onDetectFace(face == null ? 1 : 0, infos, frame);
        }
        if (onTrackListener != null) {
            onTrackListener.onTrack(face == null ? null : new FaceFilter.TrackedModel(face, frame));
        }
    }
}
