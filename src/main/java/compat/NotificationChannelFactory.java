package compat;

import android.app.NotificationChannel;

/**
 * Makes the notification channels of the app (API 26 and up).
 */
public class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
