/*
 * Robolectric tests drive the page's business.*RecordVoice calls on the home web screen and the
 * RecordingService they start. Robolectric records the service's start intent but does not run the
 * service, so start builds it from that intent and runs its start command. One test records,
 * pauses, resumes and stops, checking the notification titles, the status, the durations measured
 * in real wall-clock time and the Base64 recording. The others cover a stop issued before the
 * microphone's first frame and a recording file that cannot be created; both end the service and
 * report status 0.
 */
package com.alvenex.zhangjinggao.jsapi;

import static com.alvenex.zhangjinggao.webview.PageTestSupport.answer;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.call;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.scripts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.alvenex.zhangjinggao.login.LoginTestSupport;
import com.alvenex.zhangjinggao.service.RecordingService;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import start.DeviceRecorder;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The page records the microphone through business.*RecordVoice and the foreground service. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {
    /**
     * The plain success answer: code 200 with empty data.
     */
    private static final String OK = "{\"code\":200,\"data\":\"\"}";
    /**
     * Start arguments; b7 is read back later from getRecordingDuration.
     */
    private static final String START = "{\"args\":{\"recordBusinessId\":\"b7\"}}";

    /** The page calls the method; the answer it gets. */
    private static String ask(FeiBoWebActivity home, String method, String json) throws Exception {
        // call returns the request id, and answer picks that id's reply out of the scripts
        // evaluated so far.
        int id = call(home.fzWeb, method, json);
        return answer(scripts(), id);
    }

    /** The page starts a recording; Android starts the foreground service the app asked for. */
    private static ServiceController<RecordingService> start(FeiBoWebActivity home) throws Exception {
        // Finds the intent for RecordingService among the application's started services; get()
        // throws if the call started none.
        assertEquals(OK, ask(home, "business.startRecordVoice", START));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(RecordingService.class.getName()))
                .findFirst().get();
        // Runs create and then onStartCommand with flags 0 and start id 1, as Android would have.
        return Robolectric.buildService(RecordingService.class, started).create().startCommand(0, 1);
    }

    /**
     * 3 s were recorded, 1 s paused (the service counts wall-clock time, as the recorder does: the
     * test waits for real); the calls took some time more.
     */
    private static void assertRecordedTime(int seconds, long begun) {
        // The upper bound is the elapsed time minus the 1 s pause, in whole seconds: with 4600 ms
        // elapsed, (4600 - 1000) / 1000 = 3, so exactly 3 still passes.
        assertTrue(seconds + " s", seconds >= 3 && seconds <= (System.currentTimeMillis() - begun - 1000) / 1000);
    }

    private static String title(RecordingService service) {
        // The title of the service's last foreground notification shows whether it is recording or
        // paused.
        return shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void pageRecordsPausesResumesAndGetsTheRecordingOnStop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FeiBoWebActivity home = PageTestSupport.openHome();
        // Taken before the start, so the elapsed time used for the upper bound covers the whole
        // recording.
        long begun = System.currentTimeMillis();
        ServiceController<RecordingService> controller = start(home);
        RecordingService service = controller.get();
        assertEquals("正在录音", title(service));
        // Android 14 lets it in the foreground as the microphone service its manifest declares
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, service.getForegroundServiceType());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, service.getPackageManager()
                .getServiceInfo(new ComponentName(service, RecordingService.class), 0).getForegroundServiceType());

        // A second start while recording is refused with code 500 and leaves the running recording
        // alone.
        assertEquals("{\"code\":500,\"data\":\" 当前录音正在进行或暂停状态 无法再次开始录音\"}",
                ask(home, "business.startRecordVoice", START));
        // 2 s of recording, then 1 s paused, then 1 s more of recording: 3 s recorded in all.
        LoginTestSupport.settle(2000);
        assertEquals(OK, ask(home, "business.pauseRecordVoice", "{}"));
        assertEquals("录音已暂停", title(service));
        LoginTestSupport.settle(1000);
        // Status 2 while paused, and 0 once stopped; the reocrdStatus key is spelled as the app
        // sends it.
        assertEquals("{\"code\":200,\"reocrdStatus\":2}", ask(home, "business.isRecordingVoice", "{}"));
        assertEquals(OK, ask(home, "business.resumeRecordVoice", "{}"));
        assertEquals("正在录音", title(service));
        LoginTestSupport.settle(1000);
        JSONObject duration = new JSONObject(ask(home, "business.getRecordingDuration", "{}"));
        assertEquals("b7", duration.getString("recordBusinessId"));
        assertRecordedTime(duration.getInt("duration"), begun);

        // The file is taken before the stop so that its bytes can be compared with what the page
        // receives.
        File file = service.outputFile;
        int stop = call(home.fzWeb, "business.stopRecordVoiceCallback", "{}");
        List<String> seen = new ArrayList<>();
        // Each poll's scripts are kept in seen, because every call to scripts() returns only new
        // scripts and the answer may come in an earlier poll than the one that finds it.
        LoginTestSupport.waitUntil(() -> {
            seen.addAll(scripts());
            return String.join("", seen).contains("Return(" + stop + ",");
        });
        JSONObject result = new JSONObject(answer(seen, stop));
        byte[] recording = Files.readAllBytes(file.toPath());
        assertEquals(200, result.getInt("code"));
        assertRecordedTime(result.getInt("duration"), begun);
        assertEquals(recording.length, result.getInt("size"));
        // The data URL's prefix is cut off before decoding; flag 0 is Base64.DEFAULT.
        assertArrayEquals(recording, Base64.decode(result.getString("data").substring("data:video/mp3;base64,".length()), 0));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The service has already stopped itself, but it leaves the foreground only after the
        // looper runs 4 s of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals("{\"code\":200,\"reocrdStatus\":0}", ask(home, "business.isRecordingVoice", "{}"));
        controller.destroy();
    }

    @Test
    public void aStopRightAfterTheStartEndsTheRecordingWithoutAFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FeiBoWebActivity home = PageTestSupport.openHome();
        // a microphone slow to give its first frame (this host may be slower than 128 ms between the calls)
        DeviceRecorder.firstFrameMillis = 60000;
        try {
            RecordingService service = start(home).get();
            // the stop (the page's) comes before the first frame: the recording ends without a file
            assertFalse(RecordingService.requestStopRecording().exists());
            // Ending without a file must also release the service's wake lock.
            assertFalse(service.wakeLock.isHeld());
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertEquals("{\"code\":200,\"reocrdStatus\":0}", ask(home, "business.isRecordingVoice", "{}"));
        } finally {
            DeviceRecorder.firstFrameMillis = 128;
        }
    }

    @Test
    public void aRecordingThatCannotBeWrittenEndsTheServiceInTheForeground() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FeiBoWebActivity home = PageTestSupport.openHome();
        // folders in Download hold the names the recording takes (one a second): its file can't be created
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates 60 folders, one for each second from now, named as the recording file would be,
        // so any start within the next minute finds its file name already taken.
        for (int s = 0; s < 60; s++) {
            new File(downloads, new SimpleDateFormat("'recording_'yyyyMMddHHmmss'.mp4'")
                    .format(new Date(System.currentTimeMillis() + s * 1000L))).mkdirs();
        }
        RecordingService service = start(home).get();
        // No recorder is kept when its file cannot be created.
        assertNull(service.recorder);
        // Android started it for the foreground: it enters it before it ends
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The failure toast is posted to the main looper, so the looper is idled before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"code\":200,\"reocrdStatus\":0}", ask(home, "business.isRecordingVoice", "{}"));
    }
}
