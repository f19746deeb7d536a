/*
 * Drives the splash screen's first-start privacy dialog. The choice is kept in the
 * "quality_level_value" preferences under "is_first", which reads as true when missing. Agreeing
 * stores false, closes the dialog and starts the login screen. Refusing finishes the splash
 * without storing anything or starting a screen. A stored false skips the dialog and goes straight
 * to login.
 */
package com.alvenex.zhangjinggao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The same private preferences file the splash screen uses, so tests can seed it and inspect
     * it.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("quality_level_value", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartShowsPrivacyDialogAndAgreeOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog's content text opens with the policy title.
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().startsWith("隐私政策"));

        dialog.findViewById(R.id.agree).performClick();

        assertFalse(prefs().getBoolean("is_first", true));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void policyLinkCoversThePolicyTitle() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Spanned text = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText();
        // Takes the first clickable span in the dialog text; its start and end must cover exactly
        // the policy title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
    }

    @Test
    public void refuseClosesAndStoresNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse).performClick();

        assertTrue(splash.isFinishing());
        // Refusing leaves the key absent, not set to true, so the next start asks again.
        assertFalse(prefs().contains("is_first"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterStartGoesStraightToLogin() {
        // Uses commit rather than apply, so the value is written before the activity is built.
        prefs().edit().putBoolean("is_first", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Null means this start showed no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
