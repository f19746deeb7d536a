/*
 * Drives the home web screen and its JavaScript bridge the way the page's script does. Bridged
 * calls run on their own thread and then on the main looper, and each script the app evaluates is
 * read back from the shadow web view. The tests cover login reaching the home screen with a token
 * cookie, a bridged call's answer, handler calls made from another thread, refreshing the screen
 * below when a page closes, and a single reload after a load error. The update service is bound
 * before every test.
 */
package com.alvenex.zhangjinggao.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.session.UserSession;
import backend.BackendServer;
import common.ApiUrls;

import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.login.LoginActivity;
import com.alvenex.zhangjinggao.login.LoginTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The home web screen and the bridge, driven the way the page's script drives them. */
@RunWith(RobolectricTestRunner.class)
public class FeiBoWebActivityTest {

    @Before
    public void bindUpdateService() {
        LoginTestSupport.bindUpdateService();
    }

    private static FeiBoWebActivity open(Intent intent) {
        return Robolectric.buildActivity(FeiBoWebActivity.class, intent).setup().get();
    }

    /**
     * The last script the app evaluated in that web view, as the shadow recorded it.
     */
    private static String lastScript(DWebView web) {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void loginEndsOnTheHomeScreenWithTheHomeUrl() throws Exception {
        // Resets the test backend, then points the session at it on the port start(0) returns, so
        // the login goes to a local server.
        BackendServer.reset();
        UserSession.getInstance().setHost("http://127.0.0.1:" + BackendServer.start(0) + "/");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.binding.etAccount.setText("admin");
            login.binding.etPassword.setText("admin123");
            login.binding.btnLogin.performClick();
            // Polls for up to 10 seconds; each pass sleeps 20 ms and idles the main looper, so
            // results posted back from the network can run and start the next screen.
            long end = System.currentTimeMillis() + 10000;
            Intent next;
            while ((next = shadowOf(login).getNextStartedActivity()) == null) {
                if (System.currentTimeMillis() > end) {
                    fail("login did not open a screen");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(FeiBoWebActivity.class.getName(), next.getComponent().getClassName());

            FeiBoWebActivity home = open(next);
            // The home screen loads the home URL, and the session's token must be non-empty and
            // appear in that URL's cookie as token= followed by the token.
            assertEquals(ApiUrls.HOME_URL, shadowOf(home.fzWeb).getLastLoadedUrl());
            String token = UserSession.getInstance().getToken();
            assertTrue(!token.isEmpty() && CookieManager.getInstance().getCookie(ApiUrls.HOME_URL).contains("token=" + token));
        } finally {
            // Stops the server even when an assertion fails, so the next test can start one.
            BackendServer.stop();
        }
    }

    @Test
    public void pageCallReachesTheApiAndItsAnswerComesBack() throws Exception {
        FeiBoWebActivity web = PageTestSupport.openHome();
        // The call id returned here is the first argument of the answer script checked below.
        int id = PageTestSupport.call(web.fzWeb, "business.setDataToClipboard", "{\"args\":{\"text\":\"hello\"}}");

        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The answer is a JSON string of code and data, escaped once more as a JavaScript string
        // literal and followed by true.
        assertEquals("window._nativeBridgeReturn&&window._nativeBridgeReturn(" + id
                + ",\"{\\\"code\\\":200,\\\"data\\\":\\\"\\\"}\",true)", lastScript(web.fzWeb));

        // and back: the page reads the clipboard
        PageTestSupport.scripts();
        PageTestSupport.call(web.fzWeb, "business.getDataFromClipboard", "{}");
        assertEquals("hello", PageTestSupport.handlerCall(PageTestSupport.scripts(), "getClipboardData").getString(0));
    }

    @Test
    public void callHandlerFromAnotherThreadReachesThePage() throws Exception {
        FeiBoWebActivity web = PageTestSupport.openHome();
        final Object[] answer = new Object[1];
        Thread worker = new Thread(() -> web.fzWeb.callHandler("getDeviceIdResult", new Object[]{"abc", 7},
                value -> answer[0] = value));
        worker.start();
        // The worker has ended, but nothing has been evaluated yet; the handler call is posted to
        // the main thread, so the looper must idle before the script appears.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("window._nativeBridgeHandle&&window._nativeBridgeHandle(\"getDeviceIdResult\",[\"abc\",7])",
                lastScript(web.fzWeb));
        // the page's handler returns "ok"
        ShadowWebView page = shadowOf(web.fzWeb);
        // The page's reply arrives as JSON text, so the quoted "ok" reaches the Java callback as
        // the plain string ok.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"ok\"");
        assertEquals("ok", answer[0]);
    }

    @Test
    public void closingAPageRefreshesThePageBelow() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        PageTestSupport.call(home.fzWeb, "business.linkToNewPage",
                "{\"args\":{\"url\":\"https://main.example/app/todo\",\"title\":\"待办\",\"module\":\"todo\"}}");
        Intent next = shadowOf(home).getNextStartedActivity();
        FeiBoWebActivity todo = open(next);
        assertEquals("https://main.example/app/todo", shadowOf(todo.fzWeb).getLastLoadedUrl());

        PageTestSupport.call(todo.fzWeb, "navigation.closeCurrentPage", "{\"args\":{}}");

        assertTrue(todo.isFinishing());
        assertEquals("window._nativeBridgeHandle&&window._nativeBridgeHandle(\"refreshPageCallBack\",[\"todo\"])",
                lastScript(home.fzWeb));
    }

    @Test
    public void aPageThatFailsToLoadIsLoadedOnceMore() {
        FeiBoWebActivity home = PageTestSupport.openHome();
        WebViewClient client = shadowOf(home.fzWeb).getWebViewClient();
        int[] loads = {0};
        // the device is offline: every load fails (here the tenth is left)
        WebView offline = new WebView(home) {
            @Override
            public void loadUrl(String url) {
                if (++loads[0] < 10) {
                    client.onReceivedError(this, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
                }
            }
        };
        client.onReceivedError(offline, WebViewClient.ERROR_HOST_LOOKUP, "offline", ApiUrls.HOME_URL);
        // One error leads to exactly one reload; the reload's own error starts no further load, so
        // the count stays at 1.
        assertEquals(1, loads[0]);
    }
}
