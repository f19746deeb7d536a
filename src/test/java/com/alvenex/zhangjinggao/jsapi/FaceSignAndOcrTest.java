/*
 * Robolectric tests drive the home web screen's face sign-in, single face sign, attendance
 * clock-in and ID-card OCR bridge calls, then check what the screens they start hand back to the
 * page. Before each test, the code writes a 64x48 JPEG for DeviceCamera to show, grants camera and
 * storage permission and opens the home screen into the shared field home; after each test it
 * clears the camera picture. The tests share one pattern: PageTestSupport.call sends the page's
 * call, the started screen is built from the intent home launched, the main looper is advanced,
 * and the scripts the web view evaluated are read for the result handler or the answer. Images
 * that come back as Base64 are decoded so that their sizes show whether the full frame or a crop
 * was sent.
 */
package com.alvenex.zhangjinggao.jsapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import app.session.UserSession;
import app.util.BitmapUtils;
import backend.BackendServer;
import camera.DeviceCamera;

import com.alvenex.zhangjinggao.face.FaceDetectExpActivity;
import com.alvenex.zhangjinggao.face.FaceLivenessExpActivity;
import com.alvenex.zhangjinggao.login.LoginTestSupport;
import com.alvenex.zhangjinggao.view.FaceCheckInActivity;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;
import com.baidu.ocr.ui.camera.CameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Face sign-in, single face sign, attendance clock-in and ID-card OCR, as the page calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSignAndOcrTest {
    /**
     * Gives each test a fresh folder for the camera picture, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opened anew before each test, and opened again in the single-sign test after the data folder
     * is switched, so every call in a test goes to the current screen.
     */
    private FeiBoWebActivity home;

    /** The device's camera sees a 64x48 picture; the user has allowed the camera. */
    @Before
    public void cameraSeesAPicture() throws Exception {
        // 64 wide by 48 tall: a returned width of 64 means the whole frame was sent, and a 48x48
        // result means the centred square was cropped from it.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // One flat colour is enough, because the tests only check sizes and bytes, never content.
        picture.eraseColor(Color.rgb(200, 150, 120));
        File file = folder.newFile("face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // DeviceCamera is set before the home screen opens, so every screen a test starts reads
        // this file as the camera's picture.
        DeviceCamera.see(file.getPath());
        // Granted on the application up front, so the app's CAMERA and WRITE_EXTERNAL_STORAGE
        // checks pass in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = PageTestSupport.openHome();
    }

    @After
    public void cameraSeesNothing() {
        // DeviceCamera.see is static, so without this the picture would carry over into the next
        // test.
        DeviceCamera.see(null);
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then;
     * passes(1000) runs all frames posted within one second.
     */
    private static void passes(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Base64 text to bytes to a Bitmap; BitmapFactory returns null for bytes that are not an
     * image, so the size checks that follow would fail.
     */
    private static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void faceSignHandsThePageTheFaceAndShowsTheInfoThePageSends() throws Exception {
        // Empty JSON: face sign takes no arguments from the page.
        PageTestSupport.call(home.fzWeb, "business.faceSign", "{}");
        // The intent home used to start the face screen; the screen is then built from it so that
        // it sees the same extras.
        Intent started = LoginTestSupport.startedActivity(home);
        FaceCheckInActivity face = Robolectric.buildActivity(FaceCheckInActivity.class, started).setup().get();
        // Reads and drops the scripts evaluated so far, so that the next read holds only what came
        // after the capture.
        PageTestSupport.scripts();

        passes(1000); // 20 tracked frames, then the capture
        // The arguments the page's getFaceSignResult handler received, as a JSON array whose first
        // item is a data URL.
        JSONArray result = PageTestSupport.handlerCall(PageTestSupport.scripts(), "getFaceSignResult");
        String dataUrl = result.getString(0);
        assertTrue(dataUrl.startsWith("data:image/jpeg;base64,"));
        // The Base64 payload starts just after the first comma of the data URL.
        Bitmap captured = decode(dataUrl.substring(dataUrl.indexOf(',') + 1));
        assertEquals(48, captured.getWidth()); // the face: the frame's centred square
        assertEquals(48, captured.getHeight());

        // The page replies with the person's post, department and time, and the open face screen
        // shows them in its info panel.
        PageTestSupport.call(home.fzWeb, "business.faceSignReturnPersonInfo",
                "{\"args\":{\"postName\":\"电工\",\"departmentName\":\"二班\",\"time\":\"08:01\"}}");
        assertEquals(View.VISIBLE, face.binding.faceInfoPanel.getVisibility());
        assertEquals("电工", face.binding.postNameText.getText().toString());
        assertEquals("二班", face.binding.departmentNameText.getText().toString());
        assertEquals("08:01", face.binding.timeText.getText().toString());
    }

    /**
     * The first call runs with Robolectric's own files folder, and the call stops at a dialog
     * without starting any screen; the second part switches to a main user's data folder.
     */
    @Test
    public void singleFaceSignHandsThePageTheChosenImageWithAndWithoutLiveness() throws Exception {
        // Robolectric's files folder is not a phone's main user's, so the check of it stops the call here
        PageTestSupport.call(home.fzWeb, "business.faceSignSingle", "{\"args\":{\"isOpenLiveness\":\"0\"}}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Null means home started no activity for this call.
        assertEquals(null, LoginTestSupport.startedActivity(home));

        // where a phone's main user keeps the app's data, the call opens detection ("0") or liveness
        PageTestSupport.mainUserData();
        // Reopened after mainUserData so that the new screen runs its check against the switched
        // folder.
        home = PageTestSupport.openHome();
        // Runs twice: isOpenLiveness "0" must start FaceDetectExpActivity and "1" must start
        // FaceLivenessExpActivity.
        for (Class<? extends Activity> expected : List.of(FaceDetectExpActivity.class, FaceLivenessExpActivity.class)) {
            String liveness = expected == FaceDetectExpActivity.class ? "0" : "1";
            PageTestSupport.call(home.fzWeb, "business.faceSignSingle", "{\"args\":{\"isOpenLiveness\":\"" + liveness + "\"}}");
            // getNextStartedActivity takes the intent off home's queue, so the second pass reads
            // its own intent and not the first one's.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(expected.getName(), started.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(expected, started).setup().get();
            PageTestSupport.scripts();
            passes(100);
            JSONArray result = PageTestSupport.handlerCall(PageTestSupport.scripts(), "getFaceSignSingleResult");
            // 64 wide: single sign hands the page the whole chosen frame, not the 48x48 square
            // that faceSign sends.
            assertEquals(64, decode(result.getString(0)).getWidth());
            // Once the result has gone to the page, the detection or liveness screen finishes.
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Sends faceSignToWorkAttendance with team T1, department D7 and the given token, posting to
     * the session host's wageFaceClock path; then builds the detection screen, waits for the
     * answer's toast and pauses the screen before returning it.
     */
    private FaceDetectExpActivity clockIn(String token) throws Exception {
        PageTestSupport.call(home.fzWeb, "business.faceSignToWorkAttendance", new JSONObject().put("args",
                new JSONObject().put("workTeamId", "T1").put("departmentId", "D7").put("pashToken", token)
                        .put("workAttendanceUrl", UserSession.getInstance().getHost() + "api/v1/checkIn/wageFaceClock")).toString());
        Intent started = LoginTestSupport.startedActivity(home);
        // Takes this intent off home's queue of started activities before the screen is built, so
        // a later clockIn call finds its own intent.
        shadowOf(home).getNextStartedActivity();
        // The attendance call starts detection in mode 3; the default of 0 makes a missing extra
        // fail this check.
        assertEquals(3, started.getIntExtra("mode", 0));
        ActivityController<FaceDetectExpActivity> screen = Robolectric.buildActivity(FaceDetectExpActivity.class, started).setup();
        passes(100);
        // the answer's toast; on a screen that stays, the attempt's end too (its progress dialog
        // closed), which restarts detection
        LoginTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && (screen.get().isFinishing() || !ShadowDialog.getLatestDialog().isShowing()));
        screen.pause(); // no further attempts
        return screen.get();
    }

    @Test
    public void attendancePostsTheFaceTeamAndDepartmentAndAnExpiredLoginClosesTheScreen() throws Exception {
        // Starts a local backend; the finally block stops it even when an assertion fails.
        LoginTestSupport.startBackend();
        try {
            // A token issued for admin, so the clock-in record that follows must name admin as its
            // user.
            FaceDetectExpActivity screen = clockIn(BackendServer.issueToken("admin"));
            assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
            // A successful clock-in keeps the screen open for the next person.
            assertFalse(screen.isFinishing());
            List<Map<String, String>> clockIns = BackendServer.clockIns();
            assertEquals(1, clockIns.size());
            Map<String, String> record = clockIns.get(0);
            // The post goes to the workAttendanceUrl that clockIn built from the session host.
            assertEquals("/api/v1/checkIn/wageFaceClock", record.get("path"));
            assertEquals("admin", record.get("user"));
            assertEquals("T1", record.get("teamId"));
            // The page's departmentId arrives at the backend as departmentCode.
            assertEquals("D7", record.get("departmentCode"));
            assertEquals(64, decode(record.get("image")).getWidth());

            // Clears the last toast so that the wait inside clockIn cannot be satisfied by the
            // first attempt's toast.
            ShadowToast.reset();
            // An unknown token makes the backend treat the login as expired.
            screen = clockIn("no-such-token");
            assertEquals("登录状态过期，请关闭应用重新进入", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            // Still one record: the rejected attempt added no clock-in.
            assertEquals(1, BackendServer.clockIns().size());
        } finally {
            LoginTestSupport.stopBackend();
        }
    }

    @Test
    public void ocrShotReachesThePageAndACallWithoutIsFrontIsAnswered502() throws Exception {
        // call returns the request id, which is used to find its answer; without isFront the call
        // is answered with code 502 and no camera screen starts.
        int id = PageTestSupport.call(home.fzWeb, "business.ocrIdCard", "{\"args\":{}}");
        assertEquals(502, new JSONObject(PageTestSupport.answer(PageTestSupport.scripts(), id)).getInt("code"));
        assertEquals(null, LoginTestSupport.startedActivity(home));

        PageTestSupport.call(home.fzWeb, "business.ocrIdCard", "{\"args\":{\"isFront\":true}}");
        Intent started = LoginTestSupport.startedActivity(home);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        ArrayList<View> shutter = new ArrayList<>();
        // The shutter is found by its visible text, 拍照, and then clicked.
        camera.getWindow().getDecorView().findViewsWithText(shutter, "拍照", View.FIND_VIEWS_WITH_TEXT);
        shutter.get(0).performClick();
        // Robolectric does not pass a finished activity's result to its caller, so the camera's
        // result code and intent are delivered to home by hand.
        shadowOf(home).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        JSONArray result = PageTestSupport.handlerCall(PageTestSupport.scripts(), "getOcrIdCardResult");
        assertNotNull(result);
        // The first argument names the card side and the second is the Base64 of the saved
        // picture.
        assertEquals("IDCardFront", result.getString(0));
        // The page gets exactly the bytes of the file at BitmapUtils.getPicFile(home), not a
        // re-encoded copy.
        assertArrayEquals(Files.readAllBytes(BitmapUtils.getPicFile(home).toPath()), Base64.decode(result.getString(1), Base64.DEFAULT));
        assertEquals(64, decode(result.getString(1)).getWidth());
    }
}
