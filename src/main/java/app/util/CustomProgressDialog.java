package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog in the given style whose content is a view the caller has inflated; the caller looks
 * its parts up with findViewById.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, View view, int theme) {
        super(context, theme);
        setContentView(view);
    }
}
