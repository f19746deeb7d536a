/*
 * Opens the home web screen and makes device.* calls as the page would, after setting up shadowed
 * system services such as connectivity and telephony. Each test reads the result from the handler
 * call scripted back into the page, or from the answer for the call's id.
 */
package com.alvenex.zhangjinggao.jsapi;

import static com.alvenex.zhangjinggao.webview.PageTestSupport.answer;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.call;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.handlerCall;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** device: the page's calls on DeviceApi on the home web screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {

    @Test
    public void idsAndSystemInfoReachThePage() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // Asking twice must give the same non-empty id, so the id is stable across calls.
        call(home.fzWeb, "device.getDeviceId", "{}");
        String id = handlerCall(scripts(), "getDeviceIdResult").getString(0);
        call(home.fzWeb, "device.getDeviceId", "{}");
        assertTrue(!id.isEmpty() && id.equals(handlerCall(scripts(), "getDeviceIdResult").getString(0)));

        call(home.fzWeb, "device.getDeviceName", "{}");
        assertEquals(Build.MODEL, handlerCall(scripts(), "getDeviceNameResult").getString(0));
        // System info mirrors Build values and the current display; the screen is open in
        // portrait, and widthPixels must equal the display metrics.
        call(home.fzWeb, "device.getSystemInfo", "{}");
        JSONObject info = handlerCall(scripts(), "getSystemInfoResult").getJSONObject(0);
        assertEquals(Build.VERSION.RELEASE, info.getString("version"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals("portrait", info.getString("orientation"));
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, info.getInt("widthPixels"));
    }

    @Test
    public void networkTypeFollowsTheActiveConnection() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is replaced before each call, so the answer follows whatever
        // is active at the moment of the call.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        call(home.fzWeb, "device.getNetType", "{}");
        assertEquals("WIFI", handlerCall(scripts(), "getResult").getString(0));

        // A mobile link with the LTE subtype must be reported as "4G".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        call(home.fzWeb, "device.getNetType", "{}");
        assertEquals("4G", handlerCall(scripts(), "getResult").getString(0));
    }

    @Test
    public void textToSpeechEndsInOnSpeakFinishListener() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // Initialising the engine alone must not fire the finish handler.
        call(home.fzWeb, "device.initTTS", "{}");
        // the engine is ready, and nothing was given to speak
        assertNull(handlerCall(scripts(), "onSpeakFinishListener"));

        // After text is given, the finish handler is called.
        call(home.fzWeb, "device.textToSpeech", "{\"args\":{\"text\":\"你好\"}}");
        assertNotNull(handlerCall(scripts(), "onSpeakFinishListener"));
    }

    @Test
    public void baseStationWithoutCellOrNetworkGivesUnknowns() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // The location permission is granted and the operators are set, so only the missing cell
        // data is under test.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) home.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setNetworkOperator("46000");
        // no cell reported
        call(home.fzWeb, "device.getBaseStationInfo", "{}");
        JSONObject cell = handlerCall(scripts(), "getBSInfoResult").getJSONObject(0);
        // MCC is taken from the first three digits of the network operator; with no cell reported,
        // CID comes back as -1.
        assertEquals(460, cell.getInt("MCC"));
        assertEquals(-1, cell.getInt("CID"));
        // and not registered on a network
        shadowOf(telephony).setNetworkOperator("");
        call(home.fzWeb, "device.getBaseStationInfo", "{}");
        assertEquals(0, handlerCall(scripts(), "getBSInfoResult").getJSONObject(0).getInt("MCC"));
    }

    @Test
    public void settingsScreenTheDeviceLacksIsAnsweredAsFailed() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // checkActivities makes starting an activity with no matching handler fail, as on a device
        // that lacks that settings screen.
        shadowOf(home.getApplication()).checkActivities(true);
        int id = call(home.fzWeb, "device.openSystemSetting", "{\"args\":{\"action\":\"android.settings.NFC_SETTINGS\"}}");
        // The failure is answered with code 201 and a message string instead of the 200 success
        // answer.
        assertEquals("{\"code\":201,\"data\":\"获取失败\"}", answer(scripts(), id));
    }
}
