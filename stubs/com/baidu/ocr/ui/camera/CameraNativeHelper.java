// Stand-in for the Baidu OCR camera UI's local quality-control model (com.baidu.ocr.ui.camera,
// not served). There is no native model here: init loads nothing and reports no error.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
    }
}
