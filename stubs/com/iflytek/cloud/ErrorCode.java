// Stand-in for the iFlytek MSC speech SDK's result codes (com.iflytek.cloud.ErrorCode), which is
// not served. Only the success code the app compares against, and the error of an empty text.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_EMPTY_UTTERANCE = 20009;
}
