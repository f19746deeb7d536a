// Stand-in for the Baidu OCR SDK's HTTP helper (com.baidu.ocr.sdk.utils.HttpUtil, not served).
// There is no OCR server here: init prepares nothing.
package com.baidu.ocr.sdk.utils;

public class HttpUtil {
    private static HttpUtil instance;

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void init() {
    }
}
