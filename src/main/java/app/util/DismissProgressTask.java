/*
 * Runnable that dismisses the dialog held by a ProgressDialogHolder, so the dismissal can be
 * posted to the UI thread.
 */
package app.util;

public class DismissProgressTask implements Runnable {

    public final ProgressDialogHolder progressDialog;

    public DismissProgressTask(ProgressDialogHolder progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        this.progressDialog.dismissDialog();
    }

}
