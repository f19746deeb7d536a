/*
 * Covers the smaller screens: the location screen's cell scan and back key, and the NFC notice
 * that closes itself. The cell tests seed the shadow telephony manager and tap the scan button.
 * They then read the result from the scan worker's "zzz" log line that starts with "run: ". After
 * that the main looper is idled, so any toast the scan posts appears before it is checked.
 */
package com.alvenex.zhangjinggao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.login.LoginTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /** With location allowed, taps the scan button and returns the serving cell the scan's worker logged. */
    private static String scan() throws Exception {
        LoginTestSupport.bindUpdateService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        screen.binding.scanButton.performClick();
        // A one-slot array, because the lambda below can only assign through an effectively final
        // reference.
        String[] cell = new String[1];
        LoginTestSupport.waitUntil(() -> {
            // Rescans the whole log on each wait step and keeps the first matching message.
            ShadowLog.getLogsForTag("zzz").stream().filter(log -> log.msg.startsWith("run: "))
                    .findFirst().ifPresent(log -> cell[0] = log.msg);
            return cell[0] != null;
        });
        // Runs what the worker posted to the main thread, such as the failure toast, before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return cell[0];
    }

    @Test
    public void cellScanReadsTheServingCell() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Operator 46001 splits into MCC 460 and MNC 01, which the logged cell shows as 1.
        shadowOf(telephony).setNetworkOperator("46001");
        GsmCellLocation serving = new GsmCellLocation();
        serving.setLacAndCid(4321, 12345);
        shadowOf(telephony).setCellLocation(serving);
        CellInfo lte = CellInfoLteBuilder.newBuilder()
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("01").setTac(4321).setCi(12345).build()).build();
        // The LTE entry carries the same MCC, MNC, TAC and CI as the serving GSM location, so both
        // readings agree on LAC 4321 and CID 12345.
        shadowOf(telephony).setAllCellInfo(List.of(lte));

        assertEquals("run: SCell{MCC=460, MNC=1, LAC=4321, CID=12345}", scan());
        // When a cell is found, no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cellScanWithoutCellOrNetworkShowsItsToastAndGoesOn() throws Exception {
        // With nothing seeded, the scan still logs a cell with MCC and MNC 0 and LAC and CID -1,
        // shows the failure toast and goes on.
        assertEquals("run: SCell{MCC=0, MNC=0, LAC=-1, CID=-1}", scan());
        assertEquals("获取基站信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cellScanWithNoCellInfoListGoesOn() throws Exception {
        // A null cell-info list gives the same empty cell as no data, and the scan still
        // completes.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setAllCellInfo(null);
        assertEquals("run: SCell{MCC=0, MNC=0, LAC=-1, CID=-1}", scan());
    }

    @Test
    public void cellScanWithoutLocationPermissionReadsNoCell() throws Exception {
        LoginTestSupport.bindUpdateService();
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperator("46001");
        GsmCellLocation serving = new GsmCellLocation();
        serving.setLacAndCid(4321, 12345);
        shadowOf(telephony).setCellLocation(serving);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // The platform would throw a SecurityException: the scan calls neither telephony read.
        assertEquals("SCell{MCC=0, MNC=0, LAC=0, CID=0}", screen.readServingCell().toString());
        assertNull(screen.fetchCellInfos());
    }

    @Test
    public void nfcNoticeClosesItselfAfterASecond() {
        DialogLifeCycleActivity notice = Robolectric.buildActivity(DialogLifeCycleActivity.class).setup().get();
        assertEquals("NFC模块初始化中...", ((TextView) notice.findViewById(R.id.status_text)).getText().toString());
        // At 900 ms the notice is still open; the next 100 ms reach the one-second mark and finish
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(notice.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        LoginTestSupport.bindUpdateService();
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // With the update service bound, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
