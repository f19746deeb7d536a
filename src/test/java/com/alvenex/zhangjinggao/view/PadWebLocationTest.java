/*
 * Checks three things on the pad web screen. First, its location feed, which asks for location
 * permission under request code 7002 and only then hands the page a fix converted to BD-09 through
 * the getLocationResult handler. Second, its answer to camera requests from pages, which depends
 * on the requesting origin. Third, its web settings, which leave file pages no file access.
 */
package com.alvenex.zhangjinggao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.alvenex.zhangjinggao.login.LoginTestSupport;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PadWebLocationTest {

    @Test
    public void locationFeedStartsOnceGrantedAndHandsThePageTheBd09Fix() throws Exception {
        LoginTestSupport.bindUpdateService();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        // The GPS provider is enabled and already holds a fix before the screen opens, so the feed
        // can read it once it is allowed.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);

        PadWebActivity pad = Robolectric.buildActivity(PadWebActivity.class,
                new Intent(app, PadWebActivity.class).putExtra("url", "https://main.example/app/home")).setup().get();
        // Idling runs the screen's startup work; afterwards the location request is the last
        // permission asked for, and no location has reached the page yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7002, shadowOf(pad).getLastRequestedPermission().requestCode);
        assertNull(PageTestSupport.handlerCall(PageTestSupport.scripts(), "getLocationResult"));

        // the user allows it
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(location);
        // Grants both location permissions on the shadow app first, then reports them to the
        // screen under the same code with 0 (granted) for each, as the platform does after the
        // user answers.
        pad.onRequestPermissionsResult(7002, location, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();

        // The handler's first argument is a JSON string holding latitude, longitude and city.
        JSONObject result = new JSONObject(PageTestSupport.handlerCall(PageTestSupport.scripts(), "getLocationResult").getString(0));
        // WGS-84 39.915,116.404 is GCJ-02 39.91640428,116.41024450, which is BD-09 39.92269955,116.41662724
        assertEquals(39.92269955, result.getDouble("latitude"), 1e-8);
        assertEquals(116.41662724, result.getDouble("longitude"), 1e-8);
        // The city field holds fixed placeholder text here.
        assertEquals("未获取到", result.getString("city"));
    }

    /**
     * Opens the pad screen on a main.example page, the origin that later camera requests are
     * compared with.
     */
    private static PadWebActivity open() {
        LoginTestSupport.bindUpdateService();
        return Robolectric.buildActivity(PadWebActivity.class,
                new Intent().putExtra("url", "https://main.example/app/home")).setup().get();
    }

    /** A page's request for the camera; the chrome client's answer goes to answers. */
    private static PermissionRequest camera(String origin, List<String> answers) {
        // A minimal request that asks only for video capture; grant and deny each record the
        // answer together with the origin, so the order of answers can be checked.
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("grant " + origin); }
            public void deny() { answers.add("deny " + origin); }
        };
    }

    @Test
    public void padPageOfItsOwnOriginGetsTheCameraAnotherIsDenied() {
        WebChromeClient chrome = shadowOf(open()._binding.webContent).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        chrome.onPermissionRequest(camera("https://main.example", answers));
        chrome.onPermissionRequest(camera("https://other.example", answers));
        // The request from main.example, the loaded page's origin, is granted; the one from
        // another host is denied.
        assertEquals(List.of("grant https://main.example", "deny https://other.example"), answers);
    }

    @Test
    public void padFilePagesReadNoFiles() {
        WebSettings settings = open()._binding.webContent.getSettings();
        // All three file-access settings must be off.
        assertFalse(settings.getAllowFileAccess() || settings.getAllowFileAccessFromFileURLs()
                || settings.getAllowUniversalAccessFromFileURLs());
    }
}
