/*
 * Tests password login on ShsLoginActivity against the local backend. Entering the account and
 * password and clicking login must open the web screen on the home address. The click must also
 * leave a token in UserSession, and no password in preferences.
 */
package com.alvenex.zhangjinggao.login;

import static com.alvenex.zhangjinggao.login.LoginTestSupport.startedActivity;
import static com.alvenex.zhangjinggao.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import app.session.UserSession;
import common.ApiUrls;

import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShsLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        LoginTestSupport.stopBackend();
    }

    @Test
    public void rsaEncryptedPasswordLogsIn() throws Exception {
        // The backend is started in setUp, so the login request goes to the local server through
        // the host set there.
        ShsLoginActivity activity = Robolectric.buildActivity(ShsLoginActivity.class).setup().get();
        activity.binding.usernameInput.setText("admin");
        activity.binding.passwordInput.setText("admin123");
        activity.binding.loginButton.performClick();

        // The reply arrives asynchronously; waitUntil runs the main looper until a screen inside
        // the app's package is started.
        waitUntil(() -> startedActivity(activity) != null);
        Intent next = startedActivity(activity);
        assertEquals(FeiBoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiUrls.HOME_URL, next.getStringExtra("url"));
        assertFalse(UserSession.getInstance().getToken().isEmpty());
        // The helper returns "" whether the password was saved empty or not saved at all.
        assertEquals("", LoginTestSupport.storedPassword());
    }
}
