/*
 * Shows toasts. Two short toasts go through the application context held by UserSession. A custom
 * toast inflates layout_tip, puts the message in its tip view and shows it with the given
 * duration.
 */
package app.util;

import app.session.UserSession;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenex.zhangjinggao.R;

public abstract class ToastUtils {
    public static void showToastRes(int stringResource){
        // The id is resolved through UserSession's resources; an unknown id throws
        // Resources.NotFoundException.
        Toast.makeText(UserSession.getInstance().getApplicationContext(), UserSession.getInstance().getResources().getString(stringResource), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message){
        // Unlike showCustomToast, this is not posted to the main thread, so it has to be called
        // from a thread that has a Looper.
        Toast.makeText(UserSession.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * timetype is passed straight to setDuration, so it is expected to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showCustomToast(Context context, String message, int timetype) {
        // The Toast and its view are built and shown on the main thread: a caller's worker thread
        // has no Looper, and a Toast can't be made there.
        new Handler(Looper.getMainLooper()).post(() -> {
            //LayoutInflater实例化xml布局文件,便于调用
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(R.layout.layout_tip, null);
            TextView toastView = contentView.findViewById(R.id.tip);
            toastView.setText(message);

            final Toast toast = new Toast(context);
            toast.setDuration(timetype);
            /*设置toast对象的view对象为之前实例化的xml的根布局*/
            toast.setView(contentView);

            //将任务对象添加到消息队列中等待调用  显示Toast
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Anchored at bottom center and raised by half the default display height, which puts
            // the toast near the middle of the screen.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, wm.getDefaultDisplay().getHeight() / 2);
            toast.show();
        });
    }

}
