package com.alvenex.zhangjinggao.dsbridge;

/**
 * Receives what the page's handler returned for a DWebView.callHandler call.
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
