/*
 * Covers the tabbed main screens after a doctor logs in: InitMainActivity's four tabs, the
 * unread-count badge, logging out, the return to login once the server no longer knows the
 * session, and MainActivity's radio tabs. Push.setUp and Push.tearDown wrap every test, and
 * TestSupport.login takes the DOCTOR account to the given activity. Assertions read views,
 * SettingManagerUtils preferences, and the started activities and services through Robolectric
 * shadows, using waitUntil wherever a server reply comes later.
 */
package com.obvetor.kingmed_doc.main;

import static com.obvetor.kingmed_doc.main.Push.DOCTOR;
import static com.obvetor.kingmed_doc.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.MainActivity;
import com.obvetor.kingmed_doc.module.Manu.ManuFragment;
import com.obvetor.kingmed_doc.module.consultation.ConsultationFragment;
import com.obvetor.kingmed_doc.service.CIMConnectorService;
import com.obvetor.kingmed_doc.stub.ImServer;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M1 the main screen and its badge, M5 log out and the forced return to login, M6 MainActivity. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    /**
     * Expected tab labels in index order, checked against the indicator's children.
     */
    private static final String[] TITLES = {"会诊对话", "医生助手", "病人档案", "个人中心"};

    @Before
    public void setUp() throws Exception {
        Push.setUp();
    }

    @After
    public void tearDown() throws Exception {
        Push.tearDown();
    }

    @Test
    public void mainScreenShowsFourTabsAndStartsThePush() throws Exception {
        InitMainActivity main = TestSupport.login(DOCTOR, InitMainActivity.class);
        // Each tab has a top drawable (index 1 of its compound drawables), and only index 3 is
        // selected.
        for (int i = 0; i < 4; i++) {
            TextView tab = (TextView) main.indicator.getChildAt(i);
            assertEquals(TITLES[i], tab.getText().toString());
            assertNotNull(tab.getCompoundDrawables()[1]);
            assertEquals(i == 3, tab.isSelected()); // the first login opens the personal centre
        }
        SettingManagerUtils settings = new SettingManagerUtils(main);
        // Login saves the user id and clears FirstLoginFlag, so later launches open on the first
        // tab.
        assertEquals(DOCTOR, settings.getParam("UserID", ""));
        assertFalse(settings.getParam("FirstLoginFlag", true));
        // The main screen starts CIMConnectorService.
        assertEquals(CIMConnectorService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
        // The title is filled in by a later reply, so the test waits for it.
        TestSupport.waitUntil(() -> "内科\n主任医师".equals(((TextView) main.findViewById(R.id.Title)).getText().toString()));
    }

    @Test
    public void badgeFollowsTheCountAndItsBroadcast() throws Exception {
        InitMainActivity main = TestSupport.login(DOCTOR, InitMainActivity.class);
        TextView badge = (TextView) main.findViewById(R.id.quantity_hint);
        assertEquals(View.GONE, badge.getVisibility());
        // Each count is sent as a broadcast next to the badge text expected: 7 shows as it is, 101
        // (anything over 99) shows as "99+", and 0 hides the badge.
        int[] counts = {7, 101, 0};
        String[] shown = {"7", "99+", null};
        for (int i = 0; i < counts.length; i++) {
            app().sendBroadcast(new Intent("setCount").putExtra("Count", counts[i]));
            // Receivers run on the main looper, so idle delivers the broadcast before the badge is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
            if (shown[i] != null) {
                assertEquals(shown[i], badge.getText().toString());
            }
        }
        main.finish();
        new SettingManagerUtils(main).saveParam("CountKey", 3);
        // FirstLoginFlag is already cleared, so a new InitMainActivity opens on tab 0 and shows
        // the saved CountKey of 3 in the badge.
        InitMainActivity again = Robolectric.buildActivity(InitMainActivity.class).setup().get();
        assertEquals(0, ((ViewPager) again.findViewById(R.id.pager_main)).getCurrentItem()); // not the first login
        assertEquals("3", ((TextView) again.findViewById(R.id.quantity_hint)).getText().toString());
    }

    @Test
    public void logoutFromThePersonalCentre() throws Exception {
        InitMainActivity main = TestSupport.login(DOCTOR, InitMainActivity.class);
        // Starts the push side so the disconnect after logout can be observed.
        Push.start();
        // A nonzero count makes the reset to 0 visible.
        new SettingManagerUtils(main).saveParam("CountKey", 4);
        main.findViewById(R.id.ManuLogoutBtn).performClick();
        // Logout asks for confirmation; clicking the dialog's OK carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        SettingManagerUtils settings = new SettingManagerUtils(main);
        // Logout removes the saved login, sets FirstLoginFlag again so the next login opens the
        // personal centre, and zeroes the count.
        assertEquals("", settings.getParam("UserLoginBeanObjKey", "?"));
        assertTrue(settings.getParam("FirstLoginFlag", false));
        assertEquals(0, settings.getParam("CountKey", -1));
        // The disconnect happens later, so the test waits for it.
        TestSupport.waitUntil(() -> !ImServer.connected(DOCTOR));
        TestSupport.next(LoginActivity.class);
    }

    @Test
    public void failReplyReturnsToLogin() throws Exception {
        InitMainActivity main = TestSupport.login(DOCTOR, InitMainActivity.class);
        // Waits for the first reply so the session is in place before Store.reset.
        TestSupport.waitUntil(() -> "内科\n主任医师".equals(((TextView) main.findViewById(R.id.Title)).getText().toString()));
        Store.reset(); // the server forgets the session
        main.findViewById(R.id.ManuBtn2).performClick(); // the personal centre asks for the service settings
        // The failing reply sends the app back to login with a timeout toast, finishing the main
        // screen and deleting the saved login.
        TestSupport.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("登陆超时，请重新登陆"));
        assertTrue(main.isFinishing());
        assertEquals("", new SettingManagerUtils(main).getParam("UserLoginBeanObjKey", "?"));
        TestSupport.next(LoginActivity.class);
    }

    @Test
    public void mainActivityStartedDirectlySwitchesItsRadioTabs() throws Exception {
        TestSupport.login(DOCTOR, InitMainActivity.class);
        // Clears the services the login started, so the check below sees only what MainActivity
        // starts.
        shadowOf(app()).clearStartedServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CIMConnectorService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
        assertTrue(main.fragments.get(0) instanceof ConsultationFragment && main.fragments.get(0).isVisible());
        // the dialogue list sits below the tab's 会诊对话/我的收藏 header, not over it
        assertNotNull(main.fragments.get(0).getView().findViewById(R.id.friend_list));
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
        // Clicking radio 3 shows ManuFragment and hides tab 0; idle lets the posted fragment
        // change run.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment manu = main.fragments.get(3);
        assertTrue(manu instanceof ManuFragment && manu.isVisible());
        assertFalse(main.fragments.get(0).isVisible());
        // The selected tab gets green text and the pressed icon tab4_psd, while the others keep
        // the dark colour.
        assertEquals(Color.parseColor("#45c01a"), ((RadioButton) tabs.getChildAt(3)).getCurrentTextColor());
        assertEquals(R.drawable.tab4_psd, shadowOf(((RadioButton) tabs.getChildAt(3)).getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(Color.parseColor("#48413b"), ((RadioButton) tabs.getChildAt(0)).getCurrentTextColor());
        // Switching back shows tab 0 again and hides the personal centre.
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.fragments.get(0).isVisible());
        assertFalse(manu.isVisible());
    }
}
