/*
 * Tests binding a payment account and changing the password. Every test resets the stub servers,
 * opens the personal centre for a given phone with Ui.centre, and drives real activities. Toasts
 * are checked for local validation. Results are checked on the stub server's stored fields through
 * Ui.server and in the app's saved settings.
 */
package com.obvetor.kingmed_doc.manu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.Manu.BindPayActivity;
import com.obvetor.kingmed_doc.module.Manu.ManuFragment;
import com.obvetor.kingmed_doc.module.Manu.ModifyPasswordActivity;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** U3 binding an Alipay account, U8 changing the password. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    @Test
    public void bindAlipayClearsTheRedDot() throws Exception {
        // For this account the red dot is visible before binding.
        ManuFragment manu = Ui.centre("13800000005");
        View dot = manu.getView().findViewById(R.id.red_point1);
        assertEquals(View.VISIBLE, dot.getVisibility());
        Ui.click(manu.getView(), R.id.ManuBtn1);
        // The started intent is peeked rather than taken, so that next() can still open the
        // activity and the intent remains available for returning a result later.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        BindPayActivity bind = TestSupport.next(BindPayActivity.class);
        TestSupport.type(bind, R.id.Account, "wangjing@example.cn");
        TestSupport.type(bind, R.id.Name, "王静");
        Ui.click(bind, R.id.Submit);
        Ui.waitToast("绑定成功");
        assertTrue(bind.isFinishing());
        // The server now stores both the account and the real name.
        assertEquals("wangjing@example.cn 王静", Ui.server("13800000005", "account") + " " + Ui.server("13800000005", "accountName"));
        assertEquals("王静", new SettingManagerUtils(bind).getParam("ALLIPAY_NAME", ""));
        // The result code is RESULT_CANCELED, yet the dot still disappears, so the centre
        // refreshes on any return from the bind screen.
        shadowOf(manu.getActivity()).receiveResult(started, Activity.RESULT_CANCELED, null);
        TestSupport.waitUntil(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void alipayChecksAndTheBoundForm() throws Exception {
        Ui.centre("13800000001");
        // This doctor already has an account bound, so the form opens filled in and locked.
        BindPayActivity bind = Robolectric.buildActivity(BindPayActivity.class).setup().get();
        assertEquals("已成功绑定支付宝账号", TestSupport.text(bind, R.id.Msg));
        assertEquals("zhangming@example.com", TestSupport.text(bind, R.id.Account));
        assertFalse(bind.findViewById(R.id.Account).isEnabled());
        Ui.click(bind, R.id.Submit);   // 重新绑定 unlocks the form
        assertTrue(bind.findViewById(R.id.Account).isEnabled());
        // Each case lists the account, the name and the expected toast. A name made only of a
        // space counts as empty, and an address without a top-level domain is rejected as not an
        // email.
        String[][] cases = {{"", "张明", "请输入支付宝账号"}, {"zhangming", "张明", "支付宝账号需要填写email格式"},
                {"zm@example", "张明", "支付宝账号需要填写email格式"}, {"z.m@example.hk", " ", "请输入真实姓名"}};
        for (String[] c : cases) {
            TestSupport.type(bind, R.id.Account, c[0]);
            TestSupport.type(bind, R.id.Name, c[1]);
            Ui.click(bind, R.id.Submit);
            assertEquals(c[2], TestSupport.toast());
        }
        // None of the rejected inputs closes the screen.
        assertFalse(bind.isFinishing());
        TestSupport.type(bind, R.id.Account, "zhang-ming@mail.gz-hospital.com.cn");   // any common address
        TestSupport.type(bind, R.id.Name, "张明");
        Ui.click(bind, R.id.Submit);
        Ui.waitToast("绑定成功");
        assertEquals("zhang-ming@mail.gz-hospital.com.cn", Ui.server("13800000001", "account"));
    }

    /**
     * Fills the current, new and confirm fields, then presses submit.
     */
    private static void change(Activity a, String current, String next, String confirm) {
        TestSupport.type(a, R.id.CurPassword, current);
        TestSupport.type(a, R.id.NewPassword, next);
        TestSupport.type(a, R.id.NewPasswordConfirm, confirm);
        Ui.click(a, R.id.Submit);
    }

    @Test
    public void changePasswordEndsTheSession() throws Exception {
        ManuFragment manu = Ui.centre("13800000001");
        Ui.click(manu.getView(), R.id.ManuBtn5);
        ModifyPasswordActivity change = TestSupport.next(ModifyPasswordActivity.class);
        change(change, "123456", "654321", "654321");
        Ui.waitToast("密码修改成功，请重新登录");
        TestSupport.next(LoginActivity.class);
        assertTrue(change.isFinishing());
        assertTrue(manu.getActivity().isFinishing());
        // A password change clears both the in-memory login and the saved login object.
        assertNull(KingmedDocApplication.UserLoginBean);
        assertEquals("", new SettingManagerUtils(change).getParam("UserLoginBeanObjKey", "x"));
        assertEquals(Store.md5("654321"), Ui.server("13800000001", "password"));
    }

    @Test
    public void passwordChecksAndAWrongCurrentPassword() throws Exception {
        Ui.centre("13800000001");
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Each case lists the current, new and confirm passwords and the expected toast. The last
        // case passes the local checks, so its toast ("原密码错误") only arrives from the server and is
        // awaited after the loop.
        String[][] cases = {{" ", "654321", "654321", "请输入密码"}, {"123456", " ", "", "请输入新密码"},
                {"123456", "12345", "12345", "请输入长度不少于6位的新密码"}, {"123456", "654321", "654320", "再次输入新密码不正确"},
                {"000000", "654321", "654321", null}};
        for (String[] c : cases) {
            change(a, c[0], c[1], c[2]);
            if (c[3] != null) assertEquals(c[3], TestSupport.toast());
        }
        Ui.waitToast("原密码错误");
        assertFalse(a.isFinishing());
        // The stored hash is still that of the old password.
        assertEquals(Store.md5("123456"), Ui.server("13800000001", "password"));
    }
}
