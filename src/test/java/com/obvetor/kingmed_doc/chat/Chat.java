/*
 * Shared steps for the doctor's side of the chat tests, built on TestSupport. They log in as one
 * demo doctor, can run the IM service until its connection and heartbeat are up, open a
 * consultation from the main screen's list, and read the chat list's messages. The chat list
 * adapter holds one item before the messages and one after them, so message i is adapter item i +
 * 1 and the message count is getCount() - 2. Tests call main first and close in @After, because
 * the socket helper is static state on the application and would otherwise carry its connection
 * and timer into the next test.
 */
package com.obvetor.kingmed_doc.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ks.gopush.cli.GoPushCliHelper;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.MessageInfo;
import com.obvetor.kingmed_doc.common.bean.MyDialogListBean;
import com.obvetor.kingmed_doc.common.http.volleyHelper.VolleyHelper;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;
import com.obvetor.kingmed_doc.service.CIMConnectorService;
import com.obvetor.kingmed_doc.stub.ImServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/** The doctor's side of the chat jobs: log in, connect to the IM server, open a chat from the list. */
final class Chat {
    /**
     * Phone number of the demo doctor every chat test logs in as; ImServer is asked about the same
     * number.
     */
    static final String DOCTOR = "13800000001";

    /** Logs in as doctor 1; with im, runs the IM service that InitMainActivity starts, until connected. */
    static InitMainActivity main(boolean im) throws Exception {
        // Fresh servers and app state before each login.
        TestSupport.servers();
        // Cleared before login, so the wait below only sees a helper created by this test's
        // service.
        KingmedDocApplication.setSocketHelper(null);
        InitMainActivity main = TestSupport.login(DOCTOR, InitMainActivity.class);
        if (im) {
            // the device can play sounds: the service's notification sound, voice messages
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
            // Robolectric never starts services by itself. This takes the service intent the app
            // queued during login and runs onCreate, then onStartCommand with startId 1.
            Robolectric.buildService(CIMConnectorService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            // Returns only once the server sees the doctor, the helper is set and its heartbeat
            // task exists, so tests can publish and receive at once.
            TestSupport.waitUntil(() -> ImServer.connected(DOCTOR) && KingmedDocApplication.getSocketHelper() != null
                    && KingmedDocApplication.getSocketHelper().heartBeatTask != null);
        }
        return main;
    }

    /** Drops the requests still under way and ends the IM connection, so nothing outlives the test. */
    static void close() throws Exception {
        // Cancels every queued request, so no late reply lands in the next test.
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        GoPushCliHelper helper = KingmedDocApplication.getSocketHelper();
        // Cleared before tearing down, so nothing in the app picks up a helper that is being
        // destroyed.
        KingmedDocApplication.setSocketHelper(null);
        if (helper != null) {
            ((Timer) TestSupport.field(helper, "heartBeatTimer")).cancel();
            // Before destory, the helper's private heartbeat Timer is cancelled. Timer.cancel
            // discards its scheduled tasks and lets its thread end once any running task finishes.
            helper.destory();
        }
    }

    /**
     * Taps row `row` (1 = newest) of the consultation list and opens the chat it starts. Newest
     * first the demo dialogs are D1001 (START), D1002 (INIT), D1003 (START, WEEK), D1006, D1005,
     * D1004, D1008, D1007.
     */
    static OnLineConsultationActivity open(InitMainActivity main, int row, String dialogId) {
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(0, false);
        // Switching pages gives no guarantee that the list view already exists, so the helper
        // waits for it.
        TestSupport.waitUntil(() -> main.findViewById(R.id.friend_list) != null);
        ListView list = (ListView) main.findViewById(R.id.friend_list);
        // Row n is clicked at adapter position n. The wait asks for more than row + 1 items, for
        // example at least 5 for row 3, before the row's view is built.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > row + 1);
        // getView with a null convertView builds a fresh row view for the click, and the position
        // doubles as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        OnLineConsultationActivity chat = TestSupport.next(OnLineConsultationActivity.class);
        // Checks that the bean handed to the chat is the expected dialog, so a reordered demo list
        // fails here and not in later assertions.
        assertEquals(dialogId, ((MyDialogListBean) chat.getIntent().getSerializableExtra("myDialogListBean")).getDialogId());
        // Every status the tests use shows one of these three panels. Waiting for any one of them
        // means the chat has applied the dialog's status.
        TestSupport.waitUntil(() -> shown(chat, R.id.compile_window) || shown(chat, R.id.dialog_window) || shown(chat, R.id.close_window));
        return chat;
    }

    /** D1001 opened again: its newest page as the IM server gives it, the doctor's own message last. */
    static OnLineConsultationActivity reopened(InitMainActivity main) {
        // Row 1 is D1001. The helper waits for the 10 messages of its newest page, and protrait 1
        // marks the doctor's own side.
        OnLineConsultationActivity again = open(main, 1, "D1001");
        waitForCount(again, 10);
        assertEquals(1, last(again).getProtrait());
        return again;
    }

    /** The newest message of D1001 as its patient reads it from the IM server's history. */
    static String patientReads() throws Exception {
        // Posts straight to the IM server's HTTP endpoint, outside the app, to see what was
        // stored. PAGESIZE 1 with PAGENUM 1 asks for only the newest message.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9393/getdialogmessage").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"DIALOGID\":\"D1001\",\"TOKEN\":\"wx-P001\",\"PAGESIZE\":1,\"PAGENUM\":1}".getBytes());
        ObjectMapper json = new ObjectMapper();
        // The stored MESSAGE is itself a JSON string, so it is parsed a second time. path() yields
        // missing nodes instead of throwing, and a missing node's asText() is an empty string.
        String message = json.readTree(c.getInputStream()).path("DATA").path("LIST").path(0).path("MESSAGE").asText();
        return json.readTree(message).path("DATA").path("MESSAGE").asText();
    }

    static boolean shown(Activity a, int id) {
        // Throws NullPointerException if id is not on the screen.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static ListView list(OnLineConsultationActivity chat) {
        return (ListView) chat.findViewById(R.id.chat_list);
    }

    /** Messages shown, without the list's header and footer. */
    static int count(OnLineConsultationActivity chat) {
        // Example: 12 adapter items mean 10 messages.
        return list(chat).getAdapter().getCount() - 2;
    }

    static void waitForCount(OnLineConsultationActivity chat, int n) {
        TestSupport.waitUntil(() -> count(chat) == n);
    }

    static MessageInfo message(OnLineConsultationActivity chat, int i) {
        // The + 1 skips the item that comes before the first message.
        return (MessageInfo) list(chat).getAdapter().getItem(i + 1);
    }

    static MessageInfo last(OnLineConsultationActivity chat) {
        // Callers wait for a count first; with no messages this would read item 0, which is not a
        // message.
        return message(chat, count(chat) - 1);
    }

    /** The row of message i as the list draws it. */
    static View row(OnLineConsultationActivity chat, int i) {
        // Each call builds a new view, so what the adapter binds, such as click listeners and
        // images, is set fresh.
        return list(chat).getAdapter().getView(i + 1, null, list(chat));
    }

    /** Lays the screen out as its window would. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // A fixed 480×800 frame gives the list real sizes, which the drag distances in pullDown
        // rely on.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Scrolls the chat to its top and pulls the list down past its header. */
    static void pullDown(OnLineConsultationActivity chat) {
        // Lays out before and after setSelection, so the list has child views at the top before
        // the touch.
        layout(chat);
        list(chat).setSelection(0);
        layout(chat);
        long t = SystemClock.uptimeMillis();
        // A press at y 100, a move to 400 and a release there: a 300-pixel downward drag at x 100,
        // all sharing one timestamp.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Events go straight to the list's onTouchEvent rather than through dispatch, so no
            // parent can intercept them.
            list(chat).onTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }
}
