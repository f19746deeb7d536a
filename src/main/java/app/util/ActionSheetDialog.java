/*
 * Builds a dialog anchored to the bottom of the screen from the action_sheet_dialog layout, which
 * holds three tappable rows. Each row gets its own ActionClickListener carrying a fixed action
 * code. A tap reports that code to the caller's OnActionSelectedListener and then dismisses the
 * dialog. showActionDialog configures the window, sets the content, shows the dialog and then
 * returns it.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

public abstract class ActionSheetDialog {

    /**
     * Receives the code of the tapped row: 100 for share_to_friend, 200 for share_to_moments, 300
     * for share_to_weibo.
     */
    public interface OnActionSelectedListener {
        void onActionSelected(int action);
    }

    /**
     * Builds and shows a bottom sheet with three share entries, and returns it already showing.
     * Touching outside cancels it when cancelable.
     */
    public static Dialog showActionDialog(Context context, OnActionSelectedListener actionSelector, DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        Dialog dialog;
        LinearLayout sheetView;

        dialog = new Dialog(context, R.style.dialog_bottom_full);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        sheetView = (LinearLayout) inflater.inflate(R.layout.action_sheet_dialog, null);
        // A minimum width far larger than any screen makes the inflated sheet stretch across the
        // full dialog width.
        sheetView.setMinimumWidth(10000);

        TextView shareToFriend = sheetView.findViewById(R.id.share_to_friend);
        TextView shareToMoments = sheetView.findViewById(R.id.share_to_moments);
        TextView shareToWeibo = sheetView.findViewById(R.id.share_to_weibo);

        shareToFriend.setOnClickListener(new ActionClickListener(dialog, actionSelector, 100));
        shareToMoments.setOnClickListener(new ActionClickListener(dialog, actionSelector, 200));
        shareToWeibo.setOnClickListener(new ActionClickListener(dialog, actionSelector, 300));

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // The edited attributes are handed back to the dialog here, before the content is set and
        // the dialog is shown.
        dialog.onWindowAttributesChanged(lp);
        // This flag only covers touches outside the window; back-key cancelling is left at the
        // Dialog default, because setCancelable is never called.
        dialog.setCanceledOnTouchOutside(cancelable);
        // A null cancelListener leaves the default.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.setContentView(sheetView);
        dialog.show();

        return dialog;
    }

    /**
     * All three rows share the same dialog and listener instances; only the action code differs
     * between them.
     */
    public static class ActionClickListener implements View.OnClickListener {

        public final Dialog dialog;
        public final OnActionSelectedListener listener;
        public final int action;

        public ActionClickListener(Dialog dialog, OnActionSelectedListener listener, int action) {
            this.dialog = dialog;
            this.listener = listener;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // The listener runs first and dismiss runs after it, so the handler executes while the
            // sheet is still showing.
            this.listener.onActionSelected(this.action);
            this.dialog.dismiss();
        }
    }

}
