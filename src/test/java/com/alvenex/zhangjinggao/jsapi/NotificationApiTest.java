/*
 * Robolectric tests cover the page's notification calls on the home web screen: a toast showing
 * the page's text, a two-button select dialog whose tapped button goes back to the page, and the
 * JPush alias being set and deleted. For select, the page's title, message and button names are
 * checked on the dialog before a button is tapped, and the result is read from the getSelectResult
 * handler.
 */
package com.alvenex.zhangjinggao.jsapi;

import static com.alvenex.zhangjinggao.webview.PageTestSupport.call;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.handlerCall;
import static com.alvenex.zhangjinggao.webview.PageTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** notification: the page's calls on NotificationApi on the home web screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationApiTest {

    @Test
    public void toastShowsThePageText() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        call(home.fzWeb, "notification.showToast", "{\"args\":{\"content\":\"保存成功\"}}");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSelectDialogShowsItsOwnTextsAndTheChosenButtonReachesThePage() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        // The right, positive button gives [1, its name]; the left, negative one gives [0, its
        // name]. Two dialogs with different texts show that each dialog displays its own.
        assertEquals("[1,\"提交\"]", select(home, "提交审批", "确认提交？", "提交", "返回", AlertDialog.BUTTON_POSITIVE).toString());
        assertEquals("[0,\"保留\"]", select(home, "删除草稿", "确认删除？", "删除", "保留", AlertDialog.BUTTON_NEGATIVE).toString());
    }

    /** The page asks for a select dialog; the user taps one of its buttons; what the page then gets. */
    private static JSONArray select(FeiBoWebActivity home, String title, String message, String right, String left,
                                    int tapped) throws Exception {
        // The JSON is built by joining strings, so titles, messages and names passed in here must
        // not contain quotes or backslashes.
        call(home.fzWeb, "notification.showSelectDialog", "{\"args\":{\"title\":\"" + title + "\",\"message\":\""
                + message + "\",\"rightButtonName\":\"" + right + "\",\"leftButtonName\":\"" + left + "\"}}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // The page's right button becomes the dialog's positive button and its left button the
        // negative one.
        assertEquals(right, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(left, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Drops the scripts seen so far, so that the result read after the tap comes from the tap.
        scripts();
        dialog.getButton(tapped).performClick();
        // The click's handler posts its work to the main looper, so the looper is idled before the
        // scripts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return handlerCall(scripts(), "getSelectResult");
    }

    @Test
    public void pushAliasIsSetAndDeleted() throws Exception {
        FeiBoWebActivity home = PageTestSupport.openHome();
        call(home.fzWeb, "notification.setJPUSHAlias", "{\"args\":{\"alias\":\"admin\"}}");
        // After set the alias is admin, and after delete it is the empty string.
        assertEquals("admin", JPushInterface.currentAlias());

        call(home.fzWeb, "notification.deleteJPUSHAlias", "{}");
        assertEquals("", JPushInterface.currentAlias());
    }
}
