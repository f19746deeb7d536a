/*
 * Covers the ways pictures, video and files reach the page. File-input requests go through the
 * chrome client's onShowFileChooser with the fileInput callback, and every answer it gets, null
 * included, lands in the input list in order. A bottom-sheet choice then starts a picker or camera
 * screen under a request code, and the test hands that screen a result. Bridged picture and media
 * calls are checked by reading the handler and answer scripts the app sends back, waiting for them
 * where the work finishes later. Pictures are small solid-colour PNGs drawn under native graphics
 * mode, so their colours survive encoding and decoding.
 */
package com.alvenex.zhangjinggao.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.session.UserSession;
import app.util.MediaFileStore;
import backend.BackendServer;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.login.LoginTestSupport;
import com.alvenex.zhangjinggao.media.MediaRecorderActivity;
import com.alvenex.zhangjinggao.photoloader.PhotoLoaderActivity;
import com.alvenex.zhangjinggao.view.PadWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pictures, video and files reaching the page: file input, preview, recorder, ID card, download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    /**
     * One entry for each answer to the file input, in order; a cancelled choice adds null.
     */
    private final List<Uri[]> input = new ArrayList<>();
    private final ValueCallback<Uri[]> fileInput = input::add;

    private static File picture(String name, int color) throws Exception {
        // A 40 by 30 picture of one colour, large enough for the pixel at (5, 5) that assertColor
        // reads.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A fixed name in the cache directory; each call in a test passes its own name, so
        // pictures do not overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Taps an item of the latest dialog, which is the sheet the file chooser opened.
     */
    private static void tapSheet(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The next screen started for that result, passing over others (such as permission requests). */
    private static IntentForResult started(Activity activity, int requestCode) {
        // Drains started screens until one with that request code comes, and returns null if none
        // does.
        IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && next.requestCode != requestCode);
        return next;
    }

    private static Bitmap decode(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The picture is of that colour (as near as a JPEG comes). */
    private static void assertColor(int color, Bitmap picture) {
        // Adds up the red, green and blue differences at (5, 5) and requires the sum to be under
        // 24; a red source read back as (250, 3, 2) gives 5 + 3 + 2 = 10 and passes.
        int pixel = picture.getPixel(5, 5);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color))
                + Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 24);
    }

    interface PageCheck {
        boolean holds(List<String> scripts) throws Exception;
    }

    /** The scripts sent to the page, once they pass the check (the main looper runs meanwhile). */
    private static List<String> scriptsUntil(PageCheck check) throws Exception {
        // Accumulates across polls, because each scripts() call returns only what arrived since
        // the previous call.
        List<String> scripts = new ArrayList<>();
        LoginTestSupport.waitUntil(() -> {
            scripts.addAll(PageTestSupport.scripts());
            try {
                return check.holds(scripts);
            } catch (Exception e) {
                // The check may throw checked exceptions; wrapping them as AssertionError fails
                // the wait and keeps the cause.
                throw new AssertionError(e);
            }
        });
        return scripts;
    }

    /** The media id the page got for its file: stored with that MIME type. */
    private static void assertMediaFile(String mimeType) throws Exception {
        // Reads the first argument of getMediaIdResult, a JSON object with mediaId and mimeType,
        // and checks that the store agrees on the type and has a file URL for that id.
        JSONObject media = new JSONObject(PageTestSupport.handlerCall(PageTestSupport.scripts(), "getMediaIdResult").getString(0));
        assertEquals(mimeType, media.getString("mimeType"));
        assertEquals(mimeType, MediaFileStore.getMimeTypeById(media.getString("mediaId")));
        assertFalse(MediaFileStore.getFileUrlById(media.getString("mediaId")).isEmpty());
    }

    @Test
    public void galleryPickAndCameraShotReachTheFileInput() throws Exception {
        StartApp.installApps("");
        FeiBoWebActivity home = PageTestSupport.openHome();
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // An image-only chooser; its share_to_friend item opens the album under request code 333.
        shadowOf(home.fzWeb).getWebChromeClient().onShowFileChooser(home.fzWeb, fileInput, new StartApp.FileInput("image/*"));
        tapSheet(R.id.share_to_friend);
        IntentForResult album = started(home, 333);
        // The album returns a red PNG by file URI; the page must get a readable red picture and a
        // media id stored as image/jpeg, even though a PNG was picked.
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("a.png", Color.RED))));
        assertColor(Color.RED, decode(home, input.get(0)[0]));
        assertMediaFile("image/jpeg");

        // A chooser with an empty accept type; its share_to_moments item starts the camera under
        // request code 101 with an output URI.
        shadowOf(home.fzWeb).getWebChromeClient().onShowFileChooser(home.fzWeb, fileInput, new StartApp.FileInput(""));
        tapSheet(R.id.share_to_moments);
        IntentForResult camera = started(home, 101);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a blue picture where the camera would, at the output URI the app supplied; the
        // result intent is empty, so the app must read its own output.
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            BitmapFactory.decodeFile(picture("b.png", Color.BLUE).getPath()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertColor(Color.BLUE, decode(home, input.get(1)[0]));
        assertMediaFile("image/jpeg");

        // cancelling the picker answers the file input with nothing
        shadowOf(home.fzWeb).getWebChromeClient().onShowFileChooser(home.fzWeb, fileInput, new StartApp.FileInput("image/*"));
        tapSheet(R.id.share_to_friend);
        // Cancelling the album answers the file input with null as its third entry and clears the
        // callback the screen was holding.
        shadowOf(home).receiveResult(started(home, 333).intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, input.size());
        assertNull(input.get(2));
        assertNull(home.mUploadCallbackAboveL);
    }

    @Test
    public void previewShowsThePicturesAndSavesTheShownOneOnce() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // Without urls the call is answered with code 502.
        int missing = PageTestSupport.call(home.fzWeb, "picture.previewPic", "{\"args\":{}}");
        assertEquals(502, new JSONObject(PageTestSupport.answer(PageTestSupport.scripts(), missing)).getInt("code"));

        File shown = picture("c.png", Color.GREEN);
        JSONArray urls = new JSONArray().put(picture("d.png", Color.RED).getPath()).put(shown.getPath());
        // Two pictures with position 1: the preview opens on the second one, the green one.
        PageTestSupport.call(home.fzWeb, "picture.previewPic", new JSONObject().put("args",
                new JSONObject().put("urls", urls).put("position", 1)).toString());
        PhotoLoaderActivity preview = Robolectric.buildActivity(PhotoLoaderActivity.class, LoginTestSupport.startedActivity(home)).setup().get();
        // The pager's first child is its RecyclerView; waits until the holder for position 1 is
        // bound.
        LoginTestSupport.waitUntil(() -> ((RecyclerView) preview.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(1) != null);
        PhotoLoaderActivity.PhotoViewHolder page = (PhotoLoaderActivity.PhotoViewHolder)
                ((RecyclerView) preview.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(1);
        // The index text is the position plus one over the count: position 1 of 2 gives "2/2".
        assertEquals("2/2", page.indexText.getText().toString());

        // the user allows saving when asked: the picture is saved once
        page.saveButton.performClick();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping save asks for storage permission under request code 7010; the grant is reported
        // here as if the user had allowed it.
        preview.onRequestPermissionsResult(7010, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = preview.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Waits for the first file in the app's external Pictures folder, then lets 500 ms pass,
        // so a second save, if any, would show up.
        LoginTestSupport.waitUntil(() -> saved.list().length > 0);
        LoginTestSupport.settle(500);
        assertEquals(1, saved.list().length);
        assertEquals(1, ShadowToast.shownToastCount());
        // One file and one toast, and the file's length equals the source PNG's, so the bytes are
        // stored as they are.
        assertEquals(shown.length(), saved.listFiles()[0].length());

        // a picture that can't be loaded is reported
        preview.urls.set(1, "/no/such/picture.png");
        page.saveButton.performClick();
        LoginTestSupport.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recordedVideoReachesTheFileInputAndATooShortTakeKeepsTheScreen() throws Exception {
        StartApp.installCameras();
        FeiBoWebActivity home = PageTestSupport.openHome();
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(home.fzWeb).getWebChromeClient().onShowFileChooser(home.fzWeb, fileInput, new StartApp.FileInput("video/*"));
        // A video-only chooser starts the recorder directly under request code 123, without a
        // sheet.
        IntentForResult request = started(home, 123);
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, request.intent).setup().get();
        Button button = recorder.findViewById(R.id.media_button);

        // Starts and stops at once; once the looper runs, a toast says the take is too short and
        // the recorder stays open for another try.
        button.performClick();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());

        // Starts, records for three seconds of looper time, then stops; the recorder finishes with
        // a result holding the .mp4 path.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        button.performClick();
        assertTrue(recorder.isFinishing());
        Intent result = shadowOf(recorder).getResultIntent();
        assertTrue(result.getStringExtra("path").endsWith(".mp4"));

        shadowOf(home).receiveResult(request.intent, shadowOf(recorder).getResultCode(), result);
        // The file input gets a URI ending with the recorded file's name, and the media store
        // keeps it as video/mp4.
        assertTrue(input.get(0)[0].toString().endsWith(new File(result.getStringExtra("path")).getName()));
        assertMediaFile("video/mp4");
    }

    @Test
    public void compoundIdCardPicHandsThePageBothSidesOfTheCard() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // A 60 by 80 grey PNG, sent as unwrapped Base64 for the card's head image along with the
        // text fields.
        Bitmap head = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.GRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        head.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject args = new JSONObject().put("name", "张三").put("sex", "男").put("nation", "汉")
                .put("birthday", "19900101").put("address", "北京市东城区").put("idCardNo", "110101199001011234")
                .put("police", "北京市公安局").put("expiryDate", "2020.01.01-2040.01.01")
                .put("headImage", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        PageTestSupport.call(home.fzWeb, "picture.compoundIdCardPic", new JSONObject().put("args", args).toString());

        // The card pictures arrive later, so this waits until a getIdCardPic call appears among
        // the scripts.
        List<String> scripts = scriptsUntil(page -> PageTestSupport.handlerCall(page, "getIdCardPic") != null);
        JSONObject card = new JSONObject(PageTestSupport.handlerCall(scripts, "getIdCardPic").getString(0));
        for (String side : new String[]{"frontImage", "backImage"}) {
            byte[] bytes = Base64.decode(card.getString(side), Base64.DEFAULT);
            Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Each side must decode as an 856 by 540 picture, whatever the head image's size.
            assertEquals(856, picture.getWidth());
            assertEquals(540, picture.getHeight());
        }
    }

    @Test
    public void downloadFileStoresTheFileInDownloads() throws Exception {
        // Started inside a try whose finally stops it, so a failed assertion does not leave it
        // running.
        LoginTestSupport.startBackend();
        try {
            byte[] content = "a file of the backend".getBytes("UTF-8");
            // The backend serves these bytes at the app download path, so the stored file can be
            // compared with them.
            BackendServer.setApk(content);
            FeiBoWebActivity home = PageTestSupport.openHome();
            int id = PageTestSupport.call(home.fzWeb, "media.downloadFile", new JSONObject().put("args", new JSONObject()
                    .put("url", UserSession.getInstance().getHost() + "app-service/app/download/app.apk")
                    .put("fileName", "app.apk")).toString());
            // The download finishes later; waits for the answer to this call id.
            List<String> scripts = scriptsUntil(page -> PageTestSupport.answer(page, id) != null);
            JSONObject answer = new JSONObject(PageTestSupport.answer(scripts, id));
            assertEquals(200, answer.getInt("code"));
            // The answer's data is a content URI, and reading it must give back the served text.
            try (InputStream in = home.getContentResolver().openInputStream(Uri.parse(answer.getString("data")))) {
                assertEquals(new String(content, "UTF-8"), new String(in.readAllBytes(), "UTF-8"));
            }
            // The first insert into the content resolver is the download's entry, under the
            // Downloads relative path and with the given file name.
            ContentValues stored = shadowOf(home.getContentResolver()).getInsertStatements().get(0).getContentValues();
            assertEquals(Environment.DIRECTORY_DOWNLOADS, stored.getAsString(MediaStore.Downloads.RELATIVE_PATH));
            assertEquals("app.apk", stored.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        } finally {
            LoginTestSupport.stopBackend();
        }
    }

    @Test
    public void padChooserGetsTheAlbumPictureOnceAllowedAndTheVideo() throws Exception {
        LoginTestSupport.bindUpdateService();
        // Points the shared storage at the public folders, so the Movies path used below lies
        // inside it.
        PageTestSupport.publicFolders();
        PadWebActivity pad = Robolectric.buildActivity(PadWebActivity.class,
                new Intent().putExtra("url", "https://main.example/app/home")).setup().get();
        shadowOf(pad._binding.webContent).getWebChromeClient().onShowFileChooser(pad._binding.webContent, fileInput,
                new StartApp.FileInput("image/*"));
        tapSheet(R.id.share_to_friend);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The album choice first asks for read permission under 7007; once that is reported
        // granted, the album picker starts.
        pad.onRequestPermissionsResult(7007, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        List<IntentForResult> pickers = new ArrayList<>();
        // Drains every started screen and keeps only the content pickers; exactly one must be
        // among them.
        for (IntentForResult next; (next = shadowOf(pad).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(next.intent.getAction())) {
                pickers.add(next);
            }
        }
        assertEquals(1, pickers.size());
        shadowOf(pad).receiveResult(pickers.get(0).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("e.png", Color.RED))));
        assertColor(Color.RED, decode(pad, input.get(0)[0]));

        // the camera, not allowed: the file input gets nothing
        shadowOf(pad._binding.webContent).getWebChromeClient().onShowFileChooser(pad._binding.webContent, fileInput,
                new StartApp.FileInput("image/*"));
        tapSheet(R.id.share_to_moments);
        // The camera choice asks for camera permission under 7009; reporting it denied answers the
        // file input with null.
        pad.onRequestPermissionsResult(7009, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, input.size());
        assertNull(input.get(1));

        shadowOf(pad._binding.webContent).getWebChromeClient().onShowFileChooser(pad._binding.webContent, fileInput,
                new StartApp.FileInput("video/*"));
        // A video chooser on the pad screen starts a screen under request code 9004, and its
        // result carries the file's path in the path extra.
        IntentForResult video = started(pad, 9004);
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "1.mp4");
        shadowOf(pad).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("path", movie.getPath()));
        // The file input gets a URI ending with the movie's name.
        assertTrue(input.get(2)[0].toString().endsWith("1.mp4"));
    }
}
