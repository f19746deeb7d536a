package util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

public abstract class ViewUtils {

    /**
     * Turns the screen to landscape (upside-down landscape when reverse), full screen when asked.
     */
    public static void rotateView(final Activity activity, final boolean reverse, final boolean fullScreen) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setRequestedOrientation(reverse
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (fullScreen) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
    }

    /**
     * Turns the screen back to portrait, leaving full screen when it was asked for.
     */
    public static void resetView(final Activity activity, final boolean fullScreen) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (fullScreen) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
    }
}
