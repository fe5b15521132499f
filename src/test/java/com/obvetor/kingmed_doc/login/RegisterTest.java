/*
 * Walks the registration and forgotten-password screens as a user would: opens them from a fresh
 * login screen, types, clicks, and reads toasts, button texts and started intents. A code button
 * sends a request, the test waits for the reply dialog to close, and a sixty-second countdown then
 * disables both code buttons; Screens.seconds moves the main looper clock forward to drive it.
 * Store.lastCode supplies the code issued for a phone, and wrongCode derives one that cannot match
 * it. Registration leads to PasswordSetActivity and then ImproveInfoActivity, while a successful
 * reset finishes the forget screen so the new password can log in.
 */
package com.obvetor.kingmed_doc.login;

import static com.obvetor.kingmed_doc.login.Screens.login;
import static com.obvetor.kingmed_doc.login.Screens.seconds;
import static com.obvetor.kingmed_doc.TestSupport.text;
import static com.obvetor.kingmed_doc.login.Screens.toastOf;
import static com.obvetor.kingmed_doc.TestSupport.type;
import static com.obvetor.kingmed_doc.login.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.obvetor.kingmed_doc.AppTestRunner;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.TestSupport;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.ForgetPasswordActivity;
import com.obvetor.kingmed_doc.module.Login.ImproveInfoActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.Login.PasswordSetActivity;
import com.obvetor.kingmed_doc.module.Login.RegisterActivity;
import com.obvetor.kingmed_doc.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** L5 codes with the countdown, L6 register with the code, L7 set the password and activate; L11 forgot password. */
@RunWith(AppTestRunner.class)
public class RegisterTest {

    /**
     * NEW_PHONE is used as a number with no account yet; REGISTERED already has one and so can
     * reset its password.
     */
    static final String NEW_PHONE = "13900000099";
    static final String REGISTERED = "13800000005";

    @Before
    public void setUp() throws Exception {
        TestSupport.servers();
    }

    /**
     * Opens registration through the login screen's Register button and fills in NEW_PHONE, so the
     * code buttons have a valid number to send.
     */
    static RegisterActivity openRegister() {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.Register).performClick();
        RegisterActivity register = TestSupport.next(RegisterActivity.class);
        type(register, R.id.PhoneNum, NEW_PHONE);
        return register;
    }

    @Test
    public void registerWithTheSmsCodeThenSetThePassword() throws Exception {
        RegisterActivity register = openRegister();
        register.findViewById(R.id.MsgButton).performClick();
        waitForReply();
        // The code Store recorded for this phone exists only after the reply awaited above.
        type(register, R.id.ValidateCode, Store.lastCode(NEW_PHONE));
        register.findViewById(R.id.Submit).performClick();
        Screens.waitForScreen();
        // Registration closes once the code is accepted and the password screen has started.
        assertTrue(register.isFinishing());

        PasswordSetActivity set = TestSupport.next(PasswordSetActivity.class);
        type(set, R.id.NewPassword, "abc123");
        type(set, R.id.NewPasswordConfirm, "abc123");
        set.findViewById(R.id.Submit).performClick();
        Screens.waitForScreen();
        // Setting the password moves on to ImproveInfoActivity and keeps the phone in PHONENUM.
        assertEquals(NEW_PHONE, TestSupport.next(ImproveInfoActivity.class).getIntent().getStringExtra("PHONENUM"));
        assertEquals(Store.md5("abc123"), Screens.prefs().getParam("PASSWORD", ""));   // not the password itself

        // The new account logs in with its password but, with its details still missing, lands on
        // ImproveInfoActivity again.
        login(NEW_PHONE, "abc123");
        TestSupport.next(ImproveInfoActivity.class);
    }

    @Test
    public void voiceCodeCountsDownSixtySeconds() {
        RegisterActivity register = openRegister();
        Button voice = (Button) register.findViewById(R.id.VoiceButton);
        Button sms = (Button) register.findViewById(R.id.MsgButton);
        // Voice and SMS share one countdown: after the reply both are disabled, and the clicked
        // button shows the seconds left.
        voice.performClick();
        waitForReply();
        assertEquals("60秒后重新获取", voice.getText().toString());
        assertFalse(sms.isClickable() || voice.isClickable());
        // 60 − 30 leaves 30 seconds; after another 30 the countdown ends, both buttons get their
        // own labels back and become clickable.
        seconds(30);
        assertEquals("30秒后重新获取", voice.getText().toString());
        seconds(30);
        assertEquals("语音获取验证码", voice.getText().toString());
        assertEquals("短信获取验证码", sms.getText().toString());
        assertTrue(sms.isClickable() && voice.isClickable());
    }

    @Test
    public void registerAndPasswordChecks() {
        RegisterActivity register = openRegister();
        // Each toastOf call clicks once and reads the toast; the code buttons and Submit run their
        // own checks before sending any request.
        type(register, R.id.PhoneNum, "");
        assertEquals("请输入手机号", toastOf(register, R.id.MsgButton));
        type(register, R.id.PhoneNum, "1390000009");
        assertEquals("手机号码格式有误，请重新输入！", toastOf(register, R.id.VoiceButton));
        // Submit refuses while no code has been fetched, even with a phone typed in.
        assertEquals("还没成功获取验证码", toastOf(register, R.id.Submit));
        type(register, R.id.PhoneNum, "13800000001");   // registered already: no sequence
        register.findViewById(R.id.MsgButton).performClick();
        waitForReply();
        // An already registered phone gets a reply but no code sequence, so Submit still refuses.
        assertEquals("还没成功获取验证码", toastOf(register, R.id.Submit));

        // 61 seconds outlasts the 60-second countdown started above, so MsgButton is clickable
        // again for the new phone.
        seconds(61);
        type(register, R.id.PhoneNum, NEW_PHONE);
        register.findViewById(R.id.MsgButton).performClick();
        waitForReply();
        assertEquals("验证码为空，请输入验证码！", toastOf(register, R.id.Submit));
        // wrongCode never equals the issued code, so the server answers with the error toast.
        type(register, R.id.ValidateCode, Screens.wrongCode(Store.lastCode(NEW_PHONE)));
        register.findViewById(R.id.Submit).performClick();
        Screens.waitForToast("验证码错误");

        // Built directly with a token the server never issued, to check the screen's own rules
        // first and then the server's refusal.
        PasswordSetActivity set = Robolectric.buildActivity(PasswordSetActivity.class,
                new Intent().putExtra("PHONENUM", NEW_PHONE).putExtra("TOKEN", "Tstale")).setup().get();
        // The checks run in order: an empty password, five characters when six is the minimum,
        // then a confirmation that differs by one character.
        assertEquals("请输入密码", toastOf(set, R.id.Submit));
        type(set, R.id.NewPassword, "abc12");
        assertEquals("请输入长度不少于6位的密码", toastOf(set, R.id.Submit));
        type(set, R.id.NewPassword, "abc123");
        type(set, R.id.NewPasswordConfirm, "abc124");
        assertEquals("密码再次输入不正确", toastOf(set, R.id.Submit));
        type(set, R.id.NewPasswordConfirm, "abc123");
        set.findViewById(R.id.Submit).performClick();
        // With every local check passed, the request goes out and the stale TOKEN is refused with
        // the expired-registration toast.
        Screens.waitForToast("注册已失效，请重新注册");
    }

    static ForgetPasswordActivity openForget() {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.ForgetPasswordBut).performClick();
        return TestSupport.next(ForgetPasswordActivity.class);
    }

    @Test
    public void resetThePasswordWithTheSmsCode() throws Exception {
        ForgetPasswordActivity forget = openForget();
        type(forget, R.id.PhoneNum, REGISTERED);
        forget.findViewById(R.id.MsgButton).performClick();
        waitForReply();
        // Only the clicked button shows the countdown; the other one stays disabled for the same
        // time.
        assertEquals("60秒后重新获取", text(forget, R.id.MsgButton));
        assertFalse(forget.findViewById(R.id.VoiceButton).isClickable());
        type(forget, R.id.ValidateCode, Store.lastCode(REGISTERED));
        type(forget, R.id.NewPassword, "newpass1");
        type(forget, R.id.NewPasswordConfirm, "newpass1");
        // Clears older toasts so the toast read once the screen finishes is the reset result.
        ShadowToast.reset();
        forget.findViewById(R.id.Submit).performClick();
        // The screen finishes itself on success, so waiting on isFinishing waits for the reply.
        TestSupport.waitUntil(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // The new password works at login and reaches the main screen.
        Screens.login(REGISTERED, "newpass1");
        assertEquals(InitMainActivity.class.getName(), Screens.startedName());
    }

    @Test
    public void forgetChecksAndCountdownEnd() {
        ForgetPasswordActivity forget = openForget();
        // Each row holds phone, new password, confirmation and the expected Submit toast; the
        // checks run in this order, so each row fixes the one before: empty phone, ten digits, a
        // password of spaces, five characters, a mismatched confirmation, and finally no code
        // fetched.
        String[][] steps = {{"", "", "", "请输入电话号码"}, {"1380000000", "", "", "请输入正确的电话号码"},
                {REGISTERED, " ", "", "请输入新密码"}, {REGISTERED, "abc12", "abc12", "请输入长度不少于6位的新密码"},
                {REGISTERED, "abc123", "abc124", "再次输入新密码不正确"}, {REGISTERED, "abc123", "abc123", "还没成功获取验证码"}};
        for (String[] s : steps) {
            type(forget, R.id.PhoneNum, s[0]);
            type(forget, R.id.NewPassword, s[1]);
            type(forget, R.id.NewPasswordConfirm, s[2]);
            assertEquals(s[3], toastOf(forget, R.id.Submit));
        }
        // The code buttons have their own phone checks, worded differently from Submit's.
        type(forget, R.id.PhoneNum, "");
        assertEquals("请输入手机号", toastOf(forget, R.id.VoiceButton));
        type(forget, R.id.PhoneNum, "1380000000");
        assertEquals("手机号码格式有误，请重新输入！", toastOf(forget, R.id.MsgButton));

        type(forget, R.id.PhoneNum, REGISTERED);
        // The voice request starts the countdown, so the voice button stays disabled until it
        // ends.
        forget.findViewById(R.id.VoiceButton).performClick();
        waitForReply();
        assertEquals("验证码为空，请输入验证码！", toastOf(forget, R.id.Submit));
        type(forget, R.id.ValidateCode, Screens.wrongCode(Store.lastCode(REGISTERED)));
        forget.findViewById(R.id.Submit).performClick();
        Screens.waitForToast("验证码错误");
        // A wrong code keeps the screen open.
        assertFalse(forget.isFinishing());

        // After 61 seconds the countdown is over and both buttons are restored.
        seconds(61);
        assertEquals("语音获取验证码", text(forget, R.id.VoiceButton));
        assertTrue(forget.findViewById(R.id.MsgButton).isClickable());
    }
}
