// Stand-in for the Baidu offline face SDK (com.baidu.idl.face.platform, not served): the liveness
// screen (an RxAppCompatActivity, as the app binds its calls to it). There is no face model
// here: the screen is a plain dark preview; while detecting, the first frame of the device's
// camera ends liveness as the face found (FaceCamera), with no action checked.
package com.baidu.idl.face.platform.ui;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import android.os.Bundle;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends RxAppCompatActivity {
    /** Shade over the preview, shown by subclasses while a prompt is up. */
    protected View mViewBg;
    /** True once liveness has ended with FaceStatusNewEnum.OK. */
    protected boolean mIsCompletion;
    /** Whether liveness detection runs (between onResume and onPause). */
    protected boolean mIsDetecting;

    private final FaceCamera camera = new FaceCamera(faces -> onLivenessCompletion(FaceStatusNewEnum.OK, "OK", faces, faces, 0));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FacePreviewLayout.create(this, "请眨眨眼"));
        mViewBg = findViewById(FacePreviewLayout.ID_BG);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsDetecting = true;
        camera.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsDetecting = false;
        camera.stop();
    }

    /** Called when liveness ends; base64ImageCropMap holds the face crops keyed "x_y_score". */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLiveness) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
