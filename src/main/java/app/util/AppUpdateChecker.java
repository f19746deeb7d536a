package app.util;

import app.session.UserSession;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class AppUpdateChecker {
    /**
     * True only when the server version is higher in its first three numeric parts; for example,
     * local 1.2.3 against server 1.3.0.
     */
    public static boolean isUpdateAvailable(String serverVersion) {
        if (serverVersion == null) {
            return false;
        }

        PackageManager pkgManager = UserSession.appContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pkgManager.getPackageInfo(UserSession.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String localVersion = packInfo.versionName;

        Log.d("jdoe-update", "serverVersion = " + serverVersion + ", localVersion = " + localVersion);

        // sVS holds the local parts and lVS the server parts.
        String[] sVS = localVersion.split("\\.");
        String[] lVS = serverVersion.split("\\.");

        // Fewer than three parts, or equal first three parts, gives false. Extra parts are
        // ignored, and non-numeric parts throw NumberFormatException.
        if (sVS.length >= 3 && lVS.length >= 3) {
            for (int i = 0; i < 3; i++) {
                if (Integer.parseInt(sVS[i]) > Integer.parseInt(lVS[i])) {
                    return false;
                } else if (Integer.parseInt(sVS[i]) == Integer.parseInt(lVS[i])) {
                    continue;
                } else {
                    return true;
                }
            }
        }

        return false;
    }
}
