package com.alvenex.zhangjinggao.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.session.UserSession;
import backend.BackendServer;

import com.alvenex.zhangjinggao.service.VersionUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The backend stand-in for the login tests, and the wait for answers that come back through RxJava. */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /** The login screens bind the update service (BaseActivity), as Android would. */
    public static VersionUpdateService bindUpdateService() {
        Application app = RuntimeEnvironment.getApplication();
        VersionUpdateService service = Robolectric.setupService(VersionUpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VersionUpdateService.class), service.onBind(null));
        return service;
    }

    /** Starts the backend stand-in and points the app's API at it. */
    public static void startBackend() throws Exception {
        bindUpdateService();
        BackendServer.reset();
        int port = BackendServer.start(0);
        UserSession.getInstance().setHost("http://127.0.0.1:" + port + "/");
    }

    public static void stopBackend() {
        BackendServer.stop();
    }

    /** The password the login screens left in the app's preferences. */
    public static String storedPassword() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("quality_level_value", Context.MODE_PRIVATE)
                .getString("password", "");
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for checks that nothing happens. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The next screen of the app started, passing over the others (such as the system permission
     * screen of the update check, when a server answers on https://api.example/).
     */
    public static Intent startedActivity(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).peekNextStartedActivity()) != null
                && (next.getComponent() == null || !next.getComponent().getPackageName().equals(activity.getPackageName()))) {
            shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
