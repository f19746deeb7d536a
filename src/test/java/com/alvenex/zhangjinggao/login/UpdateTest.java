/*
 * Tests the app update flow that starts when the login screens come up. The backend serves version
 * data and the APK over HTTPS on 443, with storage and install rights granted. The update service
 * is bound so that its content resolver, notifications and stop state can be inspected. The tests
 * cover an offered update that downloads and opens the installer, a same-version answer with no
 * dialog and a missing file that reports failure. They also check that the SHS screen asks for the
 * version and that a storage answer for request 7001 is handled once per screen.
 */
package com.alvenex.zhangjinggao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import app.util.PermissionConstants;
import backend.BackendServer;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.service.VersionUpdateService;
import com.alvenex.zhangjinggao.util.NumberProgressBar;
import com.alvenex.zhangjinggao.view.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** App update through the login screens' own checks (https://api.example/, the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The bound update service, kept so its resolver, notification manager and stop state can be
     * inspected.
     */
    private VersionUpdateService service;

    @Before
    public void setUp() throws Exception {
        // The backend keeps version data and state between tests, so it is reset both before and
        // after each one.
        BackendServer.reset();
        BackendServer.startHttps(443);
        // The user has allowed storage and installing from this app.
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The service is bound last, after the permissions it relies on have been granted.
        service = LoginTestSupport.bindUpdateService();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        BackendServer.reset();
    }

    @Test
    public void newerVersionIsDownloadedAndInstallOpensTheFile() throws Exception {
        BackendServer.setVersion("1.3.4", "修复若干问题", 0, null);
        // The downloaded APK is expected at this Downloads Uri. The resolver's insert ids are set
        // so the insert lands there, and the registered stream captures the bytes written.
        Uri saved = Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        shadowOf(service.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(service.getContentResolver()).registerOutputStream(saved, file);
        // Only building the screen starts the version check; nothing is clicked.
        Robolectric.buildActivity(LoginActivity.class).setup();

        AlertDialog update = waitForUpdateDialog();
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString().contains("修复若干问题"));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the update swaps the version dialog for a progress dialog, which becomes the
        // latest dialog once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog progress = ShadowDialog.getLatestDialog();
        View install = progress.findViewById(R.id.downloadBtn);
        // The install button shows only after the download is done, so it is what the test waits
        // on.
        LoginTestSupport.waitUntil(() -> install.getVisibility() == View.VISIBLE);
        assertEquals(100, ((NumberProgressBar) progress.findViewById(R.id.number_progress_bar)).getProgress());
        assertTrue(Arrays.equals(BackendServer.getApk(), file.toByteArray()));

        // Activities started earlier are dropped, so the next one read is the install intent.
        shadowOf(app).clearNextStartedActivities();
        install.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(saved, intent.getData());
        // The installer is opened by viewing the saved Uri with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        BackendServer.setVersion("1.3.3", "无", 0, null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // 20 rounds of 100 ms give the check about 2 s to answer; version 1.3.3 must bring up no
        // dialog in that time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void missingFileReportsTheFailureOnTheScreen() throws Exception {
        // The download address points at a file the backend does not have, so the download is
        // answered 404.
        BackendServer.setVersion("1.3.4", "修复若干问题", 0, "https://api.example/app-service/app/download/missing.apk");
        Robolectric.buildActivity(LoginActivity.class).setup();

        waitForUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // On failure the progress dialog closes, the toast shows the failure with the status, and
        // the install button stays hidden.
        LoginTestSupport.waitUntil(() -> !progress.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("下载失败"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertFalse(progress.findViewById(R.id.downloadBtn).getVisibility() == View.VISIBLE);
        // The download notification is looked up by its id; its text must show the failure as
        // well.
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(8193);
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("下载失败"));
        // Each progress update replaces the notification without sounding again.
        assertTrue((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        assertTrue(ShadowToast.showedToast("文件下载失败，请检查网络设置"));
        // After the failure the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void shsScreenAsksForTheVersionOverHttps() throws Exception {
        BackendServer.setVersion("1.3.4", "修复若干问题", 0, null);
        // The SHS screen makes the same check over HTTPS, and the new version brings up the same
        // dialog.
        Robolectric.buildActivity(ShsLoginActivity.class).setup();
        assertTrue(waitForUpdateDialog().isShowing());
    }

    @Test
    public void storageGrantedToTheUpdateRequestIsAnsweredOnce() {
        // setUp: the user has allowed storage; the answer to the screens' request 7001 comes in.
        // (EasyPermissions logs the stack overflow of a request that asks again.)
        for (Class<? extends BaseActivity> screen : Arrays.asList(LoginActivity.class, AICommanderLoginActivity.class, ShsLoginActivity.class)) {
            // Each screen receives the granted answer for request 7001, with both permissions
            // granted.
            Robolectric.buildActivity(screen).setup().get()
                    .onRequestPermissionsResult(7001, PermissionConstants.STORAGE_PERMISSIONS, new int[]{0, 0});
        }
        // Nothing logged under the EasyPermissions tag means none of the three screens asked for
        // the permission again.
        assertTrue(ShadowLog.getLogsForTag("EasyPermissions").isEmpty());
    }

    /**
     * Waits until any alert dialog has been shown and returns the latest one.
     */
    private AlertDialog waitForUpdateDialog() throws InterruptedException {
        LoginTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
