/*
 * Two independent checks: whether the system's developer-options setting is on, and whether any
 * installed package matches a fixed list of names.
 */
package security.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

/**
 *  检测模拟GPS定位
 */
public abstract class MockLocationDetector {

    /**
     * 检测开发者选项
     */
    public static boolean isDevelopmentSettingsEnabled(Context context) {
        // An absent setting reads as 0, so the result is false unless the stored value is
        // non-zero.
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED , 0) != 0;
    }

    /**
     * 检测模拟定位应用
     */
    public static boolean hasMockLocationApp(Context context) {
        List<String> mockLocationPackages = Arrays.asList(
                "com.lexa.fakegps",
                "com.fakegps.mock",
                "com.xposed.location"
        );

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);

        for (ApplicationInfo app : installedApps) {
            // Exact package-name match against the list; the installed list is scanned until the
            // first hit.
            if (mockLocationPackages.contains(app.packageName)) {
                return true;
            }
        }
        return false;
    }
}
