package com.obvetor.kingmed_doc.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the account tests do as the user and as the system. */
final class Screens {

    /** Clicks a view and returns the toast it shows at once (null for none). */
    static String toastOf(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the server's reply to close the progress dialog. */
    static void waitForReply() {
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void waitForToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void waitForScreen() {
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String startedName() {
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
        ShadowToast.reset();
        login.findViewById(R.id.Login).performClick();
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /**
     * The alarm service for n seconds: delivers the screen's alarm once a second. (Robolectric
     * counts an RTC alarm's time from boot, so its clock alone would not reach it.)
     */
    static void seconds(Activity a, int n) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < n; i++) {
            if (alarms.peekNextScheduledAlarm() != null) {
                alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static String wrongCode(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }
}
