/*
 * Checks the doctor's consultation tab against the servers started before each test. It covers tab
 * switching, how each row renders, pull-to-refresh and the load-more footer, pushed updates, the
 * empty state, an expired session, receiver cleanup and view recycling. Each test logs in through
 * Screens.login, which returns the main screen on the consultation tab, then waits with
 * Screens.list until the fragment's list holds enough rows. Rows are read back through
 * Screens.describe as name, badge, last message, time and unread count. Positions start at 1
 * because the list's first adapter entry is a header.
 */
package com.obvetor.kingmed_doc.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.common.bean.MyDialogListBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.PatientFiles.PatientDetailActivity;
import com.obvetor.kingmed_doc.module.consultation.CollectFragment;
import com.obvetor.kingmed_doc.module.consultation.ConsultationFragmentAdapter;
import com.obvetor.kingmed_doc.module.consultation.DialogueFragment;
import com.obvetor.kingmed_doc.stub.ImServer;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** C1 the two tabs, C2 the consultation list: rows, refresh, load more, live pushes. */
@RunWith(AppTestRunner.class)
public class ConsultationListTest {

    @Before
    public void setUp() throws Exception {
        // The tests rely on the seeded account 13800000001 having eight consultations and two
        // favourites when each test starts.
        TestSupport.servers();
    }

    @Test
    public void tabsSwitchBetweenConsultationsAndFavourites() throws Exception {
        InitMainActivity main = Screens.login("13800000001").get();
        ListView all = Screens.list(main, DialogueFragment.class, 8);
        main.findViewById(R.id.collect).performClick();
        ListView favourites = Screens.list(main, CollectFragment.class, 2);
        assertEquals(2, TestSupport.rows(favourites));
        assertTrue(Screens.describe(favourites, 1).startsWith("张三|图文|还是有点头晕|"));
        assertTrue(Screens.describe(favourites, 2).startsWith("陈明|包月|该问题已关闭|"));
        // Only one tab is visible at a time: once favourites shows, the consultation list is
        // hidden.
        TestSupport.waitUntil(() -> favourites.isShown());
        assertFalse(all.isShown());

        main.findViewById(R.id.dialogue).performClick();
        TestSupport.waitUntil(() -> all.isShown());
        assertFalse(favourites.isShown());
        assertEquals(8, TestSupport.rows(all));
    }

    @Test
    public void rowsShowBadgeLastMessageTimeUnreadCountAndStatus() throws Exception {
        InitMainActivity main = Screens.login("13800000001").get();
        ListView list = Screens.list(main, DialogueFragment.class, 8);
        // Lists name, badge, last message and unread count for the eight seeded rows in order. The
        // time is checked separately because it depends on the clock.
        String[] rows = {"张三|图文|还是有点头晕|2", "李四|免费|向你发出咨询|", "王芳|包周|[语音]|", "刘洋|免费|该问题已被其他医生接受|",
                "赵丽|免费|该问题已被评价|", "陈明|包月|该问题已关闭|", "李四|图文|该问题已关闭|", "张三|图文|该问题已被拒绝|"};
        for (int i = 0; i < rows.length; i++) {
            // The limit -1 keeps trailing empty fields, so a row with a hidden unread count still
            // splits into five parts.
            String[] shown = Screens.describe(list, i + 1).split("\\|", -1);
            assertEquals(rows[i], shown[0] + "|" + shown[1] + "|" + shown[2] + "|" + shown[4]);
            // The time is either hh:mm, optionally prefixed with the yesterday label, or a full
            // year-month-day date.
            assertTrue(shown[3].matches("(昨天 )?\\d\\d:\\d\\d|\\d{4}年\\d\\d月\\d\\d日"));
        }
        // Row 6, the closed consultation, shows its portrait at half alpha.
        assertEquals(0.5f, Screens.row(list, 6).findViewById(R.id.user_icon).getAlpha(), 0f);
        // Row 2 is a new request and shows the message_init marker.
        assertEquals(View.VISIBLE, Screens.row(list, 2).findViewById(R.id.message_init).getVisibility());
        Screens.row(list, 1).findViewById(R.id.user_icon).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The portrait tap passes the patient id in the UserID extra.
        assertEquals("P001", profile.getStringExtra("UserID"));
    }

    @Test
    public void pullRefreshesAndFooterLoadsMore() throws Exception {
        // Adds 13 consultations to the 8 seeded ones, 21 in all, so the first page of 20 leaves
        // exactly one for the footer.
        for (int i = 0; i < 13; i++) {
            ImServer.newConsultation("13800000001", "P006", "FREE", "问题" + i);
        }
        InitMainActivity main = Screens.login("13800000001").get();
        // CountKey starts at 5 here and is checked at the end to be 0 after the refresh.
        new SettingManagerUtils(main).saveParam("CountKey", 5);
        ListView list = Screens.list(main, DialogueFragment.class, 20);
        assertEquals(20, TestSupport.rows(list));
        // HeaderViewListAdapter wraps headers and footers around the data, so its last entry is
        // the load-more footer.
        View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 21);
        Screens.settle();
        assertEquals(21, TestSupport.rows(list));
        // The row that loads is the oldest seeded consultation, the declined one that came last in
        // the earlier order.
        assertTrue(Screens.describe(list, 21).startsWith("张三|图文|该问题已被拒绝|"));
        // A second tap, with nothing left to load, must neither add nor repeat rows.
        footer.performClick();
        Screens.settle();
        assertEquals(21, TestSupport.rows(list));

        // Closing D1001 on the server and then pulling reloads from the first page. That gives 20
        // rows again, with D1001 on top shown as closed.
        ImServer.operate("D1001", "FINISHED");
        pull(list);
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 20);
        assertTrue(Screens.describe(list, 1).startsWith("张三|图文|该问题已关闭|"));
        // The refresh rewrote CountKey from 5 to 0.
        assertEquals(0, new SettingManagerUtils(main).getParam("CountKey", -1));
    }

    @Test
    public void pushedMessageAndOperationUpdateTheirRow() throws Exception {
        InitMainActivity main = Screens.login("13800000001").get();
        ListView list = Screens.list(main, DialogueFragment.class, 8);
        // A pushed text moves D1003 to the top with that text and unread 1, and the former top row
        // drops to 2.
        Screens.push("D1003", "MESSAGE", Screens.text("血压今天130/85"));
        assertTrue(Screens.describe(list, 1).matches("王芳\\|包周\\|血压今天130/85\\|\\d\\d:\\d\\d\\|1"));
        assertTrue(Screens.describe(list, 2).startsWith("张三|"));
        // An OPERATE push for D1005 marks it closed and also moves it to the top with unread 1.
        Screens.push("D1005", "OPERATE", "{\"NAME\":\"赵丽\",\"OPERATION\":\"FINISHED\"}");
        assertTrue(Screens.describe(list, 1).matches("赵丽\\|免费\\|该问题已关闭\\|\\d\\d:\\d\\d\\|1"));
        // D9999 is not one of this doctor's consultations, so no row is added and the order is
        // unchanged.
        Screens.push("D9999", "MESSAGE", Screens.text("别的医生的咨询"));
        assertEquals(8, TestSupport.rows(list));
        assertTrue(Screens.describe(list, 1).startsWith("赵丽|"));
    }

    @Test
    public void emptyListOffersRefreshAndExpiredSessionLogsOut() throws Exception {
        // Account 13800000005 starts with no consultations.
        InitMainActivity main = Screens.login("13800000005").get();
        ListView list = Screens.list(main, DialogueFragment.class, 0);
        // An empty list gets a second header, the empty view whose content_layout is shown.
        TestSupport.waitUntil(() -> list.getHeaderViewsCount() == 2);
        assertEquals(0, TestSupport.rows(list));
        assertTrue(Screens.row(list, 1).findViewById(R.id.content_layout).isShown());
        ImServer.newConsultation("13800000005", "P006", "FREE", "孩子咳嗽");
        // The count is set to 1 before the pull, and after the refresh quantity_hint must be GONE.
        main.setCount(1);
        pull(list);
        TestSupport.waitUntil(() -> TestSupport.rows(list) == 1);
        // The empty-view header is removed once a row exists.
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(Screens.describe(list, 1).startsWith("刘洋|免费|向你发出咨询|"));
        assertEquals(View.GONE, main.findViewById(R.id.quantity_hint).getVisibility());

        // After Store.reset the next pull is answered as an expired login. The screen then
        // finishes, opens LoginActivity, clears the saved login bean and shows the expiry toast.
        Store.reset();
        pull(list);
        TestSupport.waitUntil(() -> main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default "x" tells a stored empty string apart from a missing key, so this proves the
        // bean was overwritten with "".
        assertEquals("", new SettingManagerUtils(main).getParam("UserLoginBeanObjKey", "x"));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedMainScreenNoLongerListensForPushes() throws Exception {
        ActivityController<InitMainActivity> main = Screens.login("13800000001");
        Screens.list(main.get(), DialogueFragment.class, 8);
        main.get().findViewById(R.id.collect).performClick();
        Screens.list(main.get(), CollectFragment.class, 2);
        // Both tabs were opened before the screen is destroyed, so an empty result means no
        // fragment left its gopush_receiver receiver registered.
        main.pause().stop().destroy();
        assertTrue(shadowOf(TestSupport.app()).getReceiversForIntent(new Intent("gopush_receiver")).isEmpty());
    }

    @Test
    public void recycledRowShowsItsOwnPortraitOrNone() throws Exception {
        InitMainActivity main = Screens.login("13800000001").get();
        ArrayList<MyDialogListBean> rows = new ArrayList<>();
        // Three portraits are bound in turn through one reused row: a URL, null and the
        // placeholder value.
        for (String portrait : new String[]{Store.BASE + "/img/patient-P001.png", null, "无"}) {
            rows.add(new MyDialogListBean());
            rows.get(rows.size() - 1).setPortrait(portrait);
        }
        ConsultationFragmentAdapter adapter = new ConsultationFragmentAdapter(main, rows);
        View row = adapter.getView(0, null, null);
        NetworkImageView icon = (NetworkImageView) row.findViewById(R.id.user_icon);
        assertEquals(Store.BASE + "/img/patient-P001.png", icon.getImageURL());
        // Rebinding the reused view to a row with a null portrait must clear the previous URL.
        assertNull(((NetworkImageView) adapter.getView(1, row, null).findViewById(R.id.user_icon)).getImageURL());
        // Binds the URL again so the next check also starts from a view that has one.
        adapter.getView(0, row, null);
        // The placeholder value must leave the image URL empty as well.
        assertNull(((NetworkImageView) adapter.getView(2, row, null).findViewById(R.id.user_icon)).getImageURL());
    }

    /** Drags the list down past its header and lets go. */
    static void pull(ListView list) {
        // All events share one timestamp. The down at y=100 and the moves in 50 px steps to 500
        // give a 400 px drag for the list to track.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 500; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lets go at the bottom of the drag, which triggers the refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
