/*
 * Drives the station detail screen, and the screens it opens, against the in-process server,
 * comparing what they show with the server's store. Each test opens the detail through open or
 * shown, which wait for its loads, then taps views and reads the started intents with nextStarted.
 * The server's data is shared by every test in the run, so the test that edits a connector puts it
 * back in a finally block. The location property is cleared after each test.
 */
package com.fast.location;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityChargeDetail;
import com.fast.location.ui.ActivityChargeFeeDetail;
import com.fast.location.ui.ActivityCommentList;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.widget.CircleProgressView;
import com.fast.location.widget.showimage.ImagePagerActivity;
import com.fast.server.StandInServer;
import com.fast.server.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the station detail, its price periods, comments, favourite star, pictures and navigation. */
public class ChargeDetailTest extends AppTestCase {
    /**
     * Every detail screen opened here gets these coordinates. job1 fixes the location at the same
     * point, so its distance reads "0m".
     */
    private static final String LNG = "121.473701", LAT = "31.230416";

    /**
     * Clears the location job1 sets, so later tests in the same process do not start from that
     * fixed position.
     */
    @After
    public void reset() {
        System.clearProperty("charge.location");
    }

    /**
     * Opens a station's detail with the fixed coordinates as its lng and lat extras.
     */
    private static ActivityChargeDetail open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChargeDetail.class)
                .putExtra("id", id).putExtra("lng", LNG).putExtra("lat", LAT);
        return shown(intent);
    }

    /**
     * Waits until the name and the comment count are filled in, taken as the sign that the detail
     * has loaded, before any test reads it.
     */
    private static ActivityChargeDetail shown(Intent intent) {
        ActivityChargeDetail detail = Robolectric.buildActivity(ActivityChargeDetail.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tv_name).length() > 0 && text(detail, R.id.tv_comments).startsWith("评论("));
        return detail;
    }

    /**
     * Builds every row through the adapter with no recycled view, so rows off screen are included
     * too.
     */
    private static List<View> rows(android.app.Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getView(i, null, list));
        return out;
    }

    /**
     * Counts the station's connectors of one equipment type in the server's store, counting only
     * those with status 1 when free is set. The two counts form the "空闲x/共y" text, e.g. 2 free of
     * 4 gives "空闲2/共4".
     */
    private static int count(String stationId, int type, boolean free) {
        int n = 0;
        for (Store.Connector c : station(stationId).connectors) if (c.equipmentType == type && (!free || c.status == 1)) n++;
        return n;
    }

    /**
     * Counts the comments the server holds for the station, which is the number the tab and the
     * full list should show.
     */
    private static int comments(String stationId) {
        int n = 0;
        for (Store.Comment c : StandInServer.store().comments) if (c.stationId.equals(stationId)) n++;
        return n;
    }

    /**
     * Returns the drawable resource the star image was created from, for comparison with
     * icon_collected and icon_uncollect.
     */
    private static int icon(ActivityChargeDetail a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    /** The star refuses taps less than a second apart, so each test tap waits that long. */
    private static void tapStar(ActivityChargeDetail a) throws InterruptedException {
        // Waiting 1100 ms rather than 1000 leaves a margin over the one-second limit.
        Thread.sleep(1100);
        a.findViewById(R.id.iv_collect).performClick();
    }

    @Test
    public void job1_homeRowOpensTheStationWithItsConnectors() {
        // Sets the location property, as "lat,lng,city", at the test coordinates; the checks below
        // then expect station 1001 as the first nearby row and at 0m.
        System.setProperty("charge.location", LAT + "," + LNG + ",上海市");
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        ListView nearby = (ListView) home.findViewById(R.id.station_list);
        // The nearby list fills from a server answer that arrives on a worker thread, hence the
        // wait.
        waitFor(() -> nearby.getAdapter().getCount() > 0);
        nearby.getAdapter().getView(0, null, nearby).performClick();
        Intent intent = nextStarted();
        assertEquals(ActivityChargeDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("id"));
        // The home row passes the station id and the coordinates on to the detail.
        assertEquals(LNG, intent.getStringExtra("lng"));

        ActivityChargeDetail detail = shown(intent);
        assertEquals("人民广场超级充电站", text(detail, R.id.tv_name));
        assertEquals("上海市黄浦区西藏中路88号地下二层", text(detail, R.id.tv_address));
        assertEquals("公共站", text(detail, R.id.tv_tag1));
        assertEquals("00:00-24:00", text(detail, R.id.tv_tag3));
        assertEquals("0m", text(detail, R.id.tv_distance));
        // The current period depends on the clock, so only its HH:mm-HH:mm shape is checked.
        assertTrue(text(detail, R.id.tv_current_time).matches("当前时段：\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_multipic_tag).getVisibility());
        // The fast tab (type 1) and the slow tab (type 2) each show free over total connectors.
        assertEquals("空闲" + count("1001", 1, true) + "/共" + count("1001", 1, false), text(detail, R.id.tv_direct));
        assertEquals("空闲" + count("1001", 2, true) + "/共" + count("1001", 2, false), text(detail, R.id.tv_interflow));

        // The fast tab: its connectors only; the charging one shows its state of charge on the ring.
        assertEquals("终端(" + count("1001", 1, false) + ")", text(detail, R.id.tv_piles));
        // The charging connector is picked out by its name, "1号桩  B枪", which has two spaces.
        View charging = null;
        for (View row : rows(detail, R.id.lv_detail)) {
            assertEquals("快", ((TextView) row.findViewById(R.id.tv_pile_type)).getText().toString());
            if (((TextView) row.findViewById(R.id.tv_pile_name)).getText().toString().equals("1号桩  B枪")) charging = row;
        }
        assertNotNull(charging);
        assertEquals("充电中", ((TextView) charging.findViewById(R.id.tv_status_name)).getText().toString());
        // The state of charge is shown with one decimal and passed unchanged to the ring: 56
        // becomes "56.0%" and 56f.
        assertEquals("56.0%", ((TextView) charging.findViewById(R.id.tv_process_num)).getText().toString());
        assertEquals(56f, ((CircleProgressView) charging.findViewById(R.id.cpv_progress)).getCurrent(), 0f);

        // The slow tab: its connectors only.
        detail.findViewById(R.id.tv_interflow).performClick();
        assertEquals("终端(" + count("1001", 2, false) + ")", text(detail, R.id.tv_piles));
        for (View row : rows(detail, R.id.lv_detail)) assertEquals("慢", ((TextView) row.findViewById(R.id.tv_pile_type)).getText().toString());

        // Pull to refresh shows what changed on the server meanwhile, under the tabs still selected.
        Store.Connector c = station("1001").connectors.get(2);
        SmartRefreshLayout refresh = (SmartRefreshLayout) detail.findViewById(R.id.smartRefreshLayout);
        // The third connector of 1001 is set charging at 30%, and the wait below looks for that
        // value among the slow tab's rows. The edit holds the store's lock because the server
        // answers on other threads.
        synchronized (StandInServer.store()) {
            c.status = 3;
            c.soc = 30;
        }
        try {
            // autoRefresh runs the pull-to-refresh reload without a gesture.
            refresh.autoRefresh();
            waitFor(() -> {
                for (View row : rows(detail, R.id.lv_detail))
                    if (((TextView) row.findViewById(R.id.tv_process_num)).getText().toString().equals("30.0%")) return true;
                return false;
            });
            for (View row : rows(detail, R.id.lv_detail)) assertEquals("慢", ((TextView) row.findViewById(R.id.tv_pile_type)).getText().toString());

            // Switches to comments before the second refresh, to check that the reload leaves that
            // tab shown.
            detail.findViewById(R.id.tv_comments).performClick();
            synchronized (StandInServer.store()) {
                c.status = 1;
            }
            refresh.autoRefresh();
            // Freeing the connector raises the free count; that text changing marks the end of the
            // reload.
            waitFor(() -> text(detail, R.id.tv_interflow).equals("空闲" + count("1001", 2, true) + "/共" + count("1001", 2, false)));
            assertEquals(View.GONE, detail.findViewById(R.id.lv_detail).getVisibility());
            assertEquals(View.VISIBLE, detail.findViewById(R.id.clv_comments_list).getVisibility());
        } finally {
            synchronized (StandInServer.store()) {
                c.status = 1;
                c.soc = 0;
            }
        }
    }

    @Test
    public void job2_feeDetailListsEachPeriodWithElectricityPlusService() {
        // Station 1002 has two price periods, 00:00-12:00 and 12:00-24:00.
        ActivityChargeDetail detail = open("1002");
        detail.findViewById(R.id.tv_fee_detail).performClick();
        Intent intent = nextStarted();
        assertEquals(ActivityChargeFeeDetail.class.getName(), intent.getComponent().getClassName());
        ActivityChargeFeeDetail fees = Robolectric.buildActivity(ActivityChargeFeeDetail.class, intent).setup().get();
        LinearLayout items = (LinearLayout) fees.findViewById(R.id.ll_item);
        // The fee screen adds one row per price period.
        assertEquals(2, items.getChildCount());
        // 0.6 + 0.5 and 0.9 + 0.8 (a double sum would show 1.7000000000000002).
        assertEquals("00:00 - 12:00\n1.1元/度\n电费：0.6元/度\n服务费：0.5元/度\n", texts(items.getChildAt(0)).replace("当前时段\n", ""));
        assertEquals("12:00 - 24:00\n1.7元/度\n电费：0.9元/度\n服务费：0.8元/度\n", texts(items.getChildAt(1)).replace("当前时段\n", ""));
        // The "当前时段" tag is stripped from the compared text so the checks hold at any hour, and
        // exactly one row should show it.
        int current = 0;
        for (int i = 0; i < 2; i++) if (items.getChildAt(i).findViewById(R.id.tv_tag).getVisibility() == View.VISIBLE) current++;
        assertEquals(1, current);
    }

    @Test
    public void job3_commentsTabAndTheFullList() {
        ActivityChargeDetail detail = open("1001");
        // The expected count comes from the server rather than a fixed number.
        int n = comments("1001");
        assertEquals("评论(" + n + ")", text(detail, R.id.tv_comments));
        detail.findViewById(R.id.tv_comments).performClick();
        // The comments tab hides the connector list and shows the comment list in its place.
        assertEquals(View.GONE, detail.findViewById(R.id.lv_detail).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.clv_comments_list).getVisibility());
        String shown = "";
        // All rows' texts are joined, so the check does not depend on where the comment sits.
        for (View row : rows(detail, R.id.clv_comments_list)) shown += texts(row);
        assertTrue(shown, shown.contains("用户6688") && shown.contains("车位好找，快充很快，半小时充到八成。"));

        detail.findViewById(R.id.tv_more_comments).performClick();
        Intent intent = nextStarted();
        assertEquals(ActivityCommentList.class.getName(), intent.getComponent().getClassName());
        ActivityCommentList all = Robolectric.buildActivity(ActivityCommentList.class, intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.comments_list);
        // The full list loads its comments from the server and should hold all n of them.
        waitFor(() -> list.getAdapter().getCount() == n);
        View five = null;
        for (View row : rows(all, R.id.comments_list)) if (texts(row).contains("用户6688")) five = row;
        assertNotNull(five);
        assertTrue(five.findViewById(R.id.iv_level5).isSelected());
    }

    @Test
    public void job4_starNeedsLoginThenCollectsAndRemoves() throws Exception {
        ActivityChargeDetail detail = open("1002");
        // When logged out, the star sends the user to login; the wait reads the started screens
        // one by one until the login screen turns up.
        tapStar(detail);
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(ActivityLogin.class.getName());
        });

        String phone = "13905050401";
        // Logs in outside the screen, then reopens it so the new screen reads the saved account.
        login(phone);
        detail = open("1002");
        assertEquals(R.drawable.icon_uncollect, icon(detail));
        tapStar(detail);
        // A second tap right after the first falls inside the one-second limit and is refused with
        // a toast.
        detail.findViewById(R.id.iv_collect).performClick();
        assertEquals("请勿频繁操作！", ShadowToast.getTextOfLatestToast());
        final ActivityChargeDetail first = detail;
        // The first tap's request still completes and turns the star to collected.
        waitFor(() -> icon(first) == R.drawable.icon_collected && "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps a member's favourites as a map whose values are station ids.
        assertTrue(StandInServer.store().member(phone).collects.containsValue("1002"));

        // A fresh screen shows the star as collected, going by what the server returns.
        ActivityChargeDetail again = open("1002");
        waitFor(() -> icon(again) == R.drawable.icon_collected);
        tapStar(again);
        waitFor(() -> icon(again) == R.drawable.icon_uncollect && "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the only favourite leaves the member's map empty.
        assertTrue(StandInServer.store().member(phone).collects.isEmpty());
    }

    @Test
    public void job5_coverOpensThePictureViewer() {
        ActivityChargeDetail detail = open("1001");
        detail.findViewById(R.id.iv_cover).performClick();
        Intent intent = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<String> urls = intent.getStringArrayListExtra("image_urls");
        // Station 1001 has two pictures, and the cover opens the viewer at the first one.
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).endsWith("/images/station-1001-a.png"));
        assertEquals(0, intent.getIntExtra("image_index", -1));

        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        assertEquals("1/2", text(pager, R.id.tv_indicator));
        ViewPager vp = (ViewPager) pager.findViewById(R.id.vp_images);
        // Selecting the second page updates the indicator through the page listener.
        vp.setCurrentItem(1);
        assertEquals("2/2", text(pager, R.id.tv_indicator));
        // Tapping a page's image closes the viewer.
        vp.getChildAt(0).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void job6_navigationChooserInstallsOrStartsTheMapApp() {
        ActivityChargeDetail detail = open("1001");
        View chooser = detail.findViewById(R.id.rl_nav);
        // The navigation button shows the chooser, and picking an app hides it again.
        detail.findViewById(R.id.tv_navigation).performClick();
        assertEquals(View.VISIBLE, chooser.getVisibility());
        detail.findViewById(R.id.tv_typegaode).performClick();
        assertEquals(View.GONE, chooser.getVisibility());
        // Gaode is not installed here, so MapUtils shows a toast and opens the store page for its
        // package.
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.autonavi.minimap", nextStarted().getDataString());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        // Registering Baidu's package makes the installed check succeed, so the second choice
        // starts Baidu navigation.
        shadowOf(detail.getPackageManager()).installPackage(baidu);
        detail.findViewById(R.id.tv_navigation).performClick();
        detail.findViewById(R.id.tv_typebaidu).performClick();
        Intent navi = nextStarted();
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
        // Baidu gets the coordinates unchanged as bd09ll, whereas Gaode's are converted to GCJ-02
        // first.
        assertTrue(navi.getDataString(), navi.getDataString().contains("destination=latlng:" + LAT + "," + LNG));
    }

    @Test
    public void rule_priceShownIsElectricityPlusServiceOfTheCurrentPeriod() {
        // For station 1003 the current price totals 1 and the old price 1.5, both shown with no
        // trailing zeros.
        ActivityChargeDetail detail = open("1003");
        assertEquals("1元/度", text(detail, R.id.tv_price));
        assertEquals("1.5元/度", text(detail, R.id.tv_old_price));
    }

    @Test
    public void rule_onlyAFreeConnectorBooksAndBookingNeedsLogin() {
        ActivityChargeDetail detail = open("1001");
        // Connectors from both tabs are gathered before the book buttons are checked.
        List<View> all = rows(detail, R.id.lv_detail);
        detail.findViewById(R.id.tv_interflow).performClick();
        all.addAll(rows(detail, R.id.lv_detail));
        View free = null;
        for (View row : all) {
            String status = ((TextView) row.findViewById(R.id.tv_status_name)).getText().toString();
            // A connector's book button is clickable exactly when its status is free.
            assertEquals(status.equals("空闲"), row.findViewById(R.id.tv_pile_book).isClickable());
            if (status.equals("空闲")) free = row;
        }
        assertNotNull(free);
        free.findViewById(R.id.tv_pile_book).performClick();
        // Booking while logged out opens the login screen first.
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rule_expiredLoginIsClearedAndSentToLogin() {
        // A saved login whose token the server does not know.
        UserInfo stale = new UserInfo();
        stale.loginFlag = "1";
        stale.telephone = "13905050402";
        stale.memberToken = "no-such-token";
        AccountProvider.saveAccount(stale);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChargeDetail.class).putExtra("id", "1001");
        Robolectric.buildActivity(ActivityChargeDetail.class, intent).setup();
        // The server rejects the stale token, so the test waits until the app has cleared the
        // saved account.
        waitFor(() -> !AccountProvider.isLogined());
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountProvider.isLogined());
    }
}
