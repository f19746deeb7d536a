/*
 * Robolectric tests cover two of the page's navigation calls on the home web screen. setPageTitle
 * writes the page's title into the title bar, and a call without a title is answered 502 and
 * leaves the bar unchanged. logout asks for confirmation, and confirming it empties the session
 * token and starts the login screen.
 */
package com.alvenex.zhangjinggao.jsapi;

import static com.alvenex.zhangjinggao.webview.PageTestSupport.answer;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.call;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import app.session.UserSession;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.login.LoginActivity;
import com.alvenex.zhangjinggao.login.LoginTestSupport;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** navigation: the page's calls on NavigationApi (closing a page: FeiBoWebActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class NavigationApiTest {

    @Test
    public void titleReachesTheTitleBarAndACallWithoutOneIsAnswered502() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // The title view sits inside the title bar's layout, so it is looked up there.
        TextView title = home.binding.layTitlebar.findViewById(R.id.title_text);
        call(home.fzWeb, "navigation.setPageTitle", "{\"args\":{\"title\":\"待办事项\"}}");
        assertEquals("待办事项", title.getText().toString());

        // With args but no title, the answer is code 502 with the missing-parameter message.
        int id = call(home.fzWeb, "navigation.setPageTitle", "{\"args\":{}}");
        assertEquals("{\"code\":502,\"data\":\"必要参数缺失\"}", answer(scripts(), id));
        // The rejected call leaves the earlier title in place.
        assertEquals("待办事项", title.getText().toString());
    }

    @Test
    public void confirmedLogoutReturnsToLogin() throws Exception {
        // A non-empty token is set first, so the empty token checked later shows that logout
        // cleared it.
        UserSession.getInstance().setToken("logged-in");
        FeiBoWebActivity home = PageTestSupport.openHome();
        call(home.fzWeb, "navigation.logout", "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出登录?", shadowOf(dialog).getMessage().toString());

        // Confirming runs the logout; idling the main looper then runs the work it posted before
        // the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserSession.getInstance().getToken());
        // The screen started after logout must be LoginActivity.
        assertEquals(LoginActivity.class.getName(), LoginTestSupport.startedActivity(home).getComponent().getClassName());
    }
}
