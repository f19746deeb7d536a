/*
 * Tests the AI commander login screen against the local backend. Login is refused until the
 * privacy box is ticked. Once it is ticked, the same account and password open the web screen with
 * its start address, and no password is kept in preferences.
 */
package com.alvenex.zhangjinggao.login;

import static com.alvenex.zhangjinggao.login.LoginTestSupport.settle;
import static com.alvenex.zhangjinggao.login.LoginTestSupport.startedActivity;
import static com.alvenex.zhangjinggao.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.alvenex.zhangjinggao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AICommanderLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        LoginTestSupport.stopBackend();
    }

    @Test
    public void loginRefusedWithoutPrivacyTick() throws Exception {
        // setup() drives the activity through create, start and resume, so its click listeners are
        // in place.
        AICommanderLoginActivity activity = Robolectric.buildActivity(AICommanderLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText("admin");
        ((EditText) activity.findViewById(R.id.et_password)).setText("admin123");
        Button login = activity.findViewById(R.id.btn_login);

        // With the box unticked the refusal happens at once: the toast can be checked without
        // waiting.
        login.performClick();
        assertTrue(ShadowToast.showedToast("请先同意隐私协议"));
        // The looper runs for 300 ms to give a network reply time to start a screen, if one were
        // sent.
        settle(300);
        assertNull(startedActivity(activity));

        // Ticking the box is done by clicking its image view, and the same button is clicked
        // again.
        activity.findViewById(R.id.iv_privacy_agree).performClick();
        login.performClick();
        waitUntil(() -> startedActivity(activity) != null);
        assertEquals("https://ai-chat.corp.example/mobile/index", startedActivity(activity).getStringExtra("url"));
        // The helper returns an empty string both when the password was saved empty and when it
        // was never saved.
        assertEquals("", LoginTestSupport.storedPassword());
    }
}
