// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): runs detection on the
// frames of an image source. There is no face model here: it finds no faces itself; the frames
// it is given with their tracked faces go to the listeners.
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectManager {

    public interface OnFaceDetectListener {
        void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame);
    }

    private CameraImageSource imageSource;
    private OnFaceDetectListener onFaceDetectListener;
    private FaceFilter.OnTrackListener onTrackListener;
    private final List<DetectRegionProcessor> preProcessors = new ArrayList<>();
    private boolean running;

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
    }

    public void stop() {
        running = false;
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
