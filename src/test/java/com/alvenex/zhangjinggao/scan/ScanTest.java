/*
 * Runs the page's business.scan call from end to end. With scan permissions granted, the home
 * screen starts the scan screen for a result. The scan screen decodes a QR code, either from an
 * album picture or from what the camera sees. Its result is fed back to the home screen and
 * reaches the page as a getCodePath handler call. The pictures are real PNGs drawn from ZXing's
 * bit matrix under native graphics mode, so their pixels can be decoded again.
 */
package com.alvenex.zhangjinggao.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import app.util.PermissionConstants;
import camera.DeviceCamera;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.login.LoginTestSupport;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The page's business.scan: the scan screen's result reaches the page's getCodePath handler. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * The text encoded in the QR pictures; the page must get it back unchanged.
     */
    private static final String CODE = "https://main.example/qr/7?a=1";

    /**
     * The camera's picture is static state set through see, so clearing it after each test keeps
     * one test's code out of the next.
     */
    @After
    public void cameraSeesNothing() {
        DeviceCamera.see(null);
    }

    /** A PNG picture: the QR code of that text, or (null) a blank page. */
    private static File picture(String text) throws Exception {
        // A 300 by 300 white canvas; with null text it stays blank, giving a picture that holds no
        // code.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // Encoding at the canvas size gives one matrix cell per pixel, so each set bit becomes
            // a black pixel at the same x and y.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        // The temp file lies in the app's cache directory, where the picker result can reach it by
        // file URI and the camera by path.
        File file = File.createTempFile("scan", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The page asks for a scan: the home screen opens the scan screen for its result. */
    private static IntentForResult scanFromThePage(FeiBoWebActivity home) throws Exception {
        // Granted first, so the scan call starts the scan screen directly; the next screen started
        // for a result must be the scan screen, as asserted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.SCAN_PERMISSIONS);
        PageTestSupport.call(home.fzWeb, "business.scan", "{}");
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** The scan screen finished: its result goes back to the home screen, and on to the page. */
    private static JSONArray codePath(FeiBoWebActivity home, IntentForResult request, ScanActivity scan) throws Exception {
        // Hands the scan screen's own result code and intent to the home screen under the original
        // request, as the platform does when a screen started for a result finishes.
        shadowOf(home).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        LoginTestSupport.settle(100);
        // Returns the argument array of the first getCodePath call, so index 0 holds the decoded
        // text.
        return PageTestSupport.handlerCall(PageTestSupport.scripts(), "getCodePath");
    }

    @Test
    public void albumPictureIsDecodedAndAPictureWithNoCodeIsToldSo() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        IntentForResult request = scanFromThePage(home);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();

        scan.findViewById(R.id.ivAlbum).performClick();
        IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The blank picture holds no code: a toast reports it, and the scan screen stays open for
        // another try.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(null))));
        assertEquals("未识别到有效二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        scan.findViewById(R.id.ivAlbum).performClick();
        pick = shadowOf(scan).getNextStartedActivityForResult();
        // The same request is reused: the scan screen is still the one started for it, and this
        // time it finishes with the decoded text.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(CODE))));
        assertEquals(CODE, codePath(home, request, scan).getString(0));
    }

    @Test
    public void cameraViewDecodesTheCodeItSees() throws Exception {
        // Set before the screen is built, so the camera view sees the QR picture from the start.
        DeviceCamera.see(picture(CODE).getAbsolutePath());
        FeiBoWebActivity home = PageTestSupport.openHome();
        IntentForResult request = scanFromThePage(home);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();

        // No tap is needed: the scan screen finishes by itself once the camera view decodes the
        // code.
        LoginTestSupport.waitUntil(scan::isFinishing);
        assertEquals(CODE, codePath(home, request, scan).getString(0));
    }
}
