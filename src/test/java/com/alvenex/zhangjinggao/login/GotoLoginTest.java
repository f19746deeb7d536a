/*
 * Tests what happens when a session expires. gotoLogin is expected to clear the token from
 * UserSession, from the "session" preference and from the cookie store. It is then expected to
 * start LoginActivity with a cleared task. The session is planted in all three places first, so
 * each assertion shows one of them being cleared.
 */
package com.alvenex.zhangjinggao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import app.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Session expiry: BaseActivity.gotoLogin clears the session and cookies and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GotoLoginTest {

    @Test
    public void gotoLoginClearsSessionAndReturnsToLogin() {
        // The update service is bound before the screen is built, because the login screens bind
        // it while they start.
        LoginTestSupport.bindUpdateService();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserSession.getInstance().saveSession("expired-token");
        activity.getSharedPreferences("quality_level_value", Context.MODE_PRIVATE).edit()
                .putString("session", "expired-token").commit();
        // The cookie is set for an address that does not matter here; the check only asks whether
        // the store has any cookies left.
        CookieManager.getInstance().setCookie("https://main.example/", "SESSION=expired-token");

        activity.gotoLogin();

        assertEquals("", UserSession.getInstance().getToken());
        assertEquals("", activity.getSharedPreferences("quality_level_value", Context.MODE_PRIVATE)
                .getString("session", null));
        assertFalse(CookieManager.getInstance().hasCookies());
        Intent next = LoginTestSupport.startedActivity(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Clearing the task keeps the user from going back to the screens that still used the old
        // session.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
