// Stand-in for the iFlytek MSC speech SDK's logger (com.iflytek.cloud.msc.util.log.DebugLog), which
// is not served: hands the line to Android's log.
package com.iflytek.cloud.msc.util.log;

import android.util.Log;

public class DebugLog {
    public static void LogS(String message) {
        Log.d("MscSpeechLog", String.valueOf(message));
    }
}
