// Stand-in for the Baidu offline face SDK (com.baidu.idl.face.platform, not served): the liveness
// screen (an RxAppCompatActivity, as the app binds its calls to it). There is no camera or face
// model here: the screen is a plain dark preview and liveness
// ends only when a result is handed to onLivenessCompletion.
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
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsDetecting = false;
    }

    /** Called when liveness ends; base64ImageCropMap holds the face crops keyed "x_y_score". */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLiveness) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
