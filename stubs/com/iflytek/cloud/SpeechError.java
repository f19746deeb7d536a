// Stand-in for the iFlytek MSC speech SDK's error object (com.iflytek.cloud.SpeechError), which is
// not served. The stand-in synthesizer never fails, so it hands out none.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
    }
}
