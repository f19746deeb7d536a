/*
 * Decides whether a version string sent by the server is newer than the installed app's
 * versionName. Both strings are split on dots, and their first three parts are compared as
 * integers, most significant part first.
 */
package app.util;

import app.session.UserSession;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class AppUpdateChecker {
    /**
     * Returns true only when the server is ahead at the first part that differs among the first
     * three. A null server version, equal or older versions, and versions with fewer than three
     * parts all give false. Parts past the third are ignored, and a non-numeric part among the
     * first three throws NumberFormatException. Example: local 1.2.9, server 1.3.0: part 0 is
     * equal and part 1 has 2 < 3, so the result is true.
     */
    public static boolean isUpdateAvailable(String serverVersion) {
        if (serverVersion == null) {
            return false;
        }

        // Reads the static appContext on UserSession, so that field has to be set before this is
        // called.
        PackageManager pkgManager = UserSession.appContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pkgManager.getPackageInfo(UserSession.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String localVersion = packInfo.versionName;

        Log.d("jdoe-update", "serverVersion = " + serverVersion + ", localVersion = " + localVersion);

        String[] localParts = localVersion.split("\\.");
        String[] serverParts = serverVersion.split("\\.");

        if (localParts.length >= 3 && serverParts.length >= 3) {
            for (int i = 0; i < 3; i++) {
                if (Integer.parseInt(localParts[i]) > Integer.parseInt(serverParts[i])) {
                    return false;
                } else if (Integer.parseInt(localParts[i]) == Integer.parseInt(serverParts[i])) {
                    continue;
                } else {
                    return true;
                }
            }
        }

        return false;
    }
}
