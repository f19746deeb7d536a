package app.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/** Screen brightness of one activity's window, on the 0-255 scale of the system setting. */
public abstract class BrightnessUtil {

    /** The window's brightness when it sets one, otherwise the system brightness. */
    public static int getBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        if (windowBrightness >= 0) {
            return Math.round(windowBrightness * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** Sets this window's brightness (the system setting is left as it is). */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
