/*
 * Drives the station map and list screen under Robolectric against the server state returned by
 * store(), checking markers, the bottom station panel, list rows, filters, city changes and the
 * scan-to-book path. The helpers build the activity and read every marker back out of the map
 * through a bounds box that spans the whole globe. They match markers and rows to stations by the
 * ChargeItem each one carries, and they compute expected counts from the store's connectors, so
 * assertions follow the server data rather than fixed numbers. Answers arrive asynchronously, so
 * the tests poll with waitFor.
 */
package com.fast.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fast.charge.R;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeItem;
import com.fast.location.model.LocationMessage;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityOrderStatus;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.ui.newVersion.StationMapListActivity;
import com.fast.location.utils.Utils;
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: stations on the map and in the list, with search, distance, type, park-fee and city filters. */
public class StationMapTest extends AppTestCase {

    /**
     * Clears state that tests set globally: the system property that fakes the device fix, and
     * sticky events such as a picked LocationMessage, which a screen opened in a later test would
     * otherwise receive when it registers.
     */
    @After
    public void reset() {
        System.clearProperty("charge.location");
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * setup() runs the full create, start and resume cycle, so the screen's views and first
     * requests exist before the test touches them.
     */
    private static StationMapListActivity open(Intent intent) {
        return Robolectric.buildActivity(StationMapListActivity.class, intent).setup().get();
    }

    /**
     * Returns only once one marker per station in the store is on the map, so each test using it
     * starts from the unfiltered, fully loaded state.
     */
    private static StationMapListActivity openMap() {
        StationMapListActivity a = open(new Intent(RuntimeEnvironment.getApplication(), StationMapListActivity.class));
        waitFor(() -> markers(a).size() == store().stations.size());
        return a;
    }

    private static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapview)).getMap();
    }

    /**
     * Asking for markers inside bounds that cover every latitude and longitude returns all
     * markers, wherever the camera points.
     */
    private static List<Marker> markers(Activity a) {
        return map(a).getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build());
    }

    /**
     * Each marker keeps its ChargeItem under the "info" extra; collecting the ids into a set makes
     * comparisons check only which stations are shown, not their order.
     */
    private static Set<String> markerIds(Activity a) {
        Set<String> ids = new HashSet<>();
        for (Marker m : markers(a)) ids.add(((ChargeItem) m.getExtraInfo().getSerializable("info")).getStationId());
        return ids;
    }

    /**
     * Fails the test with the station id as the message when no marker carries it, instead of
     * returning null.
     */
    private static Marker marker(Activity a, String stationId) {
        for (Marker m : markers(a))
            if (((ChargeItem) m.getExtraInfo().getSerializable("info")).getStationId().equals(stationId)) return m;
        throw new AssertionError(stationId);
    }

    private static Set<String> set(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Builds the row view through the adapter itself, so the check sees what the list renders for
     * that station even if the row is not on screen.
     */
    private static View row(Activity a, String stationId) {
        ListView list = list(a);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((ChargeItem) list.getAdapter().getItem(i)).getStationId().equals(stationId)) return list.getAdapter().getView(i, null, list);
        throw new AssertionError(stationId);
    }

    /**
     * Typing alone does not start a search, so the search IME action is fired after the text is
     * set; passing an empty string clears the search.
     */
    private static void search(Activity a, String text) {
        EditText et = (EditText) a.findViewById(R.id.et_search);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Counts a station's connectors of one equipment type, optionally only those at status 1. For
     * example, two type-1 connectors with one of them at status 1 give "1" with freeOnly and "2"
     * without, matching the screen's "1" and "/2" fields.
     */
    private static String count(Store.Station s, int type, boolean freeOnly) {
        int n = 0;
        for (Store.Connector c : s.connectors) if (c.equipmentType == type && (!freeOnly || c.status == 1)) n++;
        return String.valueOf(n);
    }

    /** The summary fields of a station in the panel or a row, as the server's state gives them. */
    private static void assertSummary(Store.Station s, View v, int nameId, int tagId) {
        assertEquals(s.stationName, text(v, nameId));
        // The status line joins the open state, business hours and park fee with spaced bars,
        // exactly as the screen formats it.
        assertEquals("营业中  |  " + s.businessHours + "  |  " + s.parkFee, text(v, R.id.tv_current_status));
        assertEquals(s.stationTypeName, text(v, tagId));
        Store.Price p = priceNow(s);
        // The price shown is the electricity price plus the service price for the current period,
        // with trailing zeros stripped, so 1.20 + 0.80 reads "2".
        assertEquals(p.elecPrice.add(p.servicePrice).stripTrailingZeros().toPlainString(), text(v, R.id.tv_home_money));
        // Equipment type 1 feeds the fast fields and type 2 the slow ones; each shows free
        // connectors, then "/" and the total.
        assertEquals(count(s, 1, true), text(v, R.id.tv_fast));
        assertEquals("/" + count(s, 1, false), text(v, R.id.tv_fast_total));
        assertEquals(count(s, 2, true), text(v, R.id.tv_slow));
        assertEquals("/" + count(s, 2, false), text(v, R.id.tv_slow_total));
    }

    /** Lets an answer that changes nothing on screen arrive before the next step. */
    private static void settle() {
        // Waits a fixed half second of wall time; it is used where the expected outcome is that
        // nothing changes, so there is no condition to poll for.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Taps a station's marker, then the panel's scan button with the camera allowed; returns the scanner's start. */
    private static ShadowActivity.IntentForResult scanFromPanel(StationMapListActivity a, String stationId) {
        // Granting the camera first makes the scan button go straight to the scanner instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        map(a).performMarkerClick(marker(a, stationId));
        click(a, R.id.ll_scan);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        drain();
        return scan;
    }

    /** Types the code into the scanner stand-in and hands its answer back to the map screen. */
    private static void typeCode(StationMapListActivity a, ShadowActivity.IntentForResult scan, String code) {
        // Only the scanner is driven here; any other started activity means the panel did not
        // reach scanning.
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        // The scanner's content root holds a form whose first child is the code field and whose
        // second child is the submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // Submitting must finish the scanner, otherwise no result would be handed back.
        assertTrue(capture.isFinishing());
        // Delivers the scanner's result code and data to the map screen's onActivityResult,
        // matched to the request the screen started.
        shadowOf(a).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void job1_mapShowsTheFixTheMarkersAndAStationPanel() {
        StationMapListActivity a = openMap();
        // With no location property set, the screen centres on the default fix at zoom 14 and
        // names 北京市 as the city.
        assertEquals(39.915, map(a).getMapStatus().target.latitude, 1e-9);
        assertEquals(116.404, map(a).getMapStatus().target.longitude, 1e-9);
        assertEquals(14f, map(a).getMapStatus().zoom, 0f);
        assertEquals("北京市", text(view(a, R.id.ll_city), R.id.tv_cityName));

        // Two markers are needed to check that selecting one swaps its icon and that selecting
        // another restores the first one's plain icon.
        Marker renmin = marker(a, "1001"), wangjing = marker(a, "1004");
        BitmapDescriptor plain = renmin.getIcon();
        assertTrue(map(a).performMarkerClick(renmin));
        assertNotSame(plain, renmin.getIcon());
        assertTrue(map(a).performMarkerClick(wangjing));
        assertSame(plain, renmin.getIcon());
        assertNotSame(plain, wangjing.getIcon());

        View panel = view(a, R.id.rl_bottom_station_info);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertSummary(station("1004"), panel, R.id.tv_bottom_name, R.id.tv_bottom_home_tag2);
        // The navigation field carries the distance to the station; from the default fix, station
        // 1004 lies between 10 and 13 km away.
        double km = km(text(panel, R.id.tv_navigation));
        assertTrue(km > 10 && km < 13);

        // Closing the panel also deselects the marker, so its plain icon returns.
        click(a, R.id.iv_close_bottom);
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(plain, wangjing.getIcon());

        // Moves the faked fix to Shanghai coordinates with a city name; back-to-location asks for
        // a new fix, which updates the city label, the camera and each station's distance.
        System.setProperty("charge.location", "31.2304,121.4737,上海市");
        click(a, R.id.back_to_location);
        waitFor(() -> "上海市".equals(text(view(a, R.id.ll_city), R.id.tv_cityName)));
        assertEquals(31.2304, map(a).getMapStatus().target.latitude, 1e-9);
        // Polls the distance stored in the marker's ChargeItem, because markers are refreshed only
        // after the new fix arrives; station 1001 is then within 100 m.
        waitFor(() -> km(((ChargeItem) marker(a, "1001").getExtraInfo().getSerializable("info")).getDistance()) < 0.1);
        map(a).performMarkerClick(marker(a, "1001"));
        assertTrue(km(text(panel, R.id.tv_navigation)) < 0.1);
    }

    @Test
    public void job2_listModeShowsTheStationsTheEmptyViewAndRefreshes() {
        StationMapListActivity a = openMap();
        // Toggling the mode shows the list, and the button's label switches to offering map mode.
        click(a, R.id.ll_mode);
        assertEquals("地图模式", text(view(a, R.id.ll_mode), R.id.tv_mode));
        assertEquals(View.VISIBLE, view(a, R.id.rl_list_mode).getVisibility());
        assertEquals(View.GONE, view(a, R.id.rl_map_mode).getVisibility());
        waitFor(() -> ids(a).size() == store().stations.size());
        // For the default fix, the list puts station 1004 first.
        assertEquals("1004", ids(a).get(0));
        Store.Station wangjing = station("1004");
        View row = row(a, "1004");
        assertSummary(wangjing, row, R.id.tv_name, R.id.tv_home_tag2);
        assertTrue(km(text(row, R.id.tv_navigation)) > 10);

        // Picks the last slow (type 2) connector of 1004, so a server-side change can be observed
        // through a refresh.
        Store.Connector slow = null;
        for (Store.Connector c : wangjing.connectors) if (c.equipmentType == 2) slow = c;
        int was = slow.status;
        try {
            // Holds the store's lock while changing it, as each direct store mutation in these
            // tests does.
            synchronized (store()) {
                // Status 4 is not the free status 1, so after a refresh the slow free count is
                // expected to read "0".
                slow.status = 4;
            }
            ScrollSwipeRefreshLayout refresh = (ScrollSwipeRefreshLayout) view(a, R.id.refresh_layout);
            // Sets the spinner as a pull gesture would, then calls onRefresh directly; the wait
            // ends only when the new count shows and the spinner has been turned off.
            refresh.setRefreshing(true);
            a.onRefresh();
            waitFor(() -> "0".equals(text(row(a, "1004"), R.id.tv_slow)) && !refresh.isRefreshing());
        } finally {
            synchronized (store()) {
                slow.status = was;
            }
        }

        // A search that matches no station shows the empty view and hides the list.
        search(a, "没有这个充电站");
        waitFor(() -> view(a, R.id.ll_null_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(a).getVisibility());
    }

    @Test
    public void job2_homeOpensTheMapAndItsSearchOpensTheList() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        drain();
        // From home, the map button opens the map screen without a "search" extra.
        home.findViewById(R.id.tv_map).performClick();
        Intent map = nextStarted();
        assertEquals(StationMapListActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(null, map.getStringExtra("search"));

        // A search on the home screen passes its text to the map screen as the "search" extra.
        search(home, "望京");
        Intent intent = nextStarted();
        assertEquals(StationMapListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("望京", intent.getStringExtra("search"));
        // Opened with a search extra, the screen starts in list mode with the text filled in, and
        // only matching stations are listed.
        StationMapListActivity a = open(intent);
        assertEquals(View.VISIBLE, view(a, R.id.rl_list_mode).getVisibility());
        assertEquals("望京", ((EditText) view(a, R.id.et_search)).getText().toString());
        waitFor(() -> ids(a).equals(Arrays.asList("1004")));
    }

    @Test
    public void job3_searchDistanceSelectorAndCityChangeTheStations() {
        StationMapListActivity a = openMap();
        // Distance choices open from the distance button; rb_dis3 leaves only 1004 on the map, and
        // rb_dis6 brings back every marker.
        click(a, R.id.ll_distance);
        click(a, R.id.rb_dis3);
        waitFor(() -> markerIds(a).equals(set("1004")));
        click(a, R.id.ll_distance);
        click(a, R.id.rb_dis6);
        waitFor(() -> markers(a).size() == store().stations.size());

        click(a, R.id.ll_mode);
        waitFor(() -> ids(a).size() == store().stations.size());
        // Searching by district text narrows the list to 1002; an empty search brings back every
        // station.
        search(a, "浦东");
        waitFor(() -> ids(a).equals(Arrays.asList("1002")));
        search(a, "");
        waitFor(() -> ids(a).size() == store().stations.size());

        click(a, R.id.ll_distance);
        assertEquals(View.VISIBLE, view(a, R.id.ll_distance_pop).getVisibility());
        // Picking a choice labels the button with the limit and closes the popup; within 10 km of
        // the default fix no station qualifies, so the empty view shows.
        click(a, R.id.rb_dis2);
        assertEquals("距离10km", text(view(a, R.id.ll_distance), R.id.tv_distance));
        assertEquals(View.GONE, view(a, R.id.rl_pop).getVisibility());
        waitFor(() -> view(a, R.id.ll_null_data).getVisibility() == View.VISIBLE);
        click(a, R.id.ll_distance);
        click(a, R.id.rb_dis3);
        waitFor(() -> ids(a).equals(Arrays.asList("1004")));
        click(a, R.id.ll_distance);
        // The last choice means no distance limit and is labelled 全部.
        click(a, R.id.rb_dis6);
        assertEquals("全部", text(view(a, R.id.ll_distance), R.id.tv_distance));
        waitFor(() -> ids(a).size() == store().stations.size());

        click(a, R.id.ll_selects);
        assertEquals(View.VISIBLE, view(a, R.id.ll_selector_pop).getVisibility());
        // Type and fee filters apply as soon as a radio is checked, and each one narrows further:
        // type1 leaves three stations, and adding fee2 leaves one.
        click(a, R.id.rb_type1);
        waitFor(() -> new HashSet<>(ids(a)).equals(set("1001", "1002", "1004")));
        click(a, R.id.rb_fee2);
        waitFor(() -> ids(a).equals(Arrays.asList("1002")));
        // Confirming only closes the popup; settle then shows that the filtered list is kept
        // rather than reloaded unfiltered.
        click(a, R.id.tv_sure);
        assertEquals(View.GONE, view(a, R.id.rl_pop).getVisibility());
        settle();
        assertEquals(Arrays.asList("1002"), ids(a));
        click(a, R.id.ll_selects);
        // Cancel resets the filters and reloads all stations.
        click(a, R.id.tv_cancle);
        waitFor(() -> ids(a).size() == store().stations.size());

        click(a, R.id.ll_city);
        ListView cities = (ListView) view(a, R.id.city_list);
        waitFor(() -> view(a, R.id.rl_city_pop).getVisibility() == View.VISIBLE);
        assertEquals(2, cities.getAdapter().getCount());
        // Builds each city row through the adapter and clicks the one whose text is 上海市.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            View city = cities.getAdapter().getView(i, null, cities);
            if ("上海市".equals(((TextView) city).getText().toString())) city.performClick();
        }
        assertEquals(View.GONE, view(a, R.id.rl_city_pop).getVisibility());
        assertEquals("上海市", text(view(a, R.id.ll_city), R.id.tv_cityName));
        // A picked city is published as a sticky LocationMessage with its city code, and the
        // location that Utils returns moves to that city.
        LocationMessage picked = EventBus.getDefault().getStickyEvent(LocationMessage.class);
        assertEquals("310100", picked.getCitycodes());
        assertEquals(31.230416, Utils.getLatLng().latitude, 1e-9);
        // The list then holds, in this order, the three stations around the picked city.
        waitFor(() -> ids(a).equals(Arrays.asList("1001", "1002", "1003")));

        // a new fix (the default, in 北京市) shows the stations around the user again, not the picked city's
        click(a, R.id.back_to_location);
        waitFor(() -> "北京市".equals(text(view(a, R.id.ll_city), R.id.tv_cityName)) && ids(a).size() == store().stations.size());
    }

    @Test
    public void rule_typeAndFeeApplyAtOnceAndResetSendsNoFilters() {
        StationMapListActivity a = openMap();
        click(a, R.id.ll_mode);
        waitFor(() -> ids(a).size() == store().stations.size());
        click(a, R.id.ll_selects);
        // A fee choice alone applies immediately; fee1 leaves 1001 and 1004.
        click(a, R.id.rb_fee1);
        waitFor(() -> new HashSet<>(ids(a)).equals(set("1001", "1004")));
        // Cancel clears the checked fee and reloads all stations but leaves the selector popup
        // open; tapping the selector button again closes it.
        click(a, R.id.tv_cancle);
        waitFor(() -> ids(a).size() == store().stations.size());
        assertEquals(-1, ((RadioGroup) view(a, R.id.rg_fee)).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, view(a, R.id.ll_selector_pop).getVisibility());
        click(a, R.id.ll_selects);
        assertEquals(View.GONE, view(a, R.id.rl_pop).getVisibility());
    }

    @Test
    public void scanInThePanelBooksTheTypedConnector() {
        // The token is kept so the booking can be cancelled at the end.
        String token = login("13900040001");
        StationMapListActivity a = openMap();
        map(a).performMarkerClick(marker(a, "1003"));
        // Without camera permission, the scan button asks for it with request code 201 instead of
        // opening the scanner.
        click(a, R.id.ll_scan);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(201, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A granted result for request 201 makes the screen start the scanner for a result with
        // request code 202.
        a.onRequestPermissionsResult(201, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(202, scan.requestCode);
        drain();

        Store.Connector free = null;
        // Takes a free (status 1) connector of 1003; its id is the code typed into the scanner.
        for (Store.Connector c : station("1003").connectors) if (c.status == 1) free = c;
        typeCode(a, scan, free.connectorId);
        final Intent[] started = new Intent[1];
        // Keeps the first non-null started intent, because booking finishes asynchronously.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(ActivityOrderStatus.class.getName(), started[0].getComponent().getClassName());
        // The order screen opens with status 10 and the new order's id, and the connector in the
        // store moves to status 2.
        assertEquals(10, started[0].getIntExtra("status", 0));
        String orderNo = started[0].getStringExtra("orderId");
        assertEquals(2, free.status);
        // Cancels the new order through the HTTP interface with the same token.
        answer(SuperInfo.class, cb -> HttpInterface.postCancleCharge(token, orderNo, cb));
    }

    @Test
    public void rule_scanRefusesEmptyCodesDeniedCameraNoLoginAndExpiredLogin() {
        login("13900040002");
        StationMapListActivity a = openMap();
        // An empty code is rejected with an invalid-code toast.
        typeCode(a, scanFromPanel(a, "1001"), "");
        assertEquals("该二维码不正确，请换一个再试", ShadowToast.getTextOfLatestToast());

        // A denied result for request 201 shows a toast pointing to system settings.
        a.onRequestPermissionsResult(201, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未授权相机权限，无法使用扫描功能，请到系统设置中手动设置", ShadowToast.getTextOfLatestToast());

        // With the login cleared, the scan button opens the login screen instead of the scanner.
        AccountProvider.clearLoginInfo();
        drain();
        map(a).performMarkerClick(marker(a, "1001"));
        click(a, R.id.ll_scan);
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());

        // Saves an account marked as logged in, with a token the server rejects; the scan then
        // leads to the login screen, the account is cleared and an expired-login toast shows.
        UserInfo expired = new UserInfo();
        expired.loginFlag = "1";
        expired.memberToken = "expired-token";
        AccountProvider.saveAccount(expired);
        typeCode(a, scanFromPanel(a, "1001"), "100103");
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(ActivityLogin.class.getName(), started[0].getComponent().getClassName());
        assertFalse(AccountProvider.isLogined());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
