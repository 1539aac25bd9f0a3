/*
 * Drives the profile screens under Robolectric and checks them against the server's member record.
 * The home's mine tab opens ActivityZone, whose form loads and saves the member's fields.
 * ActivityAccountInfo uploads an avatar picked from the Pictures folder and edits the nickname
 * through ActivityInfoEdit. Each child screen is built from the intent its parent started, and its
 * result is fed back by hand with receiveResult. Every test subscribes to the default EventBus
 * around its run so saves can be checked for the "USERINFO" broadcast. A final test shows that a
 * token the server rejects sends the user to login.
 */
package com.fast.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.fast.charge.R;
import com.fast.location.common.ChargingPileGlobal;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityAccountInfo;
import com.fast.location.ui.ActivityInfoEdit;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityRegister;
import com.fast.location.ui.ActivityZone;
import com.fast.location.ui.image.ActivityPhotoGroup;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 1 and 2: the profile form, the avatar and the nickname. */
public class ProfileTest extends AppTestCase {
    /**
     * Messages of every MessageEvent posted during one test, in order; JUnit makes a new instance
     * per test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void listen() {
        // Registering before any activity is built lets events posted during setup and saves reach
        // onEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void unlisten() {
        // The default bus outlives the test, so without this it would keep delivering to old test
        // instances.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by the annotation and the MessageEvent parameter; with no thread
     * mode set it runs on the posting thread.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void profileFormShowsTheServerAndSaves() {
        // Fields set on this member are what the form must load, and the same object is read again
        // after the save to see what the server stored.
        Store.Member m = member("13910100001");
        m.realName = "张三";
        m.carNo = "沪A12345";
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        home.findViewById(R.id.tv_mine).performClick();
        // A where value of 1 marks the mine tab; with it ActivityZone starts nothing by itself,
        // which is checked after the form loads.
        Intent intent = nextStarted(home);
        assertEquals(ActivityZone.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("where", -1));

        ActivityZone zone = Robolectric.buildActivity(ActivityZone.class, intent).setup().get();
        // The form fills asynchronously, so the test waits on one field first; the nickname
        // default follows the phone's last four digits, 13910100001 giving 用户0001.
        waitFor(() -> text(zone, R.id.et_real_name).equals("张三"));
        assertEquals("用户0001", text(zone, R.id.et_nickname));
        assertEquals("沪A12345", text(zone, R.id.et_car_no));
        assertEquals(null, nextStarted(zone));

        ((EditText) zone.findViewById(R.id.et_nickname)).setText("充电小王");
        ((EditText) zone.findViewById(R.id.et_car_brand)).setText("比亚迪");
        // Only nickname and car brand were edited; the real name check below shows untouched
        // fields keep their values after the save.
        zone.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("充电小王", m.nickName);
        assertEquals("比亚迪", m.carBrand);
        assertEquals("张三", m.realName);
        assertEquals("充电小王", AccountProvider.getCurrentUser().nickName);
        assertTrue(events.contains("USERINFO"));

        // A second screen built from the same intent reloads from the server, so the edits must
        // have been stored there and not only kept in the first screen's views.
        ActivityZone again = Robolectric.buildActivity(ActivityZone.class, intent).setup().get();
        waitFor(() -> text(again, R.id.et_nickname).equals("充电小王"));
        assertEquals("比亚迪", text(again, R.id.et_car_brand));
    }

    @Test
    public void zoneRowsAndWhereZero() {
        login("13910100002");
        // With where set to 0, ActivityZone starts ActivityAccountInfo during setup, so that
        // intent is already queued before any row is clicked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityZone.class).putExtra("where", 0);
        ActivityZone zone = Robolectric.buildActivity(ActivityZone.class, intent).setup().get();
        assertEquals(ActivityAccountInfo.class.getName(), nextStarted(zone).getComponent().getClassName());
        zone.findViewById(R.id.ll_account).performClick();
        assertEquals(ActivityAccountInfo.class.getName(), nextStarted(zone).getComponent().getClassName());
        zone.findViewById(R.id.ll_order).performClick();
        assertTrue(nextStarted(zone).getComponent().getClassName().endsWith("ActivityOrderList"));
        zone.findViewById(R.id.ll_message).performClick();
        assertTrue(nextStarted(zone).getComponent().getClassName().endsWith("ActivityMessageList"));
    }

    @Test
    public void avatarFromPicturesAndNickname() throws Exception {
        Store.Member m = member("13910100003");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The picker lists this folder, so the grid's count of 1 holds only while me.png is the
        // only picture in it.
        pictures.mkdirs();
        File png = new File(pictures, "me.png");
        // A 40 by 40 image with one red pixel; its PNG bytes are kept to compare with what the
        // server later serves.
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        img.setRGB(10, 10, 0xFF0000);
        ImageIO.write(img, "png", png);
        byte[] pngBytes = Files.readAllBytes(png.toPath());

        ActivityAccountInfo info = Robolectric.buildActivity(ActivityAccountInfo.class).setup().get();
        assertEquals("用户0003", text(info, R.id.nickname_tv));
        assertEquals("13910100003", text(info, R.id.mobile_tv));

        // Avatar: the picker lists the Pictures folder; one tap picks and returns.
        info.findViewById(R.id.avatar_ly).performClick();
        Intent pick = nextStarted(info);
        assertEquals(ActivityPhotoGroup.class.getName(), pick.getComponent().getClassName());
        // The picker is asked with num 0, and a single tap then finishes it with RESULT_OK.
        assertEquals(0, pick.getIntExtra("num", -1));
        ActivityPhotoGroup picker = Robolectric.buildActivity(ActivityPhotoGroup.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gv_photos);
        assertEquals(1, grid.getAdapter().getCount());
        // Passing a view from the adapter makes the grid run its item click listener for position
        // 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(picker.isFinishing());
        ShadowActivity sp = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, sp.getResultCode());
        // The picked path is also held in the static ChargingPileGlobal.sSelectLocalImagePaths
        // list, as well as whatever the result intent carries.
        assertEquals(Arrays.asList(png.getPath()), ChargingPileGlobal.sSelectLocalImagePaths);
        // Delivers onActivityResult to the account screen, which starts the upload.
        shadowOf(info).receiveResult(pick, sp.getResultCode(), sp.getResultIntent());
        // The upload counts as done once headImage holds a URL with /uploads/, and the server
        // member must hold the same URL.
        waitFor(() -> AccountProvider.getCurrentUser().headImage.contains("/uploads/"));
        String url = AccountProvider.getCurrentUser().headImage;
        assertEquals(url, m.headImage);
        // Downloading the URL and comparing bytes proves the file reached the server unchanged.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            assertArrayEquals(pngBytes, out.toByteArray());
        }
        ImageView avatar = info.findViewById(R.id.avatar);
        // A drawable from a Glide class shows the avatar was loaded through Glide.
        waitClock(10, () -> avatar.getDrawable() != null && avatar.getDrawable().getClass().getName().contains("glide"));

        // Nickname: edited in ActivityInfoEdit and saved on the server and in the account.
        info.findViewById(R.id.nickname_ly).performClick();
        Intent edit = nextStarted(info);
        // The editor gets the current nickname as before_edit_info and prefills its field with it.
        assertEquals("用户0003", edit.getStringExtra("before_edit_info"));
        ActivityInfoEdit editor = Robolectric.buildActivity(ActivityInfoEdit.class, edit).setup().get();
        assertEquals("用户0003", text(editor, R.id.et_info));
        ((EditText) editor.findViewById(R.id.et_info)).setText("");
        // An empty value only raises a toast and keeps the editor open, so no result is sent.
        editor.findViewById(R.id.tv_save).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.et_info)).setText("阿明");
        editor.findViewById(R.id.tv_save).performClick();
        ShadowActivity se = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, se.getResultCode());
        // The nickname is saved only after the result reaches the account screen, hence the wait
        // for both the server member and the local account.
        shadowOf(info).receiveResult(edit, se.getResultCode(), se.getResultIntent());
        waitFor(() -> "阿明".equals(m.nickName) && "阿明".equals(AccountProvider.getCurrentUser().nickName));
        waitFor(() -> events.contains("USERINFO"));
        // Changing the nickname must leave the uploaded avatar URL in place.
        assertEquals(url, m.headImage);
        assertEquals("阿明", text(info, R.id.nickname_tv));

        info.findViewById(R.id.modify_pwd).performClick();
        Intent pwd = nextStarted(info);
        assertEquals(ActivityRegister.class.getName(), pwd.getComponent().getClassName());
        // The password row reuses ActivityRegister, selected by pwd_model 2.
        assertEquals(2, pwd.getIntExtra("pwd_model", -1));
    }

    @Test
    public void expiredLoginOnTheProfileOpensLogin() {
        login("13910100004");
        UserInfo stale = AccountProvider.getCurrentUser();
        // saveAccount stores the unknown token so the profile's next request carries it; the
        // server rejects it and the screen finishes, opens ActivityLogin and clears the login.
        stale.memberToken = "no-such-token";
        AccountProvider.saveAccount(stale);
        // Built without an intent, so the where extra is absent.
        ActivityZone zone = Robolectric.buildActivity(ActivityZone.class).setup().get();
        waitFor(zone::isFinishing);
        assertEquals(ActivityLogin.class.getName(), nextStarted(zone).getComponent().getClassName());
        assertFalse(AccountProvider.isLogined());
    }
}
