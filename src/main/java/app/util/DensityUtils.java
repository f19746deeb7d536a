/*
 * Converts pixels to dp by dividing by the display density and truncating the result; for example,
 * 100 px at density 3 gives 33.
 */
package app.util;

import android.content.Context;

public abstract class DensityUtils {

    public static int pxToDp(final Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density);
    }
}
