/*
 * Process-wide holder for a single SpeechSynthesizer. initSynthesizer creates it only on the first
 * call, and getSynthesizer throws IllegalStateException while the field is still null.
 */
package app.util;

import android.app.Activity;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;

public abstract class SpeechSynthesizerHolder {
    public static SpeechSynthesizer synthesizer;
    public static boolean initialized = false;

    public static void initSynthesizer(Activity context, InitListener initListener) {
        if (!initialized) {
            // initialized is set even when creation returns null, so later calls do not retry and
            // getSynthesizer keeps throwing.
            synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
            initialized = true;
        }
    }

    public static SpeechSynthesizer getSynthesizer() {
        if (synthesizer == null) {
            throw new IllegalStateException("SpeechSynthesizerUtil is not initialized. Call init() first.");
        }
        return synthesizer;
    }
}
