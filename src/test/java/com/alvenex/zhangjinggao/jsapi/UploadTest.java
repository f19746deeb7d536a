/*
 * Tests the web page's two upload calls for a stored media file. The OSS call sends the file to a
 * local OSS server under a key and secret, and the server call posts it to the local backend. Each
 * test first stores a 3000-byte file through MediaFileStore and keeps the returned media id. It
 * then drives the bridge through PageTestSupport.call and reads the reply from the scripts the app
 * runs in the page. On success the test checks the reply and the stored bytes; on failure it
 * checks the error shown to the user and the reply codes.
 */
package com.alvenex.zhangjinggao.jsapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.net.CloudApi;
import app.net.ServiceFactory;
import app.util.MediaFileStore;
import backend.BackendServer;
import ossserver.OssServer;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.login.LoginTestSupport;
import com.alvenex.zhangjinggao.util.NumberProgressBar;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The page's uploads of a media file: to OSS (the OSS stand-in) and to the server (the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * The body that gets uploaded; 3000 bytes is also the size the page sees, as whole kilobytes.
     */
    private final byte[] content = new byte[3000];
    /**
     * Every script collected while waiting for a reply, so that a script taken in an earlier poll
     * can still be searched afterwards.
     */
    private final List<String> scripts = new ArrayList<>();
    private FeiBoWebActivity home;
    private String mediaId;
    private int ossPort;

    @Before
    public void pictureStored() throws Exception {
        // Port 0 lets the OSS server choose a free port; the returned port becomes the endpoint
        // the page passes in.
        ossPort = OssServer.start(0, "test-key", "test-secret");
        // The OSS server keeps its objects in static state, so they are cleared here to keep
        // earlier tests from leaking objects in.
        OssServer.reset();
        home = PageTestSupport.openHome();
        // The first and last bytes are marked, so an all-zero body or a cut-off upload would fail
        // the array comparisons.
        content[0] = (byte) 0xFF;
        content[2999] = 7;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        Files.write(file.toPath(), content);
        // The file is stored by its file Uri with a JPEG type, and the returned id is the only
        // handle the page gets.
        mediaId = MediaFileStore.saveMediaFile(Uri.fromFile(file).toString(), "image/jpeg");
    }

    @After
    public void stopOss() {
        OssServer.stop();
    }

    /**
     * Sends the page's OSS request with fixed key, bucket and object key; only the secret changes
     * between tests, which lets one test make the signature fail.
     */
    private void uploadToOss(String secret) throws Exception {
        PageTestSupport.call(home.fzWeb, "business.uploadFileToOSS", new JSONObject().put("args", new JSONObject()
                .put("mediaId", mediaId).put("endpoint", "http://127.0.0.1:" + ossPort).put("ossKey", "test-key")
                .put("ossSecret", secret).put("bucketName", "photos").put("objectKey", "site/a.jpg")).toString());
    }

    /** The first argument of the page's getUploadResult, once it comes. */
    private String uploadResult() throws Exception {
        // Polls the main looper, gathering scripts until one names the getUploadResult handler; it
        // fails after the wait's 10 s limit.
        LoginTestSupport.waitUntil(() -> {
            scripts.addAll(PageTestSupport.scripts());
            return scripts.stream().anyMatch(script -> script.contains("\"getUploadResult\""));
        });
        return PageTestSupport.handlerCall(scripts, "getUploadResult").getString(0);
    }

    /**
     * Reads the percentage shown in the home screen's progress dialog.
     */
    private int progress() {
        return ((NumberProgressBar) home.progressDialog.findViewById(R.id.number_progress_bar)).getProgress();
    }

    @Test
    public void ossPutIsStoredAndTheHeadsSizeTypeAndUrlReachThePage() throws Exception {
        uploadToOss("test-secret");
        JSONObject result = new JSONObject(uploadResult());
        // 3000 bytes comes back as 2, which means 3000 / 1024 rounded down.
        assertEquals(2, result.getInt("fileSize")); // in KB
        assertEquals("image/jpeg", result.getString("contentType"));
        // The URL is built as endpoint, then bucket, then object key.
        assertEquals("http://127.0.0.1:" + ossPort + "/photos/site/a.jpg", result.getString("fileUrl"));
        assertArrayEquals(content, OssServer.object("/photos/site/a.jpg").data);
        // The bar reaches 100 and the dialog is then closed, so a finished upload does not leave
        // it on screen.
        assertEquals(100, progress());
        assertFalse(home.progressDialog.isShowing());
    }

    @Test
    public void ossRefusingAWrongSecretIsReportedAndTheDialogCloses() throws Exception {
        uploadToOss("wrong-secret");
        LoginTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins the app's upload-error prefix with the message the OSS server sent for
        // the bad signature.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("上传异常:The request signature"));
        LoginTestSupport.waitUntil(() -> !home.progressDialog.isShowing());
        // A refused PUT must leave nothing under the object key.
        assertNull(OssServer.object("/photos/site/a.jpg"));
    }

    @Test
    public void serverUploadCarriesThePagesTokenHeaderOnlyAndItsUrlReachesThePage() throws Exception {
        // Starts the backend on a free port and points the session host at it; the finally block
        // stops it.
        LoginTestSupport.startBackend();
        try {
            // The shared service is kept here so that it can be compared by identity once the
            // upload is done.
            CloudApi service = ServiceFactory.getCloudService(); // as the login left it
            // The relative url is resolved against the session host, and the Authorization header
            // holds a token that the backend issued itself.
            PageTestSupport.call(home.fzWeb, "business.uploadFileToServer", new JSONObject().put("args", new JSONObject()
                    .put("mediaId", mediaId).put("url", "app-service/file/upload").put("params", new JSONObject().put("kind", "photo"))
                    .put("headers", new JSONObject().put("Authorization", BackendServer.issueToken("admin")))).toString());
            String url = uploadResult();
            // The backend replies with a URL under /files/, a numeric folder and the original file
            // name.
            assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+/a\\.jpg"));
            // The path of the returned URL is used to fetch the stored bytes back from the
            // backend.
            assertArrayEquals(content, BackendServer.uploadedFile(new URL(url).getPath()));
            assertEquals(100, progress());
            assertSame(service, ServiceFactory.getCloudService()); // the page's headers go with no other call
        } finally {
            LoginTestSupport.stopBackend();
        }
    }

    @Test
    public void anUnknownMediaIdIsAnswered503AndAMissingUrl502() throws Exception {
        // Each call returns a request id; both calls are made before any reply is read, and each
        // reply is then matched to its own id.
        int unknown = PageTestSupport.call(home.fzWeb, "business.uploadFileToServer", "{\"args\":{\"mediaId\":\"NOSUCHFILE\",\"url\":\"u\"}}");
        int noUrl = PageTestSupport.call(home.fzWeb, "business.uploadFileToServer", "{\"args\":{\"mediaId\":\"" + mediaId + "\"}}");
        List<String> answers = PageTestSupport.scripts();
        // An unknown media id is answered with code 503, and a request with no url with code 502.
        assertEquals(503, new JSONObject(PageTestSupport.answer(answers, unknown)).getInt("code"));
        assertEquals(502, new JSONObject(PageTestSupport.answer(answers, noUrl)).getInt("code"));
    }
}
