// Stand-in for the iFlytek MSC speech SDK's error object (com.iflytek.cloud.SpeechError), which is
// not served. The stand-in synthesizer hands one out for an empty text.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
    }
}
