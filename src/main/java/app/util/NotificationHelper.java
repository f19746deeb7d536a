/*
 * Wraps a context to build and post one notification with a fixed id and channel. initNotification
 * must run first: it sets the id and channel, creates the channel on Android O and later, and
 * creates the builder. The setters and show() all use that builder, so calling them earlier fails
 * on a null builder. The progress methods update the same builder and post again under the same
 * id, which replaces the notification that is already showing.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import compat.NotificationChannelFactory;
import compat.NotificationInitializer;

public class NotificationHelper extends ContextWrapper {
    public String channelId;

    public int notificationId;

    public NotificationManager notificationManager;
    public NotificationCompat.Builder builder;
    public Bitmap largeIcon;

    public NotificationHelper(Context base) {
        super(base);
    }

    public void cancel(){
        getNotificationManager().cancel(notificationId);
    }

    public NotificationHelper initNotification(
            int notificationId, String channelId, String channelName,
            boolean sound, boolean vibrate, Uri alert) {

        this.notificationId = notificationId;
        this.channelId = channelId;

        // Channels exist only from Android O, so older versions get a builder with no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(channelName, sound, vibrate, alert);
            builder = createBuilder();
        } else {
            builder = createLegacyBuilder();
        }
        // Set once here, so repeated progress posts under the same id sound or vibrate only the
        // first time.
        builder.setOnlyAlertOnce(true);
        return this;
    }

    public final void createChannel(String channelName, boolean sound, boolean vibrate, Uri alert) {
        NotificationInitializer.initialize();
        NotificationChannel notificationChannel = NotificationChannelFactory.create(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT);

        // Vibration stays enabled, and a one-entry zero pattern is used to silence it when vibrate
        // is false.
        notificationChannel.enableVibration(true);
        if (!vibrate) {
            notificationChannel.setVibrationPattern(new long[]{0});
        }
        // With sound on and alert null, the channel keeps its default sound. With sound off, the
        // sound is removed. Android does not let an app change a channel's sound or vibration
        // after the channel exists, so these settings only apply the first time a channel id is
        // created.
        if (sound) {
            if (alert != null) {
                notificationChannel.setSound(alert, new AudioAttributes.Builder().build());
            }
        } else {
            notificationChannel.setSound(null, null);
        }
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    public final NotificationCompat.Builder createBuilder() {
        return new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setAutoCancel(true);
    }

    public final NotificationManager getNotificationManager() {
        // The manager is looked up once and then cached for every later call.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public final NotificationCompat.Builder createLegacyBuilder() {
        // The empty channel id is only passed on versions below O, where channels do not exist.
        return new NotificationCompat.Builder(getApplicationContext(), "")
                .setAutoCancel(true);
    }

    public NotificationHelper setContentText(String text){
        builder.setContentText(text);
        return this;
    }

    public NotificationHelper setContentTitle(String title){
        builder.setContentTitle(title);
        return this;
    }

    public NotificationHelper setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        builder.setLargeIcon(largeIcon);
        return this;
    }

    public NotificationHelper setSmallIcon(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public NotificationHelper show(){
        Log.d("devuser-notify","id = "+notificationId);
        // The id set in initNotification is used, so calling show() again replaces the
        // notification.
        getNotificationManager().notify(notificationId, builder.build());
        return this;
    }

    public void updateProgress(int max, int progress, boolean indeterminate){
        builder.setProgress(max,progress,indeterminate);
        getNotificationManager().notify(notificationId,builder.build());
    }

    public void updateProgressWithText(String text, int max, int progress, boolean indeterminate){
        // Empty or null text leaves the text that was there before.
        if(!TextUtils.isEmpty(text)){
            builder.setContentText(text);
        }
        builder.setProgress(max,progress,indeterminate);
        getNotificationManager().notify(notificationId,builder.build());
    }
}
