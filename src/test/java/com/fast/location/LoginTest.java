package com.fast.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.fast.charge.R;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityRegister;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    private static ActivityLogin loginScreen() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready when this returns.
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    /** Clicks the view and waits for the toast that the server's answer brings. */
    private static void clickAndExpect(Activity a, int id, String toast) {
        // Whatever click returns is ignored here. The expected toast only appears once the server
        // answers, so a condition on the latest toast is handed to waitFor.
        click(a, id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String wrong(String code) {
        // Gives a code that always differs from the issued one: "000000" maps to "111111", and any
        // other code, such as "482915", maps to "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    private static ActivityRegister openRegister(ActivityLogin login, int button, int model) {
        // The register button is expected to open mode 0 and the forget-password button mode 1.
        // The -1 default makes a missing "pwd_model" extra fail the second assertion.
        login.findViewById(button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityRegister.class.getName(), intent.getComponent().getClassName());
        assertEquals(model, intent.getIntExtra("pwd_model", -1));
        // The register screen is built from the same intent, so it reads the same mode the login
        // screen sent.
        return Robolectric.buildActivity(ActivityRegister.class, intent).setup().get();
    }

    /** Waits for the register screen to close with its result and hands that result to the login screen. */
    private static void returnResult(ActivityLogin login, ActivityRegister register) {
        // The register screen finishes only after the server's answer arrives, so the result code
        // and intent are read after it is finishing.
        waitFor(register::isFinishing);
        ShadowActivity shadow = shadowOf(register);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Separately built activities do not pass results to each other, so the register screen's
        // result is delivered to the login screen here. On RESULT_OK the login screen is expected
        // to close.
        shadowOf(login).receiveResult(register.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(login.isFinishing());
    }

    private static void logInByPassword(String phone, String password) {
        ActivityLogin a = loginScreen();
        type(a, R.id.account_et, phone);
        // The screen starts in code mode, where et_pwd is hidden. One toggle switches to password
        // mode.
        a.findViewById(R.id.tv_login_type).performClick();
        type(a, R.id.et_pwd, password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        click(a, R.id.login_btn);
        waitFor(a::isFinishing);
    }

    @Test
    public void homeMineOpensLoginWhenLoggedOut() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        home.findViewById(R.id.tv_mine).performClick();
        // With no one logged in, the "mine" tab starts the login screen instead of a profile.
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getVerifyCode() {
        ActivityLogin a = loginScreen();
        // An empty phone is refused locally, and click's returned text is compared with the toast.
        assertEquals("手机号不能为空", click(a, R.id.tv_getcode));

        type(a, R.id.account_et, "13930000001");
        requestCode(a, R.id.tv_getcode, "13930000001");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView button = a.findViewById(R.id.tv_getcode);
        // After a send, the button shows a countdown starting with "重新获取 " and stays unclickable
        // while it runs.
        assertTrue(button.getText().toString().startsWith("重新获取 "));
        assertFalse(button.isClickable());
    }

    @Test
    public void logInByCode() {
        String phone = "13930000002";
        ActivityLogin a = loginScreen();
        assertEquals("手机号不能为空", click(a, R.id.login_btn));
        type(a, R.id.account_et, phone);
        assertEquals("验证码不能为空", click(a, R.id.login_btn));
        String code = requestCode(a, R.id.tv_getcode, phone);
        // The wrong code is typed with the box unticked, so the privacy toast shows that this
        // check comes before any server call.
        type(a, R.id.password_et, wrong(code));
        assertEquals("请确认已阅读《隐私政策》后在提交", click(a, R.id.login_btn));

        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        clickAndExpect(a, R.id.login_btn, "验证码错误");
        // After a refused code, the screen stays open and no account is saved.
        assertFalse(a.isFinishing());
        assertFalse(AccountProvider.isLogined());

        type(a, R.id.password_et, code);
        click(a, R.id.login_btn);
        waitFor(a::isFinishing);
        UserInfo user = AccountProvider.getCurrentUser();
        assertTrue(AccountProvider.isLogined());
        assertEquals(phone, user.telephone);
        // The expected nickname uses the phone's last four digits: 13930000002 gives 0002.
        assertEquals("用户0002", user.nickName);
        // The saved token must be the one the store holds for this member, and the push service
        // must be bound to the phone as its account.
        assertEquals(StandInServer.store().member(phone).token, user.memberToken);
        assertEquals(phone, ((PushServiceFactory.LocalPushService) PushServiceFactory.getCloudPushService()).getBoundAccount());
    }

    @Test
    public void registerThenLogInByPassword() {
        String phone = "13930000003";
        ActivityLogin login = loginScreen();
        ActivityRegister r = openRegister(login, R.id.register, 0);
        // Mode 0 is registration: its password hint asks for 6-16 characters and the protocol link
        // is shown.
        assertEquals("请设置6-16位密码", ((EditText) r.findViewById(R.id.password_et)).getHint().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.show_protocol).getVisibility());

        // Checks run in this order: account, password empty, password length, code. "abc12" (5
        // chars) is refused, while "abc123" (6 chars) gets through to the code check.
        assertEquals("账号名不能为空", click(r, R.id.confirm_btn));
        type(r, R.id.account_et, phone);
        assertEquals("密码不能为空", click(r, R.id.confirm_btn));
        type(r, R.id.password_et, "abc12");
        assertEquals("密码至少6位，且包含特殊字符", click(r, R.id.confirm_btn));
        type(r, R.id.password_et, "abc123");
        assertEquals("验证码不能为空", click(r, R.id.confirm_btn));

        String code = requestCode(r, R.id.verify_code_get, phone);
        // The countdown label only starts after the send succeeds, so waiting on it makes sure the
        // code was issued before it is typed.
        waitFor(() -> ((TextView) r.findViewById(R.id.verify_code_get)).getText().toString().startsWith("重新发送("));
        type(r, R.id.verify_et, wrong(code));
        // Server-side failures during registration come back prefixed with "Register Failed: ".
        clickAndExpect(r, R.id.confirm_btn, "Register Failed: 验证码错误");
        type(r, R.id.verify_et, code);
        click(r, R.id.confirm_btn);
        returnResult(login, r);

        ActivityLogin a = loginScreen();
        type(a, R.id.account_et, phone);
        a.findViewById(R.id.tv_login_type).performClick();
        // In password mode, the toggle's label offers code login, the password field is visible
        // and the code row is gone.
        assertEquals("验证码登录", ((TextView) a.findViewById(R.id.tv_login_type)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_pwd).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_verify).getVisibility());
        assertEquals("密码不能为空", click(a, R.id.login_btn));
        type(a, R.id.et_pwd, "abc999");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        clickAndExpect(a, R.id.login_btn, "密码错误");

        type(a, R.id.et_pwd, "abc123");
        click(a, R.id.login_btn);
        waitFor(a::isFinishing);
        assertTrue(AccountProvider.isLogined());
        assertEquals(phone, AccountProvider.getCurrentUser().telephone);
    }

    @Test
    public void resetPasswordThenLogIn() {
        String phone = "13930000004";
        ActivityLogin login = loginScreen();
        ActivityRegister r = openRegister(login, R.id.register, 0);
        type(r, R.id.account_et, phone);
        type(r, R.id.password_et, "first1");
        type(r, R.id.verify_et, requestCode(r, R.id.verify_code_get, phone));
        click(r, R.id.confirm_btn);
        returnResult(login, r);

        login = loginScreen();
        // Forget-password opens mode 1: the hint asks for a new password and the protocol link is
        // hidden.
        r = openRegister(login, R.id.forget_pwd, 1);
        assertEquals("请输入6-16位新密码", ((EditText) r.findViewById(R.id.password_et)).getHint().toString());
        assertEquals(View.GONE, r.findViewById(R.id.show_protocol).getVisibility());
        type(r, R.id.account_et, phone);
        type(r, R.id.password_et, "xy#7&89");
        String code = requestCode(r, R.id.verify_code_get, phone);
        type(r, R.id.verify_et, wrong(code));
        // Reset failures carry their own prefix, "Reset password failed: ".
        clickAndExpect(r, R.id.confirm_btn, "Reset password failed: 验证码错误");
        type(r, R.id.verify_et, code);
        click(r, R.id.confirm_btn);
        returnResult(login, r);

        ActivityLogin a = loginScreen();
        type(a, R.id.account_et, phone);
        a.findViewById(R.id.tv_login_type).performClick();
        type(a, R.id.et_pwd, "first1");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        // After the reset, the first password is refused and only the new one logs in.
        clickAndExpect(a, R.id.login_btn, "密码错误");
        logInByPassword(phone, "xy#7&89");
        assertTrue(AccountProvider.isLogined());
    }

    @Test
    public void staleAndUsedCodesAreRefused() {
        String phone = "13930000005";
        ActivityLogin a = loginScreen();
        type(a, R.id.account_et, phone);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        String first = requestCode(a, R.id.tv_getcode, phone);
        String second = requestCode(a, R.id.tv_getcode, phone);
        // If the server re-issued the same code, there is no stale code to try and this step is
        // skipped. Otherwise the first code must be refused once the second one exists.
        if (!first.equals(second)) {
            type(a, R.id.password_et, first);
            clickAndExpect(a, R.id.login_btn, "验证码错误");
        }
        type(a, R.id.password_et, second);
        click(a, R.id.login_btn);
        waitFor(a::isFinishing);
        String token = AccountProvider.getCurrentUser().memberToken;

        // A code that has already been used is refused on a fresh login screen.
        ActivityLogin again = loginScreen();
        type(again, R.id.account_et, phone);
        type(again, R.id.password_et, second);
        ((CheckBox) again.findViewById(R.id.checkbox)).setChecked(true);
        clickAndExpect(again, R.id.login_btn, "验证码错误");
        // The refused attempt must not replace the logged-in user, so the token stays the same.
        assertEquals(token, AccountProvider.getCurrentUser().memberToken);
    }

    @Test
    public void modeSwitchClearsInputsAndCodeRequestsFollowTheAccount() {
        ActivityLogin a = loginScreen();
        // The code typed in code mode and the password typed in password mode must both be cleared
        // by the toggle, even after switching back.
        type(a, R.id.password_et, "123456");
        a.findViewById(R.id.tv_login_type).performClick();
        type(a, R.id.et_pwd, "secret");
        a.findViewById(R.id.tv_login_type).performClick();
        assertEquals("密码登录", ((TextView) a.findViewById(R.id.tv_login_type)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.et_pwd).getVisibility());
        assertEquals("", ((EditText) a.findViewById(R.id.password_et)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.et_pwd)).getText().toString());

        // Both register screens come from the same login screen; getNextStartedActivity consumes
        // each intent, so the second call sees only the forget-password launch.
        ActivityRegister register = openRegister(a, R.id.register, 0);
        type(register, R.id.account_et, "13800000001");
        // 13800000001 is expected to be registered already, so a registration code for it is
        // refused.
        clickAndExpect(register, R.id.verify_code_get, "Get verify code failed: 该手机号已注册");
        ActivityRegister reset = openRegister(a, R.id.forget_pwd, 1);
        type(reset, R.id.account_et, "13930000006");
        // Reset codes are refused for an unregistered number, and the button keeps its idle label
        // with no countdown started.
        clickAndExpect(reset, R.id.verify_code_get, "Get verify code failed: 该手机号未注册");
        assertEquals("发送验证码", ((TextView) reset.findViewById(R.id.verify_code_get)).getText().toString());
    }
}
