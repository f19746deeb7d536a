/*
 * Robolectric tests cover PermissionApi on the home web screen and the web chrome client's
 * handling of a page's own camera request. checkAuth reports through the page's isGranted handler
 * and follows what the application has been granted; showAuthGuide asks Android for the permission
 * while it is missing and answers 200 once it is held. PageRequest stands in for the web view's
 * request and records whether the client granted or denied it.
 */
package com.alvenex.zhangjinggao.jsapi;

import static com.alvenex.zhangjinggao.webview.PageTestSupport.answer;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.call;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.handlerCall;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.scripts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.webkit.PermissionRequest;

import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** permission: the page's calls on PermissionApi, and the page's own requests for camera and microphone. */
@RunWith(RobolectricTestRunner.class)
public class PermissionApiTest {

    @Test
    public void checkAndGuideFollowWhatTheUserAllowed() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // No camera permission yet, so checkAuth reports [false] and the guide asks Android for
        // CAMERA only.
        call(home.fzWeb, "permission.checkAuth", "{\"args\":{\"authType\":\"CAMERA\"}}");
        assertEquals("[false]", handlerCall(scripts(), "isGranted").toString());
        call(home.fzWeb, "permission.showAuthGuide", "{\"args\":{\"authType\":\"CAMERA\"}}");
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // After CAMERA is granted, checkAuth reports [true] and showAuthGuide answers 200 with
        // empty data.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call(home.fzWeb, "permission.checkAuth", "{\"args\":{\"authType\":\"CAMERA\"}}");
        assertEquals("[true]", handlerCall(scripts(), "isGranted").toString());
        int id = call(home.fzWeb, "permission.showAuthGuide", "{\"args\":{\"authType\":\"CAMERA\"}}");
        assertEquals("{\"code\":200,\"data\":\"\"}", answer(scripts(), id));
    }

    @Test
    public void pageOfItsOwnOriginGetsTheCameraAnotherIsDenied() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        PageRequest own = new PageRequest("https://main.example");
        PageRequest other = new PageRequest("https://other.example");
        // Both requests go straight to the chrome client, as the web view would hand them over.
        shadowOf(home.fzWeb).getWebChromeClient().onPermissionRequest(own);
        shadowOf(home.fzWeb).getWebChromeClient().onPermissionRequest(other);

        // The own origin is granted exactly the video capture resource and not denied; the other
        // is denied and granted nothing.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, own.granted);
        assertTrue(!own.denied && other.denied);
        assertNull(other.granted);
    }

    /** A page's request for the camera, as the web view hands it to the chrome client. */
    private static final class PageRequest extends PermissionRequest {
        private final Uri origin;
        /**
         * Null until grant is called, so null shows that no grant happened.
         */
        String[] granted;
        boolean denied;

        PageRequest(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            // A new array each time, holding only the camera resource.
            return new String[]{RESOURCE_VIDEO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }
}
