/*
 * Gathers what the personal-centre tests do as the user. That covers logging in to the centre,
 * clicking views and dialog buttons, waiting for toasts, laying out list rows so they can be read,
 * and reading or setting a demo doctor's fields in the stub Store. Everything runs on the
 * Robolectric main looper, so each action idles it and posted UI work finishes before the next
 * check.
 */
package com.obvetor.kingmed_doc.manu;

import static com.obvetor.kingmed_doc.TestSupport.text;
import static com.obvetor.kingmed_doc.TestSupport.toast;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Manu.ManuFragment;
import com.obvetor.kingmed_doc.stub.Store;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the personal-centre tests do as the user: log in, tap, type, read toasts and the server. */
final class Ui {

    /** Logs in (a first login shows the personal centre) and waits for getprofile's header. */
    static ManuFragment centre(String phone) {
        InitMainActivity main = TestSupport.login(phone, InitMainActivity.class);
        ManuFragment manu = null;
        // If several ManuFragments are present the last one found wins. The assert below fails the
        // test when the centre page was never added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ManuFragment) manu = (ManuFragment) f;
        }
        assertNotNull(manu);
        View v = manu.getView();
        // The title gains a line break once the profile header is filled, which marks the reply as
        // handled.
        TestSupport.waitUntil(() -> text(v, R.id.Title).contains("\n"));
        return manu;
    }

    /** As TestSupport.waitUntil, with the clock running (Volley hands out images 100 ms late). */
    static void waitWithClock(Callable<Boolean> condition) {
        TestSupport.waitUntil(() -> {
            // Each poll advances the clock 100 ms before testing the condition, so delayed posts
            // run even when nothing else moves time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs what the click posted, so callers can check the result right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        // Searching from the decor view reaches every view in the window, the title bar included.
        click(a.getWindow().getDecorView(), id);
    }

    /** Waits for a server reply that ends in this toast. */
    static void waitToast(String s) {
        TestSupport.waitUntil(() -> s.equals(toast()));
    }

    /** The message of the app's confirm dialog (ShowAlertDialog). */
    static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.Msg);
    }

    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row a list shows at this position, laid out as on a tall screen. */
    static View row(AbsListView list, int position) {
        int width = list.getResources().getDisplayMetrics().widthPixels;
        // A layout 20000 pixels tall makes every row of a short list a child, so rows that a real
        // screen would scroll off can still be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 20000);
        // Children are indexed from the first visible position, so subtracting it turns an adapter
        // position into a child index.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A fresh layout request lets the next pass lay the list out at its real size again.
        list.requestLayout();
        return row;
    }

    /** A field of a demo doctor as the stub server holds it; given a value, it is set first. */
    static Object server(String phone, String field, Object... value) throws Exception {
        // The stub Store's doctors map is keyed by phone.
        Object doctor = ((Map<?, ?>) TestSupport.field(Store.class, "doctors")).get(phone);
        Field f = doctor.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // Only the first given value is used, and with none the field is only read.
        if (value.length > 0) f.set(doctor, value[0]);
        return f.get(doctor);
    }
}
