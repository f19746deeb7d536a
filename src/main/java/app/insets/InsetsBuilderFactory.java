/*
 * Creates a new, empty WindowInsets.Builder on each call.
 */
package app.insets;

import android.view.WindowInsets;

public abstract class InsetsBuilderFactory {
    public static WindowInsets.Builder createBuilder() {
        return new WindowInsets.Builder();
    }
}
