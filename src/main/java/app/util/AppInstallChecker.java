/*
 * Three static checks that each ask the PackageManager for one fixed package name and treat a
 * successful lookup as "installed". Any exception, including the not-found case, is printed and
 * turns into false.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class AppInstallChecker {
     //查询百度地图是否安装
    public static boolean isBaiduMapInstalled(Context context) {
        //获取包管理器
        PackageManager pm = context.getPackageManager();
        try {
            //获得存在该包名的地图应用内部信息
            pm.getPackageInfo("com.baidu.BaiduMap",    0);
            // Reaching this line only means getPackageInfo did not throw; the returned info is
            // never read.
            return    true;
        }    catch (Exception    e) {
            e.printStackTrace();
        }
        return    false;
    }

    //查询高德地图是否安装
    public static boolean isAmapInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Same lookup as above, with a different package name.
            pm.getPackageInfo("com.autonavi.minimap",    0);
            return    true;
        }    catch (Exception    e) {
            e.printStackTrace();
        }
        return    false;
    }

    //判断是否安装微信
    public static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Same pattern again; flags 0 ask for no extra package details.
            pm.getPackageInfo("com.tencent.mm",    0);
            return    true;
        }    catch (Exception    e) {
            e.printStackTrace();
        }
        return    false;
    }

}
