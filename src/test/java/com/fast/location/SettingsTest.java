/*
 * Covers the settings screen and the screens its rows open: change phone, change password,
 * feedback, cache clearing, the version check, the server's text pages, logout, account deletion
 * and the rows that need a login. Each row is clicked, the started intent is checked, and the
 * target screen is built from that intent. Validation is walked one rule at a time by reading the
 * toast each click gives, before a valid submit is checked against the server's store and the
 * locally saved account. Confirmations go through a dialog found after idling the main looper, and
 * an EventBus listener records the messages posted during each test.
 */
package com.fast.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.fast.charge.R;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.model.UserInfoDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityChangePassword;
import com.fast.location.ui.ActivityChangePhone;
import com.fast.location.ui.ActivityFeedBack;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivitySetting;
import com.fast.location.ui.ActivityZone;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.utils.HttpUtils;
import com.fast.location.widget.PublicShowActivity;
import com.fast.server.StandInServer;
import com.fast.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 3 and 4: change phone and password, and the settings rows. */
public class SettingsTest extends AppTestCase {
    /**
     * Messages of every MessageEvent posted during one test, in order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void listen() {
        // Registering must precede the click whose broadcast is checked, such as the logout's
        // "SUCCESS".
        EventBus.getDefault().register(this);
    }

    @After
    public void unlisten() {
        // The default bus outlives the test, so this instance has to leave it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    private static ActivitySetting settings() {
        // Each call builds a fresh screen; logOut uses two of them to see that both react.
        return Robolectric.buildActivity(ActivitySetting.class).setup().get();
    }

    /** Taps a settings row and opens the screen it starts. */
    private static <T extends Activity> T open(ActivitySetting s, int row, Class<T> type) {
        s.findViewById(row).performClick();
        Intent intent = nextStarted(s);
        // The class is checked before building, and a row that started nothing fails here because
        // the intent is null.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The warning dialog's commit button. */
    private static void confirmDialog() {
        // Running pending main-thread work first makes the dialog show before ShadowDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void changePhone() {
        Store.Member m = member("13910200001");
        ActivityChangePhone a = open(settings(), R.id.layout_2, ActivityChangePhone.class);
        // The number on screen comes from the logged-in member created just above.
        assertEquals("当前账号：13910200001", text(a, R.id.tv_current_phone));
        // click returns the toast a tap raises; the rules fire in order: phone empty, new phone
        // empty, then code empty.
        assertEquals("手机号不能为空", click(a, R.id.tv_getverifycode));
        assertEquals("新手机号不能为空", click(a, R.id.tv_edit_phone));
        type(a, R.id.et_new_phone, "13910200002");
        assertEquals("验证码不能为空", click(a, R.id.tv_edit_phone));
        // requestCode gives the code sent for the number, and the wrong code is whichever of
        // 000000 and 111111 differs from it.
        String code = requestCode(a, R.id.tv_getverifycode, "13910200002");
        type(a, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.tv_edit_phone).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // The second try uses a newly requested code.
        code = requestCode(a, R.id.tv_getverifycode, "13910200002");
        type(a, R.id.et_verify_code, code);
        a.findViewById(R.id.tv_edit_phone).performClick();
        waitFor(a::isFinishing);
        assertEquals("13910200002", m.telephone);
        assertEquals("13910200002", AccountProvider.getCurrentUser().telephone);
        // After the change the server member, the local account and the push account bound to the
        // device all hold the new number.
        assertEquals("13910200002", ((PushServiceFactory.LocalPushService) PushServiceFactory.getCloudPushService()).getBoundAccount());
    }

    @Test
    public void changePassword() {
        login("13910200003");
        ActivityChangePassword a = open(settings(), R.id.layout_8, ActivityChangePassword.class);
        assertEquals("当前账号：13910200003", text(a, R.id.tv_pwd_current_phone));
        // Checks run in this order: new password empty, its length (12345 has 5 characters),
        // confirmation empty, confirmation length, mismatch, then code empty.
        assertEquals("密码不能为空", click(a, R.id.tv_edit_pwd));
        type(a, R.id.et_new_pwd, "12345");
        assertEquals("请输入长度6-20位的密码", click(a, R.id.tv_edit_pwd));
        type(a, R.id.et_new_pwd, "secret88");
        assertEquals("请确认密码", click(a, R.id.tv_edit_pwd));
        type(a, R.id.et_new_pwd_confirm, "12345");
        assertEquals("请输入长度6-20位的密码", click(a, R.id.tv_edit_pwd));
        type(a, R.id.et_new_pwd_confirm, "secret99");
        assertEquals("两次输入的密码不同", click(a, R.id.tv_edit_pwd));
        type(a, R.id.et_new_pwd_confirm, "secret88");
        assertEquals("验证码不能为空", click(a, R.id.tv_edit_pwd));

        type(a, R.id.et_pwd_verify_code, requestCode(a, R.id.tv_getverifycode, "13910200003"));
        a.findViewById(R.id.tv_edit_pwd).performClick();
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with a password other than the one just set is refused, and the new one
        // returns code "0".
        UserInfoDao wrong = answer(UserInfoDao.class, cb -> HttpInterface.getLogin("13910200003", "", "secret99", cb));
        assertEquals("密码错误", wrong.getMsg());
        UserInfoDao right = answer(UserInfoDao.class, cb -> HttpInterface.getLogin("13910200003", "", "secret88", cb));
        assertEquals("0", right.getCode());
    }

    @Test
    public void clearCacheVersionAndPages() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiles/t1.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1536 bytes show as 1.5KB, that is 1536 divided by 1024.
            out.write(new byte[1536]);
        }
        ActivitySetting s = settings();
        assertEquals("1.5KB", text(s, R.id.tv_cache_num));
        // The first clear comes over 1.1 seconds of wall time after the screen opened, while the
        // second follows at once and is refused with the too-frequent toast.
        Thread.sleep(1100);
        s.findViewById(R.id.layout_3).performClick();
        confirmDialog();
        assertEquals("0B", text(s, R.id.tv_cache_num));
        assertFalse(cached.exists());
        s.findViewById(R.id.layout_3).performClick();
        confirmDialog();
        assertEquals("请勿频繁操作！", ShadowToast.getTextOfLatestToast());

        assertEquals("当前已是最新版本！", click(s, R.id.layout_4));

        // Parallel arrays matched by index; for example layout_10 is titled 隐私政策 and loads
        // /register.
        int[] rows = {R.id.layout_6, R.id.layout_7, R.id.layout_9, R.id.layout_10, R.id.layout_11};
        String[] titles = {"使用帮助", "常见问题", "关于我们", "隐私政策", "用户服务协议"};
        String[] paths = {"/help", "/faq", "/about", "/register", "/user"};
        for (int i = 0; i < rows.length; i++) {
            PublicShowActivity page = open(s, rows[i], PublicShowActivity.class);
            assertEquals(titles[i], text(page, R.id.tv_title));
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals(System.getProperty("charge.server") + paths[i], url);
            // The page the WebView loads must also be served by the server with an h2 heading.
            assertTrue(HttpUtils.get(url, null).contains("<h2>"));
        }
    }

    @Test
    public void feedback() {
        Store.Member m = member("13910200004");
        ActivityFeedBack a = open(settings(), R.id.layout_5, ActivityFeedBack.class);
        assertEquals("请输入反馈内容", click(a, R.id.tv_submit));
        // Whitespace-only content is refused like empty content.
        type(a, R.id.et_content, "   ");
        assertEquals("请输入反馈内容", click(a, R.id.tv_submit));
        ((RadioButton) a.findViewById(R.id.rb_type_2)).setChecked(true);
        type(a, R.id.et_content, "3号桩充电枪接触不良");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The newest feedback is the last one in the store's list.
        Store.Feedback f = StandInServer.store().feedbacks.get(StandInServer.store().feedbacks.size() - 1);
        assertEquals(m, f.member);
        assertEquals(2, f.adviceType);
        assertEquals("3号桩充电枪接触不良", f.adviceContent);
    }

    @Test
    public void logOut() {
        login("13910200005");
        // A second screen that is never clicked; its exit button must also go GONE once the logout
        // happens elsewhere.
        ActivitySetting other = settings();
        ActivitySetting s = settings();
        s.findViewById(R.id.layout_1).performClick();
        Intent zone = nextStarted(s);
        assertEquals(ActivityZone.class.getName(), zone.getComponent().getClassName());
        assertEquals(1, zone.getIntExtra("where", -1));
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_exit).getVisibility());

        s.findViewById(R.id.tv_exit).performClick();
        assertFalse(AccountProvider.isLogined());
        assertEquals(View.GONE, s.findViewById(R.id.tv_exit).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tv_exit).getVisibility());
        // Logout posts "SUCCESS" on the bus and finishes the screen that did it.
        assertTrue(events.contains("SUCCESS"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void deleteAccount() {
        login("13910200006");
        // The home is built first to show that deleting the account finishes only the settings
        // screen and leaves the home running.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        ActivitySetting s = settings();
        s.findViewById(R.id.layout_12).performClick();
        confirmDialog();
        waitFor(s::isFinishing);
        // After the confirmed delete the server no longer knows the number, and the local login is
        // cleared.
        assertNull(StandInServer.store().member("13910200006"));
        assertFalse(AccountProvider.isLogined());
        assertFalse(home.isFinishing());
        assertEquals(ActivityLogin.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void aConfirmDialogClosesWhenTheScreenIsRecreated() {
        login("13910200008");
        ActivityController<ActivitySetting> c = Robolectric.buildActivity(ActivitySetting.class).setup();
        c.get().findViewById(R.id.layout_12).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Recreating while the dialog shows must leave no "dlg" fragment behind and no dialog
        // still showing.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(c.get().getFragmentManager().findFragmentByTag("dlg"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowsNeedALogin() {
        AccountProvider.clearLoginInfo();
        ActivitySetting s = settings();
        assertEquals(View.GONE, s.findViewById(R.id.tv_exit).getVisibility());
        // Logged out, each of these five rows opens ActivityLogin instead of its own screen.
        for (int row : new int[]{R.id.layout_1, R.id.layout_2, R.id.layout_5, R.id.layout_8, R.id.layout_12}) {
            s.findViewById(row).performClick();
            assertEquals(ActivityLogin.class.getName(), nextStarted(s).getComponent().getClassName());
        }
    }

    @Test
    public void expiredLoginOnFeedbackOpensLogin() {
        login("13910200007");
        UserInfo stale = AccountProvider.getCurrentUser();
        stale.memberToken = "no-such-token";
        AccountProvider.saveAccount(stale);
        ActivityFeedBack a = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
        type(a, R.id.et_content, "建议");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> !AccountProvider.isLogined());
        assertEquals(ActivityLogin.class.getName(), nextStarted(a).getComponent().getClassName());
        // The server answers "100" to the unknown token, the code the app treats as an expired
        // login.
        assertEquals("100", answer(SuperInfo.class, cb -> HttpInterface.getAccountUnregister("no-such-token", cb)).getCode());
    }
}
