/*
 * Holds the actions the account tests perform, built on Robolectric shadows: typing and clicking
 * on a fresh login screen, and waiting for the app's answer, whether a closed dialog, a toast or a
 * started activity. Every wait goes through TestSupport.waitUntil on a condition over ShadowToast,
 * ShadowDialog or the application's started-activity queue. Peeking leaves that queue as it is,
 * while started() takes the next intent off it. prefs() opens the app's preferences anew on each
 * call, so tests read what the app saved.
 */
package com.obvetor.kingmed_doc.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the account tests do as the user and as the system. */
final class Screens {

    /** Clicks a view and returns the toast it shows at once (null for none). */
    static String toastOf(Activity a, int id) {
        // Clears the old toast first, so a null result means the click showed none.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Runs the queued main-looper work so that a toast posted by the click is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the server's reply to close the progress dialog. */
    static void waitForReply() {
        // Looks only at the latest dialog, so it belongs after a request that shows its progress
        // dialog.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void waitForToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void waitForScreen() {
        // Only peeks, so the intent stays for started() or startedName().
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    static Intent started() {
        // Removes the intent it returns; the next call gives the following one, or null once the
        // queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String startedName() {
        // Takes the intent off the queue, just as started() does.
        return started().getComponent().getClassName();
    }

    static SettingManagerUtils prefs() {
        return new SettingManagerUtils(RuntimeEnvironment.getApplication());
    }

    /** Types into a new login screen and taps 登录; waits for a screen or a toast. */
    static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.PhoneNum, phone);
        TestSupport.type(login, R.id.Password, password);
        // Reset before the click, so a toast left by an earlier step cannot end the wait at once.
        ShadowToast.reset();
        login.findViewById(R.id.Login).performClick();
        // Stops at the first of the two results and consumes neither.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** Lets n seconds pass on the clock, and nothing else (no alarm is delivered by hand). */
    static void seconds(int n) {
        // Moves the main looper's clock forward and runs the delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    static String wrongCode(String code) {
        // Returns a six-digit code that differs from the given one: 000000, or 111111 when the
        // code is 000000.
        return "000000".equals(code) ? "111111" : "000000";
    }
}
