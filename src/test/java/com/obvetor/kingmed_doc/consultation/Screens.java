/*
 * Helpers that drive the consultation tab the way the doctor reaches it, for the tests in this
 * package. login runs LoginActivity with a phone number and the demo password, then builds the
 * main screen from the intent that login starts. list, row, longPress and describe read a
 * fragment's ListView through its adapter. openChat, leaveChat and returnFrom play the
 * start-for-result round trip by hand with ActivityControllers, and push builds the ordered
 * broadcast that the screens listen for.
 */
package com.obvetor.kingmed_doc.consultation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ks.gopush.cli.PUSHMESSAGE;
import com.ks.gopush.cli.bean.MessageBean;
import com.ks.gopush.cli.bean.OPERATEBean;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;
import com.obvetor.kingmed_doc.stub.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;

/** The consultation tab as the doctor reaches it: after login, the main screen on its first tab. */
final class Screens {

    private Screens() {
    }

    /** Logs in (not the first time, so the main screen opens on the consultation tab). */
    static ActivityController<InitMainActivity> login(String phone) {
        // Clearing FirstLoginFlag makes the main screen open on the consultation tab.
        new SettingManagerUtils(TestSupport.app()).saveParam("FirstLoginFlag", false);
        Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("PHONENUM", phone).putExtra("PASSWORD", Store.DEMO_PASSWORD)).setup();
        // Login answers asynchronously. peek waits without consuming the started intent, which the
        // next line then takes to build the main screen.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(InitMainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** The list of the tab's fragment of exactly this class, once it shows at least n rows. */
    static ListView list(Activity main, Class<? extends Fragment> type, int n) {
        ListView[] list = new ListView[1];
        TestSupport.waitUntil(() -> {
            for (Fragment f : ((InitMainActivity) main).getSupportFragmentManager().getFragments()) {
                // Matches the exact class rather than using instanceof, and skips fragments whose
                // view does not exist yet. If several match, the last one wins.
                if (f.getClass() == type && f.getView() != null) {
                    list[0] = (ListView) f.getView().findViewById(R.id.friend_list);
                }
            }
            // The check is at least n, so n of 0 returns as soon as the list exists.
            return list[0] != null && TestSupport.rows(list[0]) >= n;
        });
        return list[0];
    }

    /** The row at list position (1 is the first consultation) as the list draws it. */
    static View row(ListView list, int position) {
        // Passing a null convertView builds a fresh view each call, so it reflects the current
        // data but is not the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** A long press on the row (1 is the first consultation), as the list reports it. */
    static boolean longPress(ListView list, int position) {
        // Calls the listener directly with id 0 and returns whether it consumed the press.
        return list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
    }

    /** name|badge|last message|time|unread count ("" when hidden) of a row; "" for no row there. */
    static String describe(ListView list, int position) {
        // Positions past the adapter's end, and entries without user_name such as the footer or
        // the empty view, give "".
        View row = position < list.getAdapter().getCount() ? row(list, position) : null;
        if (row == null || row.findViewById(R.id.user_name) == null) {
            return "";
        }
        View count = row.findViewById(R.id.numnewmsg);
        return TestSupport.text(row, R.id.user_name) + "|" + TestSupport.text(row, R.id.dialogue_type) + "|" + TestSupport.text(row, R.id.finally_message)
                + "|" + TestSupport.text(row, R.id.message_time) + "|" + (count.getVisibility() == View.VISIBLE ? TestSupport.text(row, R.id.numnewmsg) : "");
    }

    /** Idles the main looper a while so that every reply still on its way has come in. */
    static void settle() throws InterruptedException {
        // Six rounds of idling plus a 100 ms real sleep, about 600 ms in all, let replies from
        // background threads post back. The final idle runs whatever arrived during the last
        // sleep.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row and opens the chat that it starts for a result; the main screen goes to the back. */
    static ActivityController<OnLineConsultationActivity> openChat(ActivityController<InitMainActivity> main, ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
        // peek leaves the recorded start in place for returnFrom, which needs it to deliver the
        // result.
        Intent open = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        // Pauses and stops the main screen as if the chat now covered it.
        main.pause().stop();
        ActivityController<OnLineConsultationActivity> chat = Robolectric.buildActivity(OnLineConsultationActivity.class, open).setup();
        // The chat counts as ready once any one of its three panels is visible.
        TestSupport.waitUntil(() -> chat.get().findViewById(R.id.close_window).getVisibility() == View.VISIBLE
                || chat.get().findViewById(R.id.compile_window).getVisibility() == View.VISIBLE
                || chat.get().findViewById(R.id.dialog_window).getVisibility() == View.VISIBLE);
        return chat;
    }

    /** Leaves the chat by its back button and hands its result to the main screen as it comes back. */
    static void leaveChat(ActivityController<InitMainActivity> main, ActivityController<OnLineConsultationActivity> chat) {
        // The left title button is the chat's back button, and it finishes the chat with its
        // result.
        chat.get().findViewById(R.id.kingmed_leftbtn).performClick();
        returnFrom(chat, main);
    }

    /** The chat has finished: the main screen comes back with its result. */
    static void returnFrom(ActivityController<OnLineConsultationActivity> chat, ActivityController<InitMainActivity> main) {
        // The chat must already be finishing, otherwise it has no final result yet.
        assertTrue(chat.get().isFinishing());
        // Consumes the start recorded by openChat; its intent tells receiveResult which request is
        // being answered.
        Intent open = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // Follows Android's order for delivering a result: onRestart and onStart first, then the
        // result, then onResume.
        main.restart();
        shadowOf(main.get()).receiveResult(open, shadowOf(chat.get()).getResultCode(), shadowOf(chat.get()).getResultIntent());
        main.resume();
        // The chat is destroyed last, after the main screen has its result.
        chat.destroy();
    }

    /** The push that CIMConnectorService broadcasts for an online MESSAGE or OPERATE (data: its DATA JSON). */
    static void push(String dialogId, String type, String data) throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The push id is the current milliseconds times 10000, which gives a new, increasing id
        // for each push and stays within long for current times.
        long mid = System.currentTimeMillis() * 10000;
        // Serialising a String gives a quoted, escaped JSON string, so MESSAGE carries the inner
        // TYPE/DATA JSON as text, not as an object.
        String message = json.writeValueAsString("{\"TYPE\":\"" + type + "\",\"DATA\":" + data + "}");
        String frame = "{\"msg\":{\"DIALOGID\":\"" + dialogId + "\",\"MID\":\"" + mid + "\",\"MESSAGE\":" + message + "},\"mid\":" + mid + "}";
        // Only MESSAGE maps to MessageBean; any other type is parsed as OPERATEBean.
        Class<?> bean = type.equals("MESSAGE") ? MessageBean.class : OPERATEBean.class;
        // setPackage limits delivery to this app's receivers. The extras carry TYPE, the parsed
        // frame as message_user and the DATA bean as message.
        Intent intent = new Intent("gopush_receiver").setPackage(TestSupport.app().getPackageName())
                .putExtra("TYPE", type)
                .putExtra("message_user", json.readValue(frame, PUSHMESSAGE.class))
                .putExtra("message", (Serializable) json.readValue(data, bean));
        // Idling right after sending lets the receivers run before push returns, so callers can
        // assert at once.
        TestSupport.app().sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(String message) {
        // The text is inserted without escaping, so it must contain no quotes or backslashes.
        return "{\"MESSAGE_TYPE\":\"TEXT\",\"MESSAGE\":\"" + message + "\",\"VOICETIME\":\"\"}";
    }
}
