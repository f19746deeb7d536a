/*
 * Opens the home web screen and makes business.* calls as the page would, as JSON with an args
 * object. Each test then reads the result from the scripts run back into the page, either the
 * answer for a call id or a named handler call, or from the activity the call started.
 */
package com.alvenex.zhangjinggao.jsapi;

import static com.alvenex.zhangjinggao.webview.PageTestSupport.answer;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.call;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.handlerCall;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.session.UserSession;
import backend.BackendServer;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.aidangerident.AIDangerIdentActivity;
import com.alvenex.zhangjinggao.login.LoginTestSupport;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** business: the page's calls on BusinessApi on the home web screen (the clipboard: FeiBoWebActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class BusinessApiTest {

    /**
     * The call returns an id, and answer() finds the script that replies to that id.
     */
    @Test
    public void callPhoneDialsTheNumberAndAnswersSuccess() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        int id = call(home.fzWeb, "business.callPhone", "{\"args\":{\"phoneNumber\":\"13800138000\"}}");

        // The dial intent only fills in the number; nothing is placed without the user's action.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
        // Success is code 200 with an empty string as data.
        assertEquals("{\"code\":200,\"data\":\"\"}", answer(scripts(), id));
    }

    @Test
    public void clipboardHoldingALinkGivesThePageItsText() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://main.example/app/home")));
        call(home.fzWeb, "business.getDataFromClipboard", "{}");
        assertEquals("https://main.example/app/home", handlerCall(scripts(), "getClipboardData").getString(0));
    }

    @Test
    public void authCodeComesFromTheBackend() throws Exception {
        // A real backend is needed here because the code comes from a network request.
        LoginTestSupport.startBackend();
        try {
            // A token the backend itself issued makes the request authorised.
            UserSession.getInstance().setToken(BackendServer.issueToken("admin"));
            FeiBoWebActivity home = PageTestSupport.openHome();
            call(home.fzWeb, "business.getAuthorizationCode", "{\"args\":{\"clientId\":\"c1\"}}");
            List<String> seen = new ArrayList<>();
            // The answer arrives asynchronously, so scripts are polled and gathered into seen
            // until a getCode call shows up.
            LoginTestSupport.waitUntil(() -> {
                seen.addAll(scripts());
                return seen.toString().contains("\"getCode\"");
            });
            // The code must be exactly 16 lower-case hexadecimal characters.
            assertTrue(handlerCall(seen, "getCode").getString(0).matches("[0-9a-f]{16}"));
        } finally {
            LoginTestSupport.stopBackend();
        }
    }

    @Test
    public void rsaEncryptThenDecryptGivesTheTextBack() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit pair for each run means no stored key is involved.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        FeiBoWebActivity home = PageTestSupport.openHome();

        // Encrypting with the public key must change the text, and decrypting with the private key
        // must return it unchanged, including non-ASCII characters.
        String secret = rsa(home, "encrypt", pair.getPublic().getEncoded(), "你好 hello");
        assertNotEquals("你好 hello", secret);
        assertEquals("你好 hello", rsa(home, "decrypt", pair.getPrivate().getEncoded(), secret));
    }

    /**
     * Sends the key's standard encoding (X.509 for public, PKCS#8 for private) as base64 with the
     * action and text, then reads the first argument of the rsaResult handler call.
     */
    private static String rsa(FeiBoWebActivity home, String action, byte[] key, String text) throws Exception {
        JSONObject args = new JSONObject().put("action", action).put("text", text)
                .put("key", Base64.getEncoder().encodeToString(key));
        call(home.fzWeb, "business.rsa", new JSONObject().put("args", args).toString());
        return handlerCall(scripts(), "rsaResult").getString(0);
    }

    @Test
    public void datePickerSendsTheChosenDate() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        call(home.fzWeb, "business.selectDate", "{\"args\":{\"format\":\"yyyy-MM-dd\",\"defaultDate\":\"2024-05-06\"}}");
        // All views in the dialog's window are flattened so the wheels and the confirm button can
        // be found without resource ids.
        List<View> views = views(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        // the wheels start at the page's date; the user turns the day to the 9th and confirms
        ((NumberPicker) views.stream().filter(v -> v instanceof NumberPicker).skip(2).findFirst().get()).setValue(9);
        // Confirmation is found by the button's text; the main looper is then idled so the posted
        // result reaches the page.
        views.stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("确定"))
                .findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the day changes from the page's default date, and the result uses the yyyy-MM-dd
        // format the page asked for.
        assertEquals("2024-05-09", handlerCall(scripts(), "getDate").getString(0));
    }

    /**
     * Depth-first list of a view and all its descendants, parent before children.
     */
    private static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    @Test
    public void nativeLinkOpensTheDangerIdentificationScreen() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        call(home.fzWeb, "business.linkToNewPage", "{\"args\":{\"url\":\"fz://native/dangeridentification?title=隐患识别\"}}");

        Intent next = LoginTestSupport.startedActivity(home);
        assertEquals(AIDangerIdentActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is used to build the screen, so the title shown proves the parameter
        // travelled in the intent.
        AIDangerIdentActivity screen = Robolectric.buildActivity(AIDangerIdentActivity.class, next).setup().get();
        assertEquals("隐患识别", ((TextView) screen.findViewById(R.id.ai_danger_title)).getText().toString());
    }
}
