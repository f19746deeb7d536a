package com.alvenex.zhangjinggao.dsbridge;

/**
 * Handed to a bridged Java method together with the page's argument: what the method passes to
 * complete(...) is sent back to the page's callback. setProgressData sends a value without ending
 * the call, so the page's callback can receive it more than once.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
