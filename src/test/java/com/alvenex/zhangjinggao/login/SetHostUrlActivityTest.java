/*
 * Tests SetHostUrlActivity. An address that does not end in a slash is refused with a toast. An
 * address that does is stored as the UserSession host, and the screen finishes. A later login on
 * LoginActivity must then reach the backend at that host. A second test checks that changing the
 * host leaves the saved "login_jump_url" as it was.
 */
package com.alvenex.zhangjinggao.login;

import static com.alvenex.zhangjinggao.login.LoginTestSupport.startedActivity;
import static com.alvenex.zhangjinggao.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.session.UserSession;
import backend.BackendServer;

import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetHostUrlActivityTest {

    /**
     * Only the backend server is stopped here: these tests start it themselves, without
     * startBackend, so that the host comes from the screen and not from the helper.
     */
    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void hostIsCheckedStoredAndUsedByTheApi() throws Exception {
        LoginTestSupport.bindUpdateService();
        // The host string is built from the port the backend chose, with the trailing slash the
        // screen requires.
        String host = "http://127.0.0.1:" + BackendServer.start(0) + "/";
        SetHostUrlActivity screen = Robolectric.buildActivity(SetHostUrlActivity.class).setup().get();

        // No slash at the end, so the address is refused before anything is stored and the screen
        // stays open.
        screen.binding.hostUrlInput.setText("http://127.0.0.1:1");
        screen.binding.confirmButton.performClick();
        assertTrue(ShadowToast.showedToast("请检查服务器地址是否以/结尾"));
        assertFalse(screen.isFinishing());

        screen.binding.hostUrlInput.setText(host);
        screen.binding.confirmButton.performClick();
        // An accepted host finishes the screen at once; no request is awaited first.
        assertTrue(screen.isFinishing());
        assertEquals(host, UserSession.getInstance().getHost());

        // Logging in through a new LoginActivity is what shows that the API now uses the stored
        // host.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.etAccount.setText("admin");
        login.binding.etPassword.setText("admin123");
        login.binding.btnLogin.performClick();
        waitUntil(() -> startedActivity(login) != null);
        assertEquals(FeiBoWebActivity.class.getName(), startedActivity(login).getComponent().getClassName());
    }

    @Test
    public void hostChangeKeepsTheSavedJumpAddress() {
        // The jump address is saved before the screen is created, and must still be there after
        // the host is confirmed.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("quality_level_value", Context.MODE_PRIVATE);
        prefs.edit().putString("login_jump_url", "http://main.example/app/home").commit();
        SetHostUrlActivity screen = Robolectric.buildActivity(SetHostUrlActivity.class).setup().get();
        // Nothing listens on this port; the test looks only at preferences after the click.
        screen.binding.hostUrlInput.setText("http://127.0.0.1:8080/");
        screen.binding.confirmButton.performClick();
        assertEquals("http://main.example/app/home", prefs.getString("login_jump_url", ""));
    }
}
