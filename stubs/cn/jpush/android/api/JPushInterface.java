// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which is not served.
// There is no push server here: it hands out a registration id, keeps the alias the app sets for
// this device until the app deletes it, and delivers nothing.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    private static String registrationId = "";
    private static String alias = "";

    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Asks for nothing: the stand-in needs no runtime permission. */
    public static void requestRequiredPermission(Activity activity) {
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias == null ? "" : alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = "";
    }

    /** The alias the push service holds for this device ("" for none). */
    public static String currentAlias() {
        return alias;
    }

    public static void setBadgeNumber(Context context, int number) {
    }
}
