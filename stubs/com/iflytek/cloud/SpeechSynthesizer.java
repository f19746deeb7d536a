// Stand-in for the iFlytek MSC text-to-speech engine (com.iflytek.cloud.SpeechSynthesizer), which
// is not served. There is no speech engine here: it reports the engine ready, stores the
// parameters it is given, and for each text reports the start and the end of speaking on the main
// thread, without producing audio; for an empty text it reports the error to the listener instead.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private boolean speaking;
    private Runnable pending;

    private SpeechSynthesizer() {
    }

    /** Creates the engine; the listener hears it is ready once the caller has returned. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        if (listener != null) {
            instance.mainHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return instance;
    }

    /** A null value for {@link SpeechConstant#PARAMS} clears every stored parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        final SpeechError error = TextUtils.isEmpty(text) ? new SpeechError(ErrorCode.ERROR_EMPTY_UTTERANCE) : null;
        speaking = error == null;
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                if (pending != this) {
                    return;
                }
                pending = null;
                speaking = false;
                if (listener != null) {
                    listener.onCompleted(error);
                }
            }
        };
        pending = done;
        if (error != null) {
            mainHandler.post(done);
            return ErrorCode.SUCCESS;
        }
        mainHandler.post(() -> {
            if (pending == done && listener != null) {
                listener.onSpeakBegin();
            }
            mainHandler.post(done);
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        pending = null;
        speaking = false;
    }
}
