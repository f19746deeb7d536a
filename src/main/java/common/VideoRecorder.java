/*
 * Drives one camera for both preview and recording. The setters fix the camera id, the output
 * location and the frame size, and setSurfaceView registers the instance as the surface's
 * callback, so surfaceCreated opens the camera and starts its preview. startRecording reuses that
 * open camera, or opens it, then unlocks it and hands it to a new MediaRecorder. stopRecording and
 * cancelRecording tear down the recorder but relock and keep the camera, which only
 * surfaceDestroyed releases. The camera, the recorder and the recording flag are state shared by
 * all these calls, and the flag makes repeated start, stop and cancel calls do nothing.
 */
package common;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvenex.zhangjinggao.media.MediaRecorderActivity;

import java.io.File;
import java.io.IOException;

/**
 * Records video with audio from one camera into an MP4 file, showing the camera's preview on a
 * SurfaceView. The preview starts when the surface is created and the camera is let go when it is
 * destroyed.
 */
public class VideoRecorder implements SurfaceHolder.Callback {
    private static final String TAG = "VideoRecorder";

    private final Context context;
    /**
     * Defaults to 0 and is used both to open the camera and to query its CameraInfo for the two
     * rotations.
     */
    private int cameraId;
    private File outputDir;
    private String outputFileName;
    private SurfaceHolder surfaceHolder;
    /**
     * Used for the recorded frame size and for the bit rate; stays 640x480 unless set before
     * startRecording.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    /**
     * Held open from surfaceCreated (or the first startRecording) until surfaceDestroyed;
     * recordings in between reuse it.
     */
    private Camera camera;
    /**
     * Non-null only from the recorder setup in startRecording until the next releaseRecorder.
     */
    private MediaRecorder mediaRecorder;
    /**
     * True only after start() succeeded; stopRecording clears it before anything else.
     */
    private boolean recording;

    public VideoRecorder(Context context) {
        this.context = context;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        surfaceHolder = surfaceView.getHolder();
        // Registering the callback ties the camera's life to the surface: nothing opens the camera
        // for preview until surfaceCreated runs.
        surfaceHolder.addCallback(this);
    }

    public String getOutputPath() {
        // A null outputDir leaves just the file name, resolved against the process's working
        // directory.
        return new File(outputDir, outputFileName).getAbsolutePath();
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        if (recording) {
            return;
        }
        try {
            // Returns at once when the preview already opened the camera, so recording runs on the
            // live preview.
            openCamera();
            if (outputDir != null && !outputDir.exists()) {
                outputDir.mkdirs();
            }
            // MediaRecorder can take the camera only after the app unlocks it; releaseRecorder
            // locks it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // The setup order follows MediaRecorder's state machine: sources, then output format,
            // then encoders, size and file, then prepare and start. Reordering these calls makes
            // them throw.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(videoWidth, videoHeight);
            // Three bits per pixel per second, e.g. 640x480 gives 921,600 bits/s.
            mediaRecorder.setVideoEncodingBitRate(3 * videoWidth * videoHeight);
            mediaRecorder.setOrientationHint(getOrientationHint());
            mediaRecorder.setOutputFile(getOutputPath());
            if (surfaceHolder != null) {
                mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecording: " + e.getMessage(), e);
            // Any failure in opening, preparing or starting frees the recorder and relocks the
            // camera, so the preview keeps running for a later attempt.
            releaseRecorder();
            recording = false;
        }
    }

    /** Stops and keeps the file at {@link #getOutputPath()}. */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Cleared before stop() so the instance counts as idle even when stop() throws.
        recording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written: the file holds no video.
            Log.e(TAG, "stopRecording: " + e.getMessage(), e);
        }
        releaseRecorder();
    }

    /** Stops, if recording, and deletes what was written. */
    public void cancelRecording() {
        if (!recording) {
            return;
        }
        stopRecording();
        // Runs after stopRecording has stopped and released the recorder, so the file is no longer
        // being written when it is deleted.
        new File(getOutputPath()).delete();
    }

    private void openCamera() throws IOException {
        // Lets surfaceCreated and startRecording both call this, in either order, without opening
        // the camera twice.
        if (camera != null) {
            return;
        }
        camera = Camera.open(cameraId);
        camera.setDisplayOrientation(getDisplayOrientation());
        if (surfaceHolder != null) {
            // Without a holder the preview starts with no display, and startRecording then sets
            // none either.
            camera.setPreviewDisplay(surfaceHolder);
        }
        camera.startPreview();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset returns the recorder to idle before release; the camera is not released here,
            // only relocked for the preview.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                // A failing lock is only logged, so the cleanup in startRecording's catch still
                // finishes.
                camera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "lock: " + e.getMessage(), e);
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before the camera is released and the field is cleared so
            // openCamera can reopen it.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The rotation of the camera's sensor against the screen held upright. */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front sensors are mirrored, so the angle is turned back: 270 gives 90, and 0 stays
            // 0.
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation;
    }

    /**
     * The rotation the player applies to the video: the sensor's rotation combined with how the
     * device is held (MediaRecorderActivity's orientation listener, 0/90/180/270).
     */
    private int getOrientationHint() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int deviceOrientation = MediaRecorderActivity.getOrientation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the sensor angle minus the device angle, kept in 0-359 by adding 360,
            // e.g. 270 and 90 give 180. The back camera adds them: 90 and 90 give 180, 90 and 270
            // give 0.
            return (info.orientation - deviceOrientation + 360) % 360;
        }
        return (info.orientation + deviceOrientation) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a recording started later shows its preview on this surface.
        surfaceHolder = holder;
        try {
            openCamera();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preview: " + e.getMessage(), e);
            // A failed open or preview leaves no half-open camera; the next startRecording opens
            // it again.
            releaseCamera();
        }
    }

    /**
     * Size changes are ignored; the preview keeps the display and rotation it got when it opened.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A recording cannot outlive its preview surface: an unfinished recording is stopped and
        // its file deleted, then the camera is freed.
        cancelRecording();
        releaseCamera();
        // Cleared so a later openCamera does not point the preview at a dead surface.
        surfaceHolder = null;
    }
}
