/*
 * A single Robolectric test covers the page's map.mapRoutePlan call with AMap installed and Baidu
 * Maps not. The call is answered at once, and a chooser dialog marks Baidu as not installed.
 * Tapping AMap starts an amapuri route intent that carries the start name, the travel mode and
 * coordinates converted from the page's BD-09 values to GCJ-02.
 */
package com.alvenex.zhangjinggao.jsapi;

import static com.alvenex.zhangjinggao.webview.PageTestSupport.answer;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.call;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** map: the page's route plan on MapApi, with AMap installed and Baidu Maps not. */
@RunWith(RobolectricTestRunner.class)
public class MapApiTest {

    @Test
    public void routePlanStartsTheChosenMapAppWithItsCoordinates() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // Installing a package under AMap's name in the shadow package manager makes the app see
        // AMap as installed; no Baidu package is added.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(home.getPackageManager()).installPackage(amap);

        int id = call(home.fzWeb, "map.mapRoutePlan", "{\"args\":{\"origin_latitude\":31.23,\"origin_longitude\":121.47,"
                + "\"origin_name\":\"A\",\"destination_latitude\":31.3,\"destination_longitude\":121.5,\"destination_name\":\"B\",\"mode\":1}}");
        // The call is answered 200 with empty data as soon as the chooser opens, before any app is
        // picked.
        assertEquals("{\"code\":200,\"data\":\"\"}", answer(scripts(), id));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("百度地图(未安装)", ((TextView) chooser.findViewById(R.id.tv_baidu)).getText().toString());
        chooser.findViewById(R.id.tv_amap).performClick();

        Uri route = shadowOf(home).getNextStartedActivity().getData();
        // Compares only the scheme and path, the part of the URI before its query string.
        assertEquals("amapuri://route/plan/", route.toString().substring(0, route.toString().indexOf('?')));
        assertEquals("A", route.getQueryParameter("sname"));
        // The page's mode 1 goes through unchanged as AMap's t parameter.
        assertEquals("1", route.getQueryParameter("t"));
        // the page's Baidu (BD-09) coordinates, converted to AMap's (GCJ-02): about 0.006 south and 0.0065 west
        assertEquals(31.224, Double.parseDouble(route.getQueryParameter("slat")), 0.001);
        assertEquals(121.4635, Double.parseDouble(route.getQueryParameter("slon")), 0.001);
        assertEquals(31.294, Double.parseDouble(route.getQueryParameter("dlat")), 0.001);
        assertEquals(121.4935, Double.parseDouble(route.getQueryParameter("dlon")), 0.001);
    }
}
