/*
 * Builds and shows a bottom-anchored dialog for picking a navigation app, and reports the pick to
 * a SelectionListener as a code. showMapChooser inflates the chooser layout, checks which of the
 * two map apps are installed, and binds each row to one of the static click handlers. A handler
 * either passes 100, 200 or 300 to the listener or shows an install prompt. Every handler then
 * dismisses the dialog. A tap outside cancels the dialog, which reaches only the optional cancel
 * listener and never the selection listener.
 */
package app.dialog;

import app.util.AppInstallChecker;
import app.util.ToastUtils;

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

public abstract class MapAppDialog {

    /**
     * 地图选择器结果回调
     */
    public interface SelectionListener {
        /**
         * 选择结果回调
         *
         * @param navType The selected navigation type: 100 for amap, 200 for baidu,
         *                300 for other navigation.
         */
        void onSelected(int navType);
    }

    /**
     * 显示地图应用选择器
     *
     * @param context    context对象
     * @param listener   结果回调
     * @param onCanceled 取消回调
     * @return 地图选择器弹窗对象
     */
    public static Dialog showMapChooser(Context context, SelectionListener listener,
                                        DialogInterface.OnCancelListener onCanceled) {
        final Dialog dialog = new Dialog(context, R.style.Theme_XDialog);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_map_chooser, null);
        // A minimum far wider than any screen makes the layout take the full width the dialog
        // window allows.
        layout.setMinimumWidth(10000);

        TextView amap = layout.findViewById(R.id.tv_amap);
        // When the app is missing, the row is relabelled and bound to a handler that never calls
        // the listener; it only shows a toast and closes.
        if (!AppInstallChecker.isAmapInstalled(context)) {
            amap.setText("高德地图(未安装)");
            amap.setOnClickListener(v -> onAmapNotInstalled(dialog, v));
        } else {
            amap.setOnClickListener(v -> onAmapInstalled(listener, dialog, v));
        }

        TextView baidu = layout.findViewById(R.id.tv_baidu);
        if (!AppInstallChecker.isBaiduMapInstalled(context)) {
            baidu.setText("百度地图(未安装)");
            baidu.setOnClickListener(v -> onBaiduNotInstalled(dialog, v));
        } else {
            baidu.setOnClickListener(v -> onBaiduInstalled(listener, dialog, v));
        }

        TextView other = layout.findViewById(R.id.tv_other);
        // The third row is always active because it needs no installed map app.
        other.setOnClickListener(v -> onThirdAppClick(listener, dialog, v));

        Window dialogWindow = dialog.getWindow();
        // The window is anchored to the bottom edge with no horizontal offset; y is measured from
        // that edge because of the gravity.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // The window does not pick up the edited attributes until they are handed back through
        // this call.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        // If onCanceled is null, an outside tap still dismisses the dialog, but nothing is
        // notified.
        if (onCanceled != null) {
            dialog.setOnCancelListener(onCanceled);
        }
        dialog.setContentView(layout);
        // The dialog is already showing when it is returned, so the caller only needs it for a
        // later dismiss.
        dialog.show();
        return dialog;
    }

    /**
     * The view argument is not read; it exists so the method fits the click listener lambdas. The
     * listener must be non-null here.
     */
    public static void onThirdAppClick(SelectionListener listener, Dialog dialog, View view) {
        listener.onSelected(300);
        dialog.dismiss();
    }

    public static void onBaiduInstalled(SelectionListener listener, Dialog dialog, View view) {
        listener.onSelected(200);
        dialog.dismiss();
    }

    public static void onBaiduNotInstalled(Dialog dialog, View view) {
        ToastUtils.showToast("请先安装百度地图APP");
        dialog.dismiss();
    }

    public static void onAmapInstalled(SelectionListener listener, Dialog dialog, View view) {
        listener.onSelected(100);
        dialog.dismiss();
    }

    public static void onAmapNotInstalled(Dialog dialog, View view) {
        ToastUtils.showToast("请先安装高德地图APP");
        dialog.dismiss();
    }


}
