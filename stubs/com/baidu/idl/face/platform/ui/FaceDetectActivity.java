// Stand-in for the Baidu offline face SDK (com.baidu.idl.face.platform, not served): the face
// detection screen (an RxAppCompatActivity, as the app binds its calls to it). There is no
// face model here: the screen is a plain dark preview; while detecting, the first frame of the
// device's camera ends detection as the face found (FaceCamera).
package com.baidu.idl.face.platform.ui;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import android.os.Bundle;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceDetectActivity extends RxAppCompatActivity {
    /** Shade over the preview, shown by subclasses while a prompt is up. */
    protected View mViewBg;
    /** True once detection has ended with FaceStatusNewEnum.OK. */
    protected boolean mIsCompletion;
    /** Whether detection runs (between onResume and onPause). */
    protected boolean mIsDetecting;

    private final FaceCamera camera = new FaceCamera(faces -> onDetectCompletion(FaceStatusNewEnum.OK, "OK", faces, faces));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FacePreviewLayout.create(this, "请把脸移入框内"));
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

    /** Called when detection ends; base64ImageCropMap holds the face crops keyed "x_y_score". */
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageCropMap,
                                   HashMap<String, ImageInfo> base64ImageSrcMap) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
