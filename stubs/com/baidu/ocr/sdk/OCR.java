// Stand-in for the Baidu OCR SDK entry (com.baidu.ocr.sdk.OCR), which is not served. There is no
// OCR server here: getting an access token fails with an OCRError, so the app keeps its empty
// token, as it does when the real service can't be reached.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(OCRError.ErrorCode.NETWORK_REQUEST_ERROR, "OCR service not available"));
    }

    /** The licence of the local quality-control model: none here, as no token was obtained. */
    public String getLicense() {
        return "";
    }
}
