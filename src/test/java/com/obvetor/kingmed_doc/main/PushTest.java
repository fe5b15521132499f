/*
 * Tests push delivery end to end. Each test logs in through the real UI and starts the push
 * service with Push.start. The ImServer stub then sends consultations, chat messages and
 * operations, or queues them before the connection opens. Results are read from the application's
 * "gopush_receiver" broadcasts, the unread counter and badge, posted notifications, the vibrator
 * pattern and the media player state. The client works on background threads, so every check polls
 * with waitUntil. The main looper is idled wherever broadcasts must have run.
 */
package com.obvetor.kingmed_doc.main;

import static com.obvetor.kingmed_doc.main.Push.DOCTOR;
import static com.obvetor.kingmed_doc.TestSupport.app;
import static com.obvetor.kingmed_doc.main.Push.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ks.gopush.cli.GoPushCliHelper;
import com.ks.gopush.cli.PUSHMESSAGE;
import com.ks.gopush.cli.bean.MessageBean;
import com.ks.gopush.cli.bean.NewBean;
import com.ks.gopush.cli.bean.OPERATEBean;
import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Manu.SetActivity;
import com.obvetor.kingmed_doc.stub.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * M2 sign-in, socket and heartbeat; M3 online pushes; M4 offline messages on reconnect; M7 the
 * JPush receiver.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Push.setUp();
    }

    @After
    public void tearDown() throws Exception {
        Push.tearDown();
    }

    @Test
    public void serviceSignsInOpensTheSocketAndBeats() throws Exception {
        TestSupport.login(DOCTOR, InitMainActivity.class);
        GoPushCliHelper helper = Push.start();
        String token = KingmedDocApplication.getDefaultSharedPreferences().getString("TOKEN", "");
        // The token saved at sign-in starts with "IM".
        assertTrue(token.startsWith("IM"));
        assertEquals(0, Push.offline()); // the server takes the saved token as the doctor's
        assertTrue(actions().contains("gopush_receiver_onOpen"));
        // The helper's currentTimeMillis field stays 0 until the first heartbeat answer. The next
        // wait requires it to grow again, which proves that a second beat was answered.
        TestSupport.waitUntil(() -> (Long) TestSupport.field(helper, "currentTimeMillis") != 0);
        long opened = (Long) TestSupport.field(helper, "currentTimeMillis");
        TestSupport.waitUntil(() -> (Long) TestSupport.field(helper, "currentTimeMillis") > opened); // "h" answered by "+h"
        assertTrue(ImServer.connected(DOCTOR));
        Push.stop(); // the main screen closed: the connection goes with the service
        TestSupport.waitUntil(() -> !ImServer.connected(DOCTOR));
    }

    @Test
    public void pushesAreBroadcastCountedNotifiedAndRung() throws Exception {
        InitMainActivity main = TestSupport.login(DOCTOR, InitMainActivity.class);
        Push.start();
        String dialog = ImServer.newConsultation(DOCTOR, "P002", "FREE", "头痛/;n三天了");
        // Push numbers count every "gopush_receiver" broadcast since start, so later steps in this
        // test wait for 2 and then 3.
        Intent push = waitForPush(1);
        assertEquals("NEW", push.getStringExtra("TYPE"));
        assertEquals(main.getPackageName(), push.getPackage());
        assertEquals("头痛/;n三天了", ((NewBean) push.getSerializableExtra("message")).getMESSAGE());
        assertEquals(dialog, ((PUSHMESSAGE) push.getSerializableExtra("message_user")).getMsg().getDIALOGID());
        // After this point the server queue is empty, the broadcasts have run and the online
        // vibration pattern has been checked.
        waitForAlert();
        assertEquals(1, count());
        assertEquals("1", ((TextView) main.findViewById(R.id.quantity_hint)).getText().toString());
        assertNotification("你有一条新的咨询", "头痛/;n三天了");
        assertTrue(rung());

        assertTrue(ImServer.patientSays(dialog, "PICTURE", "http://uploads.example/x.jpg", ""));
        push = waitForPush(2);
        assertEquals("MESSAGE", push.getStringExtra("TYPE"));
        assertEquals("PICTURE", ((MessageBean) push.getSerializableExtra("message")).getMESSAGE_TYPE());
        waitForAlert();
        assertEquals("2", ((TextView) main.findViewById(R.id.quantity_hint)).getText().toString());
        // The notification's tap intent is kept so that the end of the test can open the main
        // screen from it.
        Intent tap = assertNotification("你有一条新的消息", "[图片]");

        // Clearing the notifications lets assertNotification's check for exactly one notification
        // apply to the OPERATE notification.
        notifications().cancelAll();
        ImServer.operate(dialog, "FINISHED");
        push = waitForPush(3);
        OPERATEBean operate = (OPERATEBean) push.getSerializableExtra("message");
        assertEquals("FINISHED", operate.getOPERATION());
        assertEquals("OPERATE", push.getStringExtra("TYPE"));
        assertNotification("你有一条新的消息", "用户李四已结束此次咨询,感谢你的服务.谢谢");
        TestSupport.waitUntil(() -> Push.offline() == 0);
        // The count is still 2 after the FINISHED operation, so an OPERATE push notifies without
        // adding to the unread count.
        assertEquals(2, count());

        // Opening the tapped intent shows pager page 0 with the badge still at 2, and removes
        // every notification.
        InitMainActivity opened = Robolectric.buildActivity(InitMainActivity.class, tap).setup().get();
        assertEquals(0, ((ViewPager) opened.findViewById(R.id.pager_main)).getCurrentItem());
        assertEquals("2", ((TextView) opened.findViewById(R.id.quantity_hint)).getText().toString());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void alertsFollowTheSettingAndTheAppInFront() throws Exception {
        InitMainActivity main = TestSupport.login(DOCTOR, InitMainActivity.class);
        Push.start();
        // The first click on messageSwitch turns the hint setting off (CentreTest shows hintCheck
        // becoming false).
        Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.messageSwitch).performClick();
        assertTrue(ImServer.patientSays("D1001", "VOICE", "http://uploads.example/v.amr", "3000"));
        waitForPush(1);
        // Here the test waits on the server queue directly instead of calling waitForAlert,
        // because waitForAlert would require a vibration.
        TestSupport.waitUntil(() -> Push.offline() == 0);
        assertNotification("你有一条新的消息", "[语音]");
        assertNull(vibrator().getPattern());
        assertFalse(rung());

        // A second click turns the hint setting back on, so ringing resumes for the next message.
        Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.messageSwitch).performClick();
        notifications().cancelAll();
        // The fake task list puts InitMainActivity on top, which makes the app count as in front.
        // The next message therefore rings and vibrates but posts no notification.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, InitMainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertTrue(ImServer.patientSays("D1001", "hello"));
        waitForPush(2);
        waitForAlert();
        assertTrue(rung());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        assertEquals(2, count());
    }

    @Test
    public void offlineMessagesAreFetchedAndClearedOnReconnect() throws Exception {
        InitMainActivity main = TestSupport.login(DOCTOR, InitMainActivity.class);
        // Three items are queued for the doctor before the service connects: one message to D1001,
        // one FINISHED operation and one picture to D1002.
        assertTrue(ImServer.patientSays("D1001", "在吗"));
        ImServer.operate("D1002", "FINISHED");
        assertTrue(ImServer.patientSays("D1002", "PICTURE", "http://uploads.example/y.png", ""));
        GoPushCliHelper helper = Push.start();
        assertEquals(3, Push.offline()); // the first connection does not fetch them
        assertEquals(0, count());

        helper.destory(); // what the heartbeat does when no "+" came for 50 s
        helper.start(false, true);
        TestSupport.waitUntil(() -> ImServer.connected(DOCTOR));
        // The two messages broadcast in queue order and the operation is left out, so the count
        // rises to 2.
        assertEquals(2, pushes().size()); // OPERATE is skipped offline
        assertEquals("在吗", ((MessageBean) pushes().get(0).getSerializableExtra("message")).getMESSAGE());
        assertEquals(2, count());
        TestSupport.waitUntil(() -> "2".equals(((TextView) main.findViewById(R.id.quantity_hint)).getText().toString()));
        // Offline delivery vibrates with 100/300 pulses, while online delivery (waitForAlert) uses
        // 100/500.
        assertArrayEquals(new long[]{100, 300, 100, 300}, vibrator().getPattern());
        assertEquals(0, Push.offline());
        // The MID saved in preferences equals the mid of the last message delivered.
        long last = ((PUSHMESSAGE) pushes().get(1).getSerializableExtra("message_user")).getMid();
        assertEquals(last, KingmedDocApplication.getDefaultSharedPreferences().getLong("MID", 0));
    }

    @Test
    public void pushesArriveWhenTheServiceStartsWithoutTheLogin() throws Exception {
        TestSupport.login(DOCTOR, InitMainActivity.class);
        assertTrue(ImServer.patientSays("D1001", "在吗"));
        KingmedDocApplication.UserLoginBean = null; // a new process: the system starts the service again
        GoPushCliHelper helper = Push.start();
        helper.destory(); // the heartbeat's reconnect fetches the offline message
        helper.start(false, true);
        assertEquals("在吗", ((MessageBean) waitForPush(1).getSerializableExtra("message")).getMESSAGE());
        assertTrue(ImServer.patientSays("D1001", "还在吗"));
        assertEquals("还在吗", ((MessageBean) waitForPush(2).getSerializableExtra("message")).getMESSAGE());
    }

    @Test
    public void pushReceiverTakesItsThreeActions() {
        String category = app().getPackageName();
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(category)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        app().sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).addCategory(category)
                .putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(category));
        // Idling the main looper lets the queued broadcasts reach the receiver before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            logs.add(item.msg);
        }
        assertEquals(Arrays.asList("[MyReceiver] 接收到推送下来的通知", "[MyReceiver] 接收到推送下来的通知的ID: 7",
                "[MyReceiver]" + JPushInterface.ACTION_CONNECTION_CHANGE + " connected state change to true"), logs);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * The actions of every broadcast the application has sent, in sending order.
     */
    private static List<String> actions() {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    /**
     * Only "gopush_receiver" broadcasts are kept, in sending order, so index n-1 is the n-th push.
     */
    private static List<Intent> pushes() {
        List<Intent> pushes = new ArrayList<Intent>();
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if ("gopush_receiver".equals(i.getAction())) {
                pushes.add(i);
            }
        }
        return pushes;
    }

    /** Waits for the n-th "gopush_receiver" broadcast and returns it. */
    private static Intent waitForPush(int n) {
        // The returned intent is cumulative, so waitForPush(2) returns the second push ever sent,
        // not the second new one.
        TestSupport.waitUntil(() -> pushes().size() >= n);
        return pushes().get(n - 1);
    }

    /** Waits until the app has handled the online message (it then clears the queue) and its broadcasts ran. */
    private static void waitForAlert() {
        // The message is taken as handled once the server's pending queue is empty.
        TestSupport.waitUntil(() -> Push.offline() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new long[]{100, 500, 100, 500}, vibrator().getPattern());
    }

    /**
     * True if any player created since setUp is playing, which is how a ringtone shows up.
     */
    private static boolean rung() {
        for (ShadowMediaPlayer player : Push.players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private static org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Returns the intent that tapping the notification opens. */
    private static Intent assertNotification(String title, String text) {
        // The wait requires exactly one notification whose title matches, because the notification
        // is posted from the service's threads after the broadcast.
        TestSupport.waitUntil(() -> shadowOf(notifications()).getAllNotifications().size() == 1
                && title.equals(shadowOf(notifications()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent wrapped in the notification's content PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
