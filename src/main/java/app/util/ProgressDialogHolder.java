package app.util;

import android.content.Context;

/**
 * Holds one LoadingDialog that is created on the first showDialog and reused afterwards, so the
 * message and context passed in later calls are not applied. Showing or dismissing does nothing
 * when the dialog is already in that state.
 */
public class ProgressDialogHolder {

    public LoadingDialog dialog;

    public void dismissDialog(){
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void showDialog(Context context, String message){
        if (this.dialog == null) {
            this.dialog = new LoadingDialog(context, message);
        }
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

}
