/*
 * Reads an integer share key from another installed app's manifest metadata. If the package is not
 * found, or its metadata bundle is null, the caller's toAppId is returned instead.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class MetaDataReader {
    public static int getShareSdkKey(Context context, int toAppId) {
        try {
            // Without GET_META_DATA, metaData stays null.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.alibaba.android.rimet", PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is absent or not an int, so 0 can be returned
                // here rather than toAppId.
                return bundle.getInt("android.intent.ding.SHARE_SDK_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        return toAppId;
    }
}
