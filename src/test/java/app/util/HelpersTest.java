/*
 * Calls LocationHelper, ToastUtils and NotificationHelper the way app code would, then moves the
 * main looper forward in measured steps to check timing and thread behaviour.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import app.location.LocationHelper;

import com.alvenex.zhangjinggao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Helpers with public calls (job 27), called as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The Robolectric application is shared by every helper under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locationTimeoutIsReportedOnlyForTheRunStillGoing() {
        // A one-element array lets the anonymous callback raise a count that the test then reads.
        int[] timeouts = new int[1];
        LocationHelper helper = new LocationHelper(app).setTimeoutMs(1000).setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(Location location) { }

            @Override
            public void onLocationTimeout() {
                timeouts[0]++;
            }
        });
        // Stopping straight after starting must cancel the pending timeout, so no report arrives
        // even 2000 ms later, well past the 1000 ms limit.
        helper.start();
        helper.stop();
        passes(2000);
        assertEquals(0, timeouts[0]);

        helper.start();
        passes(600);
        // Starting again 600 ms into a run restarts the timer. At 1200 ms the first run's deadline
        // has passed with no report; after 500 ms more, 1100 ms after the restart, exactly one
        // timeout arrives.
        helper.start();
        passes(600);
        assertEquals(0, timeouts[0]);
        passes(500);
        assertEquals(1, timeouts[0]);
    }

    @Test
    public void customToastFromAWorkerThreadIsShown() throws InterruptedException {
        // The toast is asked for from a worker thread; idling the main looper afterwards runs
        // whatever the helper posted there.
        Thread worker = new Thread(() -> ToastUtils.showCustomToast(app, "请补充身份证照片", Toast.LENGTH_SHORT));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedCustomToast("请补充身份证照片", R.id.tip));
    }

    @Test
    public void progressBelowApi26BeforeShowIsNotified() {
        int sdk = Build.VERSION.SDK_INT;
        // Pretends the device runs API 25, below notification channels; the finally block restores
        // the real value so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            new NotificationHelper(app).initNotification(7, "c", "c", false, false, null)
                    .setSmallIcon(R.mipmap.logo).updateProgress(100, 5, false);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        // The progress value passed to updateProgress reaches the posted notification even though
        // the notification was never shown before the update.
        assertEquals(5, shown.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    private static void passes(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
