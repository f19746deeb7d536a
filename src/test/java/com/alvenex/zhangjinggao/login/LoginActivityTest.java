/*
 * Tests LoginActivity against the local backend: password login, SMS code login, an expired
 * password and a stored session. Each login is a click followed by waitUntil, which runs the main
 * looper until a toast or a started screen appears. A good login must start the web screen on the
 * home address and leave the token in both UserSession and the "session" preference. No password
 * may remain in preferences.
 */
package com.alvenex.zhangjinggao.login;

import static com.alvenex.zhangjinggao.login.LoginTestSupport.settle;
import static com.alvenex.zhangjinggao.login.LoginTestSupport.startedActivity;
import static com.alvenex.zhangjinggao.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.session.UserSession;
import backend.BackendServer;
import common.ApiUrls;

import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        LoginTestSupport.stopBackend();
    }

    /**
     * Reads the saved session, or an empty string when there is none, so a missing session and an
     * empty one look the same.
     */
    private static String storedSession() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("quality_level_value", Context.MODE_PRIVATE)
                .getString("session", "");
    }

    /**
     * Checks a successful login: the web screen opens on the home address, and the in-memory token
     * is set and matches the saved one.
     */
    private static void assertHome(LoginActivity activity) {
        Intent next = startedActivity(activity);
        assertEquals(FeiBoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiUrls.HOME_URL, next.getStringExtra("url"));
        assertFalse(UserSession.getInstance().getToken().isEmpty());
        assertEquals(UserSession.getInstance().getToken(), storedSession());
    }

    @Test
    public void passwordLoginWrongThenRight() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty account is refused before any request goes out, so the toast is checked without
        // waiting.
        activity.binding.etAccount.setText("");
        activity.binding.btnLogin.performClick();
        assertTrue(ShadowToast.showedToast("请输入用户名"));

        activity.binding.etAccount.setText("admin");
        activity.binding.etPassword.setText("wrong");
        activity.binding.btnLogin.performClick();
        // The wrong password goes to the backend, and its refusal comes back as a toast.
        waitUntil(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertNull(startedActivity(activity));

        activity.binding.etPassword.setText("admin123");
        activity.binding.btnLogin.performClick();
        waitUntil(() -> startedActivity(activity) != null);
        assertHome(activity);
        assertEquals("", LoginTestSupport.storedPassword());
    }

    @Test
    public void smsCodeSentThenWrongAndRightCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching mode shows the SMS code layout; the account field then takes a phone number.
        activity.binding.tvSwitchLoginMode.performClick();
        assertEquals(View.VISIBLE, activity.binding.layoutSms.getVisibility());

        // Seven digits are rejected by the screen itself; eleven digits are then accepted and the
        // code is sent.
        activity.binding.etAccount.setText("1380013");
        activity.binding.btnGetCode.performClick();
        assertTrue(ShadowToast.showedToast("请输入正确手机号码"));

        activity.binding.etAccount.setText("13800138000");
        activity.binding.btnGetCode.performClick();
        waitUntil(() -> ShadowToast.showedToast("短信已下发"));
        // After sending, the button cannot be clicked and shows a countdown ending in " s".
        assertFalse(activity.binding.btnGetCode.isClickable());
        assertTrue(activity.binding.btnGetCode.getText().toString().endsWith(" s"));

        activity.binding.etSmsCode.setText("wrong");
        activity.binding.btnLogin.performClick();
        waitUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertNull(startedActivity(activity));

        // The code the backend generated is read back from it, so the right code always matches.
        activity.binding.etSmsCode.setText(BackendServer.lastSmsCode());
        activity.binding.btnLogin.performClick();
        waitUntil(() -> startedActivity(activity) != null);
        assertHome(activity);
    }

    @Test
    public void expiredPasswordOffersChangePasswordPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.binding.etAccount.setText("expired");
        activity.binding.etPassword.setText("Expired123");
        activity.binding.btnLogin.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Confirming the dialog opens the web page address with the password-change title. No
        // session is saved, so the user must log in again afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        Intent next = startedActivity(activity);
        assertEquals(FeiBoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiUrls.WEB_PAGE_URL, next.getStringExtra("url"));
        assertEquals("修改密码", next.getStringExtra("title"));
        assertEquals("", storedSession());
    }

    @Test
    public void storedSessionSkipsLogin() {
        // The session is saved before the screen is created, so the screen's start-up code finds
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("quality_level_value", Context.MODE_PRIVATE)
                .edit().putString("session", "stored-token").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a saved session the screen goes straight to the web screen, loads the token into
        // UserSession and finishes itself.
        assertEquals(FeiBoWebActivity.class.getName(), startedActivity(activity).getComponent().getClassName());
        assertEquals("stored-token", UserSession.getInstance().getToken());
        assertTrue(activity.isFinishing());
    }
}
