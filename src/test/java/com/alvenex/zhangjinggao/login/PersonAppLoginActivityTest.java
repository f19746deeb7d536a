/*
 * Tests the licence check of PersonAppLoginActivity against the local backend, reached over HTTPS
 * on port 443. The brand and a device id in global settings are set before the screen starts. The
 * refused licence then shows that id in a dialog, and login stays blocked behind it.
 */
package com.alvenex.zhangjinggao.login;

import static com.alvenex.zhangjinggao.login.LoginTestSupport.settle;
import static com.alvenex.zhangjinggao.login.LoginTestSupport.startedActivity;
import static com.alvenex.zhangjinggao.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import app.session.UserSession;
import backend.BackendServer;

import com.alvenex.zhangjinggao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * The licence check goes to the address in the code (https://iot-dmp.buildco.example/): it needs
 * the JVM's hosts file and trust store for the stand-in (see NOTES), with the stand-in on 443.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonAppLoginActivityTest {

    /**
     * The device id written to global settings; the dialog must show it after its label.
     */
    private static final String OAID = "6f1c2a3b-4d5e-4f60-8a7b-9c0d1e2f3a4b";

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startBackend();
        // The licence check uses HTTPS on 443, so besides the plain backend an HTTPS listener on
        // that port is started.
        BackendServer.startHttps(443);
    }

    @After
    public void tearDown() {
        LoginTestSupport.stopBackend();
    }

    /**
     * Goes through every dialog shown so far and returns the description view of the first one
     * that is still showing and has that view; returns null when there is none.
     */
    private static TextView licenceDescription() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView description = dialog.findViewById(R.id.custom_dialog_description);
            if (dialog.isShowing() && description != null) {
                return description;
            }
        }
        return null;
    }

    @Test
    public void licenceRefusedShowsDeviceCodeAndKeepsLoginBehindIt() throws Exception {
        // The brand and the settings value are set before the activity is built, because the
        // device id is read while the screen starts.
        ShadowBuild.setBrand("HUAWEI");
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "pps_oaid", OAID);

        PersonAppLoginActivity activity = Robolectric.buildActivity(PersonAppLoginActivity.class).setup().get();
        // The licence refusal comes back asynchronously, so the looper is run until the dialog
        // shows.
        waitUntil(() -> licenceDescription() != null);
        assertEquals("设备码：" + OAID, licenceDescription().getText().toString());

        activity.binding.usernameInput.setText("admin");
        activity.binding.passwordInput.setText("admin123");
        // The last check time is set to 0 before the click; the assertions that follow check that
        // login still goes nowhere.
        PersonAppLoginActivity.setLastCheckTime(activity, 0);
        activity.binding.loginButton.performClick();
        // The looper runs for 500 ms; no screen may start and no token may be set in that time.
        settle(500);
        assertNull(startedActivity(activity));
        assertTrue(UserSession.getInstance().getToken().isEmpty());
    }
}
