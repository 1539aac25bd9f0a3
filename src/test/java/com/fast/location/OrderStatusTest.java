/*
 * Takes charging orders through their life on the order screens under Robolectric and checks the
 * screen each order status leads to. The steps covered are booking from a station detail or a
 * scanned code, cancelling, starting, live progress by polling, stopping with and without wallet
 * balance, paying and commenting. Orders are created through server calls inherited from
 * AppTestCase, then the matching activity is built from an intent carrying "status" and "orderId".
 * The test instance registers on the default EventBus before each test and records every
 * MessageEvent message, so tests can assert that an "ORDER" event was posted. The main looper
 * clock is moved forward by hand to fire the screen's 5 s poll.
 */
package com.fast.location;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.http.HttpInterface;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fast.location.model.ChargeBookDao;
import com.fast.location.model.ChargeItem;
import com.fast.location.model.ChargeNewDetail;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityBookSucess;
import com.fast.location.ui.ActivityChargeDetail;
import com.fast.location.ui.ActivityCommentList;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityNewOrderList;
import com.fast.location.ui.ActivityOrderStatus;
import com.fast.location.ui.newVersion.StationMapListActivity;
import com.fast.server.Store;
import com.mining.app.zxing.view.MipcaActivityCapture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: book, cancel, start, charge, stop, settle and comment through the order status screens. */
public class OrderStatusTest extends AppTestCase {
    /**
     * Messages of the MessageEvents received while registered. The list starts empty in every
     * test, because JUnit creates a new instance for each method.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void listen() {
        // Registration comes before any screen is opened, so no event they post is missed;
        // unlisten removes it again after each test.
        EventBus.getDefault().register(this);
    }

    @After
    public void unlisten() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // EventBus calls this for each posted MessageEvent; with the default thread mode it runs
        // on the posting thread.
        events.add(event.getMessage());
    }

    private static Intent status(int status, String orderNo) {
        // Builds the intent the order list sends: "status" holds the order status code and
        // "orderId" the order number.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityOrderStatus.class).putExtra("status", status).putExtra("orderId", orderNo);
    }

    /** Status 10 goes on to the booking screen with the order number. */
    private static ActivityBookSucess openBooking(Intent statusIntent) {
        // For status 10, the status screen finishes at once and starts the booking screen with the
        // same order number, which is then built in turn. The reserve end time comes from a server
        // answer, hence the wait.
        ActivityOrderStatus status = Robolectric.buildActivity(ActivityOrderStatus.class, statusIntent).setup().get();
        assertTrue(status.isFinishing());
        Intent next = nextStarted();
        assertEquals(ActivityBookSucess.class.getName(), next.getComponent().getClassName());
        assertEquals(statusIntent.getStringExtra("orderId"), next.getStringExtra("orderId"));
        ActivityBookSucess booking = Robolectric.buildActivity(ActivityBookSucess.class, next).setup().get();
        waitFor(() -> text(booking, R.id.tv_endtime).length() > 0);
        return booking;
    }

    /** Lets the screen's 5 s poll run once. */
    private static void poll() {
        // idleFor moves the main looper clock 5 s forward and runs the messages that fall due,
        // including the delayed poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static String time(long millis) {
        // Formats in the device's default zone with the yyyy-MM-dd HH:mm:ss pattern that the
        // booking screen is expected to show for reserveEndMillis.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void bookAFreeConnectorFromTheStationDetail() {
        login("13900060001");
        Store.Connector c = freeConnector(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChargeDetail.class)
                .putExtra("id", c.station.stationId).putExtra("lng", "121.47").putExtra("lat", "31.23");
        ActivityChargeDetail detail = Robolectric.buildActivity(ActivityChargeDetail.class, intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.lv_detail);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Finds the adapter row for the chosen connector by id and taps its book button. The row
        // view is built through getView, since the ListView may not have laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (c.connectorId.equals(((ChargeNewDetail.EquipmentTypeListBean) list.getAdapter().getItem(i)).getConnectorId())) {
                View book = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_pile_book);
                assertTrue(book.isClickable());
                book.performClick();
            }
        }
        final Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array carries the intent
        // out. waitFor repeats the check until an activity start has been recorded.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(10, started[0].getIntExtra("status", 0));
        Store.Order o = order(started[0].getStringExtra("orderId"));
        assertEquals(10, o.status);
        // After booking, the order is at 10 and the connector at 2; cancelling returns the
        // connector to 1, as the next test checks.
        assertEquals(2, c.status);

        ActivityBookSucess booking = openBooking(started[0]);
        // The booking screen shows the price in effect at that station now.
        Store.Price p = priceNow(c.station);
        assertEquals("预约保留至：" + time(o.reserveEndMillis), text(booking, R.id.tv_endtime));
        assertEquals("电费：" + p.elecPrice + "元/度", text(booking, R.id.tv_starndfee));
        assertEquals("服务费：" + p.servicePrice + "元/度", text(booking, R.id.tv_servicefee));
        booking.findViewById(R.id.tv_cancle).performClick();
        waitFor(booking::isFinishing);
    }

    @Test
    public void cancelABookingFreesTheConnector() {
        String token = login("13900060002");
        Store.Connector c = freeConnector(2);
        String orderNo = book(token, c.connectorId);
        ActivityBookSucess booking = openBooking(status(10, orderNo));
        booking.findViewById(R.id.tv_cancle).performClick();
        waitFor(booking::isFinishing);
        assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
        // Cancelling sets the order to 60, returns the connector to 1 and posts an ORDER event.
        assertEquals(60, order(orderNo).status);
        assertEquals(1, c.status);
        assertTrue(events.contains("ORDER"));
    }

    @Test
    public void startChargingShowsProgressFromPolling() {
        String token = login("13900060003");
        Store.Connector c = freeConnector(1);
        String orderNo = book(token, c.connectorId);
        ActivityBookSucess booking = openBooking(status(10, orderNo));
        // Starting the charge closes the booking screen and starts the status screen with status
        // 20; the connector moves to 3.
        booking.findViewById(R.id.tv_start).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertTrue(booking.isFinishing());
        assertEquals(20, started[0].getIntExtra("status", 0));
        assertEquals(20, order(orderNo).status);
        assertEquals(3, c.status);
        assertTrue(events.contains("ORDER"));

        ActivityOrderStatus charging = Robolectric.buildActivity(ActivityOrderStatus.class, started[0]).setup().get();
        waitFor(() -> text(charging, R.id.tv_connect_status).equals("充电状态：充电中") && text(charging, R.id.tv_charge_time).length() > 0);
        assertEquals("充电中", text(charging, R.id.tv_title));
        assertEquals(View.VISIBLE, charging.findViewById(R.id.tv_stop).getVisibility());
        assertEquals(View.GONE, charging.findViewById(R.id.ll_comment).getVisibility());

        // Back-dates the start by 30 minutes while holding the store's monitor, so the next poll
        // reports a 30-minute charge and the energy taken in it.
        synchronized (store()) {
            order(orderNo).startMillis -= 30 * 60_000L;
        }
        poll();
        // The elapsed time reads as hours, minutes and seconds, so 30 minutes shows 00:30 followed
        // by seconds that vary.
        waitFor(() -> text(charging, R.id.tv_charge_time).startsWith("充电时长：00:30:"));
        Store.Order o = order(orderNo);
        assertEquals("充电电量：" + o.energy + "度", text(charging, R.id.tv_charge_quantity));
        assertEquals("电费：¥" + o.elecFee, text(charging, R.id.tv_charge_fee));
        assertEquals("服务费：¥" + o.serviceFee, text(charging, R.id.tv_service_fee));
        // The expected charge level is 20 plus energy times 100 divided by 60, rounded down. For
        // an energy of 30.5 that is 3050 / 60 = 50.83, cut to 50, so the screen shows 70%.
        assertEquals("当前电量：" + (20 + o.energy.multiply(new BigDecimal(100)).divide(new BigDecimal(60), 0, RoundingMode.DOWN).intValue()) + "%",
                text(charging, R.id.tv_soc));
        assertTrue(o.energy.compareTo(new BigDecimal("29.9")) > 0);
        // Finishes the charge through the API once the checks are done.
        answer(SuperInfo.class, cb -> HttpInterface.postFinishCharge(token, orderNo, cb));
    }

    @Test
    public void stopWithEnoughBalanceFinishesAtOnce() {
        String token = login("13900060004");
        store().topUp("13900060004", new BigDecimal("100"), "测试充值");
        // charging leaves an order at status 20. With 100 in the wallet, stopping settles it at
        // once to 50 and lowers the balance by payFee.
        String orderNo = charging(token, 20).orderNo;
        ActivityOrderStatus screen = Robolectric.buildActivity(ActivityOrderStatus.class, status(20, orderNo)).setup().get();
        waitFor(() -> text(screen, R.id.tv_charge_time).length() > 0);
        screen.findViewById(R.id.tv_stop).performClick();
        waitFor(() -> text(screen, R.id.tv_title).equals("已完成") && text(screen, R.id.tv_pay_fee).length() > 0);
        Store.Order o = order(orderNo);
        assertEquals(50, o.status);
        assertEquals("实付金额：¥" + o.payFee, text(screen, R.id.tv_pay_fee));
        assertEquals(new BigDecimal("100").subtract(o.payFee), store().member("13900060004").balance);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_stop).getVisibility());
        assertTrue(events.contains("ORDER"));
    }

    @Test
    public void stopWithoutBalanceWaitsForPaymentUntilTheBalanceCoversIt() {
        String token = login("13900060005");
        // There is no top-up here, so stopping leaves the order at 30, awaiting payment, with the
        // tip shown.
        String orderNo = charging(token, 20).orderNo;
        ActivityOrderStatus screen = Robolectric.buildActivity(ActivityOrderStatus.class, status(20, orderNo)).setup().get();
        waitFor(() -> text(screen, R.id.tv_charge_time).length() > 0);
        screen.findViewById(R.id.tv_stop).performClick();
        waitFor(() -> text(screen, R.id.tv_title).equals("待支付") && text(screen, R.id.tv_pay_fee).length() > 0);
        Store.Order o = order(orderNo);
        assertEquals(30, o.status);
        assertEquals("待支付：¥" + o.payFee, text(screen, R.id.tv_pay_fee));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_tip).getVisibility());

        // Cleared so the ORDER check below only sees events that follow the payment.
        events.clear();
        // Topping up exactly the fee is enough: after one poll the order is at 50, the balance is
        // zero and the comment form appears.
        store().topUp("13900060005", o.payFee, "测试充值");
        poll();
        waitFor(() -> text(screen, R.id.tv_title).equals("已完成"));
        assertEquals(50, o.status);
        assertEquals(0, store().member("13900060005").balance.signum());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_comment).getVisibility());
        assertTrue(events.contains("ORDER"));
    }

    @Test
    public void finishedOrderShowsTheBillAndACommentIsListedOnTheStation() {
        String token = login("13900060006");
        store().topUp("13900060006", new BigDecimal("100"), "测试充值");
        String orderNo = charging(token, 15).orderNo;
        // The charge is finished before the screen opens, so the status-50 screen shows the bill
        // of a completed order.
        answer(SuperInfo.class, cb -> HttpInterface.postFinishCharge(token, orderNo, cb));
        Store.Order o = order(orderNo);
        ActivityOrderStatus screen = Robolectric.buildActivity(ActivityOrderStatus.class, status(50, orderNo)).setup().get();
        waitFor(() -> text(screen, R.id.tv_pay_fee).length() > 0);
        // texts gathers the shown text of the whole window. Passing it as the assertion message
        // prints it whenever one part is missing.
        String bill = texts(screen.getWindow().getDecorView());
        assertTrue(bill, bill.contains("已完成\n") && bill.contains("充电站：" + o.connector.station.stationName)
                && bill.contains("充电时长：00:15:") && bill.contains("充电电量：" + o.energy + "度")
                && bill.contains("电费：¥" + o.elecFee) && bill.contains("服务费：¥" + o.serviceFee) && bill.contains("实付金额：¥" + o.payFee));

        screen.findViewById(R.id.tv_commit).performClick();
        // An empty comment is refused. After a rating of 4 and some text, the commit succeeds and
        // hides the comment form.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) screen.findViewById(R.id.rb_level)).setRating(4);
        ((EditText) screen.findViewById(R.id.et_comment)).setText("充电很快，车位好找");
        screen.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_comment).getVisibility());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCommentList.class).putExtra("id", o.connector.station.stationId);
        // The new comment then appears first in the station's comment list, looked up by station
        // id.
        ActivityCommentList comments = Robolectric.buildActivity(ActivityCommentList.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.comments_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("充电很快，车位好找", ((TextView) first.findViewById(R.id.tv_comment_content)).getText().toString());
    }

    @Test
    public void bookByScanningInTheStationMapPanel() {
        login("13900060008");
        Store.Connector c = freeConnector(2);
        StationMapListActivity map = Robolectric.buildActivity(StationMapListActivity.class).setup().get();
        BaiduMap baidu = ((MapView) map.findViewById(R.id.mapview)).getMap();
        // These bounds cover every latitude and longitude, so getMarkersInBounds returns all
        // markers. The wait ends once there is one marker per station.
        LatLngBounds world = new LatLngBounds.Builder().include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build();
        waitFor(() -> baidu.getMarkersInBounds(world).size() == store().stations.size());
        // Clicks the marker whose attached ChargeItem names the chosen station, which opens that
        // station's panel.
        for (Marker m : baidu.getMarkersInBounds(world))
            if (((ChargeItem) m.getExtraInfo().getSerializable("info")).getStationId().equals(c.station.stationId)) baidu.performMarkerClick(m);
        // The camera permission is granted before tapping scan, which then starts the capture
        // screen for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        map.findViewById(R.id.ll_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(map).getNextStartedActivityForResult();
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        // The capture screen's content holds a form whose first child is an EditText and whose
        // second child is a button. The connector id is typed in and submitted with the button.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(c.connectorId);
        form.getChildAt(1).performClick();
        while (nextStarted() != null) ;
        // The loop above drains every intent started so far. This line hands the capture screen's
        // result code and intent back to the map as the answer to its request.
        shadowOf(map).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        // The booking made from the scan starts the status screen, which for status 10 leads on to
        // the booking screen.
        assertEquals(ActivityOrderStatus.class.getName(), started[0].getComponent().getClassName());

        ActivityBookSucess booking = openBooking(started[0]);
        Store.Order o = order(started[0].getStringExtra("orderId"));
        // The booked order is on the scanned connector.
        assertEquals(c, o.connector);
        assertEquals("预约保留至：" + time(o.reserveEndMillis), text(booking, R.id.tv_endtime));
        assertEquals("服务费：" + priceNow(c.station).servicePrice + "元/度", text(booking, R.id.tv_servicefee));
        booking.findViewById(R.id.tv_cancle).performClick();
        waitFor(booking::isFinishing);
    }

    /** Opens the member's order list and taps its newest row: the status screen it starts. */
    private static Intent newestFromOrderList() {
        // Builds the list without an intent and taps row 0, the newest order. The row's click
        // starts the status screen, whose intent is returned.
        ActivityNewOrderList list = Robolectric.buildActivity(ActivityNewOrderList.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.order_list);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() > 0);
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityOrderStatus.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String titleOf(Intent statusIntent) {
        ActivityOrderStatus screen = Robolectric.buildActivity(ActivityOrderStatus.class, statusIntent).setup().get();
        // Waits for the station name, which arrives with the order details, and only then reads
        // the title.
        waitFor(() -> text(screen, R.id.tv_station_name).length() > 0);
        return text(screen, R.id.tv_title);
    }

    @Test
    public void eachStatusOpenedFromTheOrderListShowsItsState() {
        // Takes one order through booked, charging, awaiting payment and finished, reopening it
        // from the order list each time to check the status it passes and the title shown.
        String token = login("13900060009");
        String orderNo = book(token, freeConnector(1).connectorId);
        Intent booked = newestFromOrderList();
        assertEquals(10, booked.getIntExtra("status", 0));
        assertEquals(orderNo, booked.getStringExtra("orderId"));
        openBooking(booked);

        answer(SuperInfo.class, cb -> HttpInterface.postStartCharge(token, orderNo, cb));
        // Back-dates the start by 10 minutes so the charge has a nonzero duration when it
        // finishes.
        synchronized (store()) {
            order(orderNo).startMillis -= 10 * 60_000L;
        }
        assertEquals("充电中", titleOf(newestFromOrderList()));
        answer(SuperInfo.class, cb -> HttpInterface.postFinishCharge(token, orderNo, cb));
        assertEquals("待支付", titleOf(newestFromOrderList()));
        // The top-up alone is enough for the next list load to report status 50, without a poll.
        store().topUp("13900060009", order(orderNo).payFee, "测试充值");
        Intent finished = newestFromOrderList();
        assertEquals(50, finished.getIntExtra("status", 0));
        assertEquals("已完成", titleOf(finished));
    }

    @Test
    public void rulesBusyConnectorOneOpenOrderAndExpiredLogin() {
        String token = login("13900060007");
        // A charging connector cannot be booked: its button is not clickable and the server refuses it.
        Store.Connector busy = null;
        // Picks the last connector across all stations that has status 3 and equipmentType 1.
        for (Store.Station s : store().stations) for (Store.Connector c : s.connectors) if (c.status == 3 && c.equipmentType == 1) busy = c;
        String busyId = busy.connectorId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChargeDetail.class)
                .putExtra("id", busy.station.stationId).putExtra("lng", "121.47").putExtra("lat", "31.23");
        ActivityChargeDetail detail = Robolectric.buildActivity(ActivityChargeDetail.class, intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.lv_detail);
        waitFor(() -> list.getAdapter().getCount() > 0);
        boolean seen = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (busyId.equals(((ChargeNewDetail.EquipmentTypeListBean) list.getAdapter().getItem(i)).getConnectorId())) {
                // That connector's book button is not clickable; seen confirms its row was found
                // at all.
                assertFalse(list.getAdapter().getView(i, null, list).findViewById(R.id.tv_pile_book).isClickable());
                seen = true;
            }
        }
        assertTrue(seen);
        // Booking the same connector through the API is refused with code "1" and a message.
        ChargeBookDao refused = answer(ChargeBookDao.class, cb -> HttpInterface.postBookCharge(token, busyId, cb));
        assertEquals("1", refused.getCode());
        assertEquals("该充电枪充电中，暂不可预约", refused.getMsg());

        // One open order per member.
        String orderNo = book(token, freeConnector(2).connectorId);
        // While one order is open, a second booking is refused; the first order is then cancelled.
        ChargeBookDao second = answer(ChargeBookDao.class, cb -> HttpInterface.postBookCharge(token, freeConnector(2).connectorId, cb));
        assertEquals("您有进行中的订单，不能重复预约", second.getMsg());
        answer(SuperInfo.class, cb -> HttpInterface.postCancleCharge(token, orderNo, cb));

        // An unknown token ("100") sends the member to login from the status screen.
        UserInfo stale = AccountProvider.getCurrentUser();
        stale.memberToken = "stale";
        AccountProvider.saveAccount(stale);
        // With the stale token, the status-50 screen finishes, starts login, clears the saved
        // login and shows the expired-login toast.
        ActivityOrderStatus screen = Robolectric.buildActivity(ActivityOrderStatus.class, status(50, orderNo)).setup().get();
        waitFor(screen::isFinishing);
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(AccountProvider.isLogined());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
