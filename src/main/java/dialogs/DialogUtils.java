package dialogs;

import android.app.Activity;
import android.app.Dialog;

public abstract class DialogUtils {

    /** Shows the dialog over the activity and returns it. */
    public static Dialog show(Activity activity, CustomDialog customDialog) {
        Dialog dialog = customDialog.create(activity);
        dialog.show();
        return dialog;
    }
}
