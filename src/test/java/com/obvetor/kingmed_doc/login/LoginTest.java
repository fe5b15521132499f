/*
 * Drives the login screen under Robolectric and checks where each account status leads: the main
 * screen, the improve-info screen, the rejected screen or the wait-for-review screen. Each test
 * types into a fresh LoginActivity through Screens.login, then reads the next started intent, the
 * latest toast and the saved preferences. Order matters because started() takes the intent it
 * returns off the queue, so a later startedName() sees only what was started after it. Saved
 * preferences (PHONENUM, PASSWORD, WAITREVIEW_Flag and the saved login object) carry state from
 * one built activity to the next.
 */
package com.obvetor.kingmed_doc.login;

import static com.obvetor.kingmed_doc.login.Screens.login;
import static com.obvetor.kingmed_doc.login.Screens.prefs;
import static com.obvetor.kingmed_doc.login.Screens.started;
import static com.obvetor.kingmed_doc.login.Screens.startedName;
import static com.obvetor.kingmed_doc.login.Screens.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.ImproveInfoActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.Login.RegisterSuccessActivity;
import com.obvetor.kingmed_doc.module.Login.RejectedActivity;
import com.obvetor.kingmed_doc.module.Login.WaitValidateActivity;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** L3 log in (statuses, checks), L4 saved state; L9 wait for review (WAITREVIEW login), switch account, rejected; L10. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Phone that the waiting-for-review tests use: waitValidate logs in with it, and the approval
     * test saves it as PHONENUM and changes its status in Store.
     */
    static final String WAITING = "13800000002";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the same server setup.
        TestSupport.servers();
    }

    @Test
    public void goodDoctorLogsInToTheMainScreen() throws Exception {
        // A good account with the right password; login returns only once a screen has started or
        // a toast has shown.
        LoginActivity login = login("13800000001", "123456");
        TestSupport.next(InitMainActivity.class);
        // The login screen closes itself when it forwards to the main screen.
        assertTrue(login.isFinishing());
        // The user id comes from the static application bean that the login reply fills in.
        assertEquals("13800000001", KingmedDocApplication.UserLoginBean.getData().getUserID());
        assertEquals("zhangming@example.com", prefs().getParam("ALLIPAY_ACCOUNT", ""));
        // The saved login string must not be empty, because savedStateForwardsFromLogin restores
        // the session from it.
        assertTrue(prefs().getParam("UserLoginBeanObjKey", "").length() > 0);
    }

    @Test
    public void wrongPasswordAndIncompleteAccount() {
        // With a wrong password there is only a toast, and started() returning null shows that no
        // screen was opened.
        login("13800000001", "654321");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // An incomplete account is sent to ImproveInfoActivity with the phone in the PHONENUM
        // extra.
        login("13800000003", "123456");
        assertEquals("13800000003", TestSupport.next(ImproveInfoActivity.class).getIntent().getStringExtra("PHONENUM"));
    }

    @Test
    public void rejectedDoctorGetsTheRejectedScreen() {
        LoginActivity login = login("13800000004", "123456");
        TestSupport.next(RejectedActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void inputChecksStopTheLogin() {
        // Each row holds phone, password and expected toast: an empty phone, ten digits instead of
        // eleven, and a password made only of spaces, which counts as empty.
        String[][] cases = {{"", "123456", "请输入手机号码"}, {"1380000000", "123456", "手机号码格式错误，请重新输入！"},
                {"13800000001", "  ", "登陆密码不能为空，请输入！"}};
        for (String[] c : cases) {
            login(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the three attempts may start a screen.
        assertNull(started());
    }

    @Test
    public void savedStateForwardsFromLogin() {
        login("13800000001", "123456");
        // Takes this login's main-screen intent off the queue, so the next startedName() sees only
        // what the rebuilt login screen starts.
        started();
        // Clearing the in-memory bean makes the check below prove it was restored from the saved
        // preferences.
        KingmedDocApplication.UserLoginBean = null;
        // A new LoginActivity that finds a saved login finishes itself during setup and forwards
        // to the main screen.
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        assertEquals(InitMainActivity.class.getName(), startedName());
        assertEquals("13800000001", KingmedDocApplication.UserLoginBean.getData().getUserID());

        // The saved login is still present here, yet with the review flag set the launch goes to
        // WaitValidateActivity, so the flag wins.
        prefs().saveParam("WAITREVIEW_Flag", true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(WaitValidateActivity.class.getName(), startedName());
    }

    /**
     * Builds the wait screen from the exact intent login started, so it gets the extras login
     * sent, and returns the controller so a test can pause and resume it.
     */
    static ActivityController<WaitValidateActivity> waitValidate() {
        Screens.login(WAITING, "123456");
        ActivityController<WaitValidateActivity> c = Robolectric.buildActivity(WaitValidateActivity.class, started()).setup();
        // Waiting for the progress dialog to close lets the status reply arrive before the test
        // checks anything.
        Screens.waitForReply();
        return c;
    }

    @Test
    public void waitingThenRejected() throws Exception {
        ActivityController<WaitValidateActivity> wait = waitValidate();
        assertNull(started());
        // Login saved the flag and the phone, so a later launch can come back to this screen.
        assertTrue(prefs().getParam("WAITREVIEW_Flag", false));
        assertEquals(WAITING, prefs().getParam("PHONENUM", ""));

        // Changes the status in the stub; the pause and resume make the wait screen ask again, and
        // the REJECTED reply moves it on.
        Store.setAccStatus(WAITING, "REJECTED");
        wait.pause().resume();
        waitForScreen();
        assertTrue(wait.get().isFinishing());
        RejectedActivity rejected = TestSupport.next(RejectedActivity.class);
        // Back from the rejected screen returns to login and clears the flag and the saved phone,
        // so the next launch does not wait again.
        rejected.onBackPressed();
        assertEquals(LoginActivity.class.getName(), startedName());
        assertFalse(prefs().getParam("WAITREVIEW_Flag", true));
        // The default "?" tells a cleared value (empty string) apart from a missing key.
        assertEquals("", prefs().getParam("PHONENUM", "?"));
    }

    @Test
    public void approvedThenLogsInWithTheSavedPassword() throws Exception {
        prefs().saveParam("PHONENUM", WAITING);        // as activate and subvalinfo leave them
        // The password is saved as the Store.md5 hash, the same form registration leaves behind.
        prefs().saveParam("PASSWORD", Store.md5("123456"));
        prefs().saveParam("WAITREVIEW_Flag", true);
        // The status is already GOOD, so the flag sends the launch to the wait screen, and its
        // check moves straight on to RegisterSuccessActivity.
        Store.setAccStatus(WAITING, "GOOD");
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.next(WaitValidateActivity.class);
        waitForScreen();
        RegisterSuccessActivity success = TestSupport.next(RegisterSuccessActivity.class);
        // Approval clears the review flag.
        assertFalse(prefs().getParam("WAITREVIEW_Flag", true));
        // Submit logs in with the saved phone and hashed password and reaches the main screen as
        // WAITING.
        success.findViewById(R.id.Submit).performClick();
        waitForScreen();
        assertEquals(InitMainActivity.class.getName(), startedName());
        assertEquals(WAITING, KingmedDocApplication.UserLoginBean.getData().getUserID());
    }

    @Test
    public void switchAccountAndLeavingSuccess() {
        // The right title button switches account: login starts, the review flag is cleared, and a
        // fresh login screen stays open.
        waitValidate().get().findViewById(R.id.kingmed_rightbtn).performClick();
        assertEquals(LoginActivity.class.getName(), startedName());
        assertFalse(prefs().getParam("WAITREVIEW_Flag", true));
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());

        Activity success = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
        success.findViewById(R.id.Submit).performClick();   // nothing saved: the login screen
        assertEquals(LoginActivity.class.getName(), startedName());
        // The success screen closes as it hands over to login.
        assertTrue(success.isFinishing());
    }
}
