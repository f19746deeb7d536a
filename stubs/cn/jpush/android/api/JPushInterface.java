// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which is not served.
// There is no push server here: it hands out a registration id and delivers nothing.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    private static String registrationId = "";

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
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void setBadgeNumber(Context context, int number) {
    }
}
