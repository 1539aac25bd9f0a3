/*
 * Robolectric tests that drive the station list: how it opens from the home, its distance, price,
 * type and fee filters, the city picker, pull to refresh and the empty view, then the side drawer
 * rows that need a login, the customer service call, booking by QR scan, and the favourites list
 * with its expired-login rule. Every test reads the shared store() data, and any test that edits a
 * connector or price does it under the store's lock and puts the old value back in a finally
 * block. The helpers openList, header, started and scan wrap the steps that several tests repeat.
 */
package com.fast.location;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.LocationMessage;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityChargeDetail;
import com.fast.location.ui.ActivityChargeList;
import com.fast.location.ui.ActivityCollectionList;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityNewMessageList;
import com.fast.location.ui.ActivityNewOrderList;
import com.fast.location.ui.ActivityOrderStatus;
import com.fast.location.ui.ActivitySetting;
import com.fast.location.ui.ActivityWallet;
import com.fast.location.ui.ActivityZone;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.server.Store;
import com.mining.app.zxing.view.MipcaActivityCapture;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the station list with its filters and side menu, and the favourites. */
public class ChargeListTest extends AppTestCase {

    /**
     * Runs after every test, because the city picker posts a sticky LocationMessage that would
     * otherwise reach the screens built by the next test.
     */
    @After
    public void reset() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The list as the home opens it at the default fix (Beijing). */
    private static ActivityChargeList openList() {
        // The extras match what the home sends, with no search text, so every station in the store
        // is expected in the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChargeList.class);
        intent.putExtra("city", "北京市");
        intent.putExtra("lng", "116.404");
        intent.putExtra("lat", "39.915");
        ActivityChargeList a = Robolectric.buildActivity(ActivityChargeList.class, intent).setup().get();
        // Waiting until the row count equals the store's station count means the caller only gets
        // the activity after its first load has finished.
        waitFor(() -> ids(a).size() == store().stations.size());
        return a;
    }

    /** The name in the side menu's header (the rows have a tv_name too). */
    private static String header(Activity a) {
        // Rows also hold a tv_name, so the lookup starts from the avatar's parent to reach the
        // header's own name and not the first row's.
        return text((View) a.findViewById(R.id.iv_list_headtop).getParent(), R.id.tv_name);
    }

    /**
     * Returns the class name of the next started activity, or null when none was started, so a
     * loop can check each click in turn.
     */
    private static String started() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void job1_theHomesListButtonOpensTheListWithItsCitySearchAndPosition() {
        // Built at the default fix, and the city label is awaited before typing so the list gets
        // the located city.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        waitFor(() -> "北京市".equals(text(home, R.id.tv_city)));
        ((EditText) home.findViewById(R.id.et_search)).setText(" 望京 ");
        // Run before the click so that nextStarted returns the intent from this click.
        drain();
        click(home, R.id.tv_list);
        Intent intent = nextStarted();
        assertEquals(ActivityChargeList.class.getName(), intent.getComponent().getClassName());
        assertEquals("北京市", intent.getStringExtra("city"));
        // The padded " 望京 " arrives trimmed, and no citycode is sent when the city comes from the
        // fix.
        assertEquals("望京", intent.getStringExtra("search"));
        assertNull(intent.getStringExtra("citycode"));
        assertEquals(116.404, Double.parseDouble(intent.getStringExtra("lng")), 1e-9);
        assertEquals(39.915, Double.parseDouble(intent.getStringExtra("lat")), 1e-9);

        // The list is built from the exact intent the home started, so it shows the search and
        // city that the home handed over.
        ActivityChargeList a = Robolectric.buildActivity(ActivityChargeList.class, intent).setup().get();
        assertEquals("望京", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
        assertEquals("北京市", text(a, R.id.tv_cityName));
        // The search text narrows the list to the single station 1004.
        waitFor(() -> ids(a).equals(Arrays.asList("1004")));
        View row = row(list(a), 0);
        assertEquals(store().stations.stream().filter(s -> s.stationId.equals("1004")).findFirst().get().stationName, text(row, R.id.tv_name));
        assertTrue(text(row, R.id.tv_navigation).endsWith("km"));

        drain();
        // Tapping a row opens its detail with the station id and the list's own latitude.
        row.findViewById(R.id.ll_station).performClick();
        Intent detail = nextStarted();
        assertEquals(ActivityChargeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra("id"));
        assertEquals(39.915, Double.parseDouble(detail.getStringExtra("lat")), 1e-9);

        ((EditText) a.findViewById(R.id.et_search)).setText("");
        ((EditText) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty search sent through the keyboard's search action reloads every station.
        waitFor(() -> ids(a).size() == store().stations.size());
        assertEquals("1004", ids(a).get(0));

        // The map button only finishes the list and goes back to the home underneath.
        click(a, R.id.tv_map);
        assertTrue(a.isFinishing());
    }

    @Test
    public void job1_filtersCityListRefreshAndTheEmptyView() {
        ActivityChargeList a = openList();
        click(a, R.id.ll_distance);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_distance_pop).getVisibility());
        // The 20 km choice relabels the distance tab, closes the popup and leaves only 1004 within
        // range of the Beijing fix.
        click(a, R.id.rb_dis3);
        assertEquals("距离20km", text(a, R.id.tv_distance));
        assertEquals(View.GONE, a.findViewById(R.id.rl_pop).getVisibility());
        waitFor(() -> ids(a).equals(Arrays.asList("1004")));
        click(a, R.id.ll_distance);
        // The last distance choice removes the limit, so all stations return.
        click(a, R.id.rb_dis6);
        assertEquals("全部", text(a, R.id.tv_distance));
        waitFor(() -> ids(a).size() == store().stations.size());

        click(a, R.id.ll_price);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_price_pop).getVisibility());
        // Price sorting only changes the order, so the set of ids is not checked here.
        click(a, R.id.rb_price2);
        assertEquals("价格最低", text(a, R.id.tv_price));
        assertEquals(View.GONE, a.findViewById(R.id.rl_pop).getVisibility());

        click(a, R.id.ll_selects);
        click(a, R.id.rb_type1);
        // Compared as sets, since the type filter fixes which stations stay but not their order.
        waitFor(() -> new HashSet<>(ids(a)).equals(new HashSet<>(Arrays.asList("1001", "1002", "1004"))));
        click(a, R.id.rb_fee2);
        // The fee choice stacks on the type filter still set, narrowing the three stations to
        // 1002.
        waitFor(() -> ids(a).equals(Arrays.asList("1002")));
        // Cancel closes the selector and drops both filters, which brings back the full list.
        click(a, R.id.tv_cancle);
        assertEquals(View.GONE, a.findViewById(R.id.ll_selector_pop).getVisibility());
        waitFor(() -> ids(a).size() == store().stations.size());

        click(a, R.id.ll_city);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_city_pop).getVisibility());
        ListView cities = (ListView) a.findViewById(R.id.city_list);
        waitFor(() -> cities.getAdapter().getCount() == 2);
        // Each city row is itself a TextView, so the loop taps the one whose text is 上海市.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            View city = row(cities, i);
            if ("上海市".equals(((TextView) city).getText().toString())) city.performClick();
        }
        assertEquals(View.GONE, a.findViewById(R.id.rl_city_pop).getVisibility());
        assertEquals("上海市", text(a, R.id.tv_cityName));
        // Picking a city posts a sticky LocationMessage with that city's code, which other screens
        // can read later.
        assertEquals("310100", EventBus.getDefault().getStickyEvent(LocationMessage.class).getCitycodes());
        waitFor(() -> new HashSet<>(ids(a)).equals(new HashSet<>(Arrays.asList("1001", "1002", "1003"))));

        // Takes the station in the first row and its first fast connector, equipment type 1.
        Store.Station station = store().stations.stream().filter(s -> s.stationId.equals(ids(a).get(0))).findFirst().get();
        Store.Connector fast = station.connectors.stream().filter(c -> c.equipmentType == 1).findFirst().get();
        int was = fast.status;
        try {
            synchronized (store()) {
                // Flips that connector between status 1 and 4, so the station's usable fast count
                // changes by one whichever way it started; for example two usable with this one at
                // 1 becomes one.
                fast.status = fast.status == 1 ? 4 : 1;
            }
            // Counted after the flip: fast connectors that are usable, status 1.
            long usable = station.connectors.stream().filter(c -> c.equipmentType == 1 && c.status == 1).count();
            ScrollSwipeRefreshLayout refresh = (ScrollSwipeRefreshLayout) a.findViewById(R.id.refresh_layout);
            // The spinner is set first, so the wait below can require it to stop, which shows the
            // refresh has finished.
            refresh.setRefreshing(true);
            a.onRefresh();
            waitFor(() -> String.valueOf(usable).equals(text(row(list(a), 0), R.id.tv_fast)) && !refresh.isRefreshing());
        } finally {
            synchronized (store()) {
                // Puts the old status back even when the wait fails, because later tests read the
                // same store.
                fast.status = was;
            }
        }

        ((EditText) a.findViewById(R.id.et_search)).setText("没有这个充电站");
        ((EditText) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name that matches no station shows the empty view and hides the list.
        waitFor(() -> a.findViewById(R.id.ll_null_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(a).getVisibility());
    }

    /**
     * The six drawer entries that need a login, in the same order as the screens array of the
     * login test.
     */
    private static final int[] GATED = {R.id.ll_zone, R.id.ll_message, R.id.ll_order, R.id.ll_wallet, R.id.ll_my_collection, R.id.iv_list_headtop};

    @Test
    public void job2_menuRowsAskForLoginWhenLoggedOut() {
        ActivityChargeList a = openList();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawerLayout);
        // Opened without animation, so the drawer is open at once with no frames to run.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("登录", header(a));
        drain();
        for (int id : GATED) {
            click(a, id);
            // The resource name is the failure message, so a failing loop names the row that did
            // not ask for a login.
            assertEquals(a.getResources().getResourceEntryName(id), ActivityLogin.class.getName(), started());
        }
        // Settings is the one row here that opens its screen while logged out.
        click(a, R.id.ll_setting);
        assertEquals(ActivitySetting.class.getName(), started());
        // Camera is granted first, so the scan button reaches the login check and does not stop at
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.rl_scan);
        assertEquals(ActivityLogin.class.getName(), started());
    }

    @Test
    public void job2_loginFillsTheHeaderAndTheRowsOpenTheirScreens() {
        ActivityChargeList a = openList();
        drain();
        click(a, R.id.ll_zone);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, nextStarted()).setup().get();
        String phone = "13990000001";
        ((EditText) login.findViewById(R.id.account_et)).setText(phone);
        // Asks for a code, and the wait lasts until the store has recorded one for this phone.
        click(login, R.id.tv_getcode);
        waitFor(() -> store().verifyCode(phone) != null);
        ((EditText) login.findViewById(R.id.password_et)).setText(store().verifyCode(phone));
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login, R.id.login_btn);
        // The login screen finishing means the login went through; the list's header then shows
        // the account's name.
        waitFor(login::isFinishing);
        assertEquals("用户0001", header(a));

        drain();
        String[] screens = {ActivityZone.class.getName(), ActivityNewMessageList.class.getName(), ActivityNewOrderList.class.getName(),
                ActivityWallet.class.getName(), ActivityCollectionList.class.getName(), ActivityZone.class.getName()};
        for (int i = 0; i < GATED.length; i++) {
            click(a, GATED[i]);
            Intent next = nextStarted();
            assertEquals(screens[i], next.getComponent().getClassName());
            // ll_zone and the avatar both open ActivityZone, and the "where" extra tells them
            // apart: 1 from the zone row, 0 from the avatar.
            if (i == 0) assertEquals(1, next.getIntExtra("where", -1));
            if (i == GATED.length - 1) assertEquals(0, next.getIntExtra("where", -1));
        }

        click(a, R.id.ll_setting);
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class, nextStarted()).setup().get();
        // Logging out in settings puts the list's header back to 登录 and the avatar back to the
        // default icon.
        click(setting, R.id.tv_exit);
        assertEquals("登录", header(a));
        assertEquals(R.drawable.icon_avatar, shadowOf(((ImageView) a.findViewById(R.id.iv_list_headtop)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void job2_customerServiceDialsTheSavedPhoneAfterThePermission() {
        // The home is built first because it saves the service phone, which the list's call button
        // dials; the wait holds until that phone is saved.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        waitFor(() -> !AccountProvider.getServicePhone().isEmpty());
        ActivityChargeList a = openList();
        drain();
        click(a, R.id.ll_customer_service);
        // The first tap only asks for CALL_PHONE.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        drain();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting the permission and sending back the result makes the list dial the saved
        // number.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + store().servicePhone, dial.getData().toString());
        // Once the permission is held, a second tap dials at once without asking again.
        click(a, R.id.ll_customer_service);
        assertEquals("tel:" + store().servicePhone, nextStarted().getData().toString());
    }

    @Test
    public void job2_scanBooksTheScannedConnector() {
        login("13990000002");
        ActivityChargeList a = openList();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Store.Connector free = null;
        synchronized (store()) {
            // Keeps the last connector found with status 1, a free one that can be booked.
            for (Store.Station s : store().stations) for (Store.Connector c : s.connectors) if (c.status == 1) free = c;
        }
        ShadowToast.reset();
        scan(a, "");
        // An empty scan result is rejected with a toast and no booking.
        assertEquals("该二维码不正确，请换一个再试", ShadowToast.getTextOfLatestToast());
        drain();
        scan(a, free.connectorId);
        // Booking goes through the server first, so the test waits for the order status screen to
        // be started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent status = nextStarted();
        assertEquals(ActivityOrderStatus.class.getName(), status.getComponent().getClassName());
        assertEquals(10, status.getIntExtra("status", -1));
        String orderNo = status.getStringExtra("orderId");
        synchronized (store()) {
            // The new order has status 10 and belongs to the member who logged in.
            assertTrue(store().orders.stream().anyMatch(o -> o.orderNo.equals(orderNo) && o.status == 10
                    && o.member == store().member("13990000002")));
        }
    }

    /** Taps the scan button, types the code into the scanner stand-in and hands its answer back. */
    private static void scan(ActivityChargeList a, String code) {
        // The scanner is started for a result, and this captures its intent.
        click(a, R.id.rl_scan);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        drain();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        // The scanner's first content child is a form with the code field at index 0 and its
        // submit button at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // The scanner's result code and intent are handed back to the list as it would get them on
        // return.
        shadowOf(a).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void job3_favouritesOpenTheStationAndUncollectAfterTheWarning() {
        String phone = "13990000003";
        String token = login(phone);
        // Collects 1002 and then 1004 for this account through the HTTP API before any screen
        // opens.
        answer(SuperInfo.class, cb -> HttpInterface.postChargeDetailCollect("1002", 0, token, cb));
        answer(SuperInfo.class, cb -> HttpInterface.postChargeDetailCollect("1004", 0, token, cb));

        ActivityChargeList home = openList();
        drain();
        click(home, R.id.ll_my_collection);
        ActivityCollectionList a = Robolectric.buildActivity(ActivityCollectionList.class, nextStarted()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.charge_collection_list);
        // The adapter starts out null, so it is checked before its count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Store.Station wangjing = store().stations.stream().filter(s -> s.stationId.equals("1004")).findFirst().get();
        // Row 1 is expected to be 1004, which leaves 1002 in row 0.
        View second = row(list, 1);
        assertEquals(wangjing.stationName, text(second, R.id.tv_name));
        assertEquals(wangjing.address, text(second, R.id.tv_address));
        second.performClick();
        Intent detail = nextStarted();
        assertEquals(ActivityChargeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra("id"));

        row(list, 0).findViewById(R.id.tv_cancel_collect).performClick();
        DialogFragment dlg = dialog(a);
        assertEquals("确认取消收藏此站点", text(dlg.getDialog().getWindow().getDecorView(), R.id.tv_warnning_content));
        // Cancelling the warning leaves both favourites in the store.
        dlg.getDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(2, store().member(phone).collects.size());

        row(list, 0).findViewById(R.id.tv_cancel_collect).performClick();
        // Confirming removes row 0, 1002, so only 1004 is left in the store and on screen.
        dialog(a).getDialog().findViewById(R.id.tv_commit).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1004"), new ArrayList<>(store().member(phone).collects.values()));
        assertEquals(wangjing.stationName, text(row(list, 0), R.id.tv_name));

        row(list, 0).findViewById(R.id.tv_cancel_collect).performClick();
        dialog(a).getDialog().findViewById(R.id.tv_commit).performClick();
        // Removing the last favourite swaps the list for the empty view.
        waitFor(() -> a.findViewById(R.id.ll_collection_null_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(store().member(phone).collects.isEmpty());
    }

    @Test
    public void rule_noFavouritesShowTheEmptyViewAndAnExpiredLoginGoesToLogin() {
        login("13990000004");
        // A new account has no favourites, so the empty view shows in place of the list.
        ActivityCollectionList a = Robolectric.buildActivity(ActivityCollectionList.class).setup().get();
        waitFor(() -> a.findViewById(R.id.ll_collection_null_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.charge_collection_list).getVisibility());

        UserInfo stale = AccountProvider.getCurrentUser();
        // Saves a token the server will reject, so that the next load of favourites fails on the
        // login.
        stale.memberToken = "expired";
        AccountProvider.saveAccount(stale);
        drain();
        Robolectric.buildActivity(ActivityCollectionList.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ActivityLogin.class.getName(), started());
        // A rejected token logs the user out, shows a toast and opens the login screen.
        assertFalse(AccountProvider.isLogined());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rule_aStationWithoutAServicePriceShowsNoPriceInItsRowAndDetail() {
        List<Store.Price> prices = station("1001").prices;
        // Keeps each service price of station 1001 so the finally block can restore it.
        java.math.BigDecimal[] fees = new java.math.BigDecimal[prices.size()];
        synchronized (store()) {
            for (int i = 0; i < fees.length; i++) {
                fees[i] = prices.get(i).servicePrice;
                // With no service price on any of 1001's prices, the station has nothing to show.
                prices.get(i).servicePrice = null;
            }
        }
        try {
            ActivityChargeList a = openList();
            int i = ids(a).indexOf("1001");
            View row = row(list(a), i);
            assertEquals("", text(row, R.id.tv_home_money));
            // Another row, index 1 when 1001 is first and index 0 otherwise, still shows a price,
            // so the blank is limited to 1001.
            assertTrue(text(row(list(a), i == 0 ? 1 : 0), R.id.tv_home_money).length() > 0);
            drain();
            row.findViewById(R.id.ll_station).performClick();
            ActivityChargeDetail d = Robolectric.buildActivity(ActivityChargeDetail.class, nextStarted()).setup().get();
            // Waits for the detail's name, which shows its data has loaded before the price is
            // checked.
            waitFor(() -> text(d, R.id.tv_name).length() > 0);
            assertEquals("", text(d, R.id.tv_price));
            // The home's nearby rows show the same station.
            ListView near = (ListView) Robolectric.buildActivity(MainHomeActivity.class).setup().get().findViewById(R.id.station_list);
            waitFor(() -> near.getAdapter().getCount() == store().stations.size());
            List<String> homePrices = new ArrayList<>();
            for (int k = 0; k < near.getAdapter().getCount(); k++) homePrices.add(text(row(near, k), R.id.tv_price));
            // The whole list is printed on failure; some home row must show a blank price.
            assertTrue(homePrices.toString(), homePrices.contains(""));
        } finally {
            synchronized (store()) {
                for (int i = 0; i < fees.length; i++) prices.get(i).servicePrice = fees[i];
            }
        }
    }
}
