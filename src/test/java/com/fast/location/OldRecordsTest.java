package com.fast.location;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.demo.LocationApplication;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeOrder;
import com.fast.location.model.SuperInfo;
import com.fast.location.ui.ActivityMessageList;
import com.fast.location.ui.ActivityOrderDetail;
import com.fast.location.ui.ActivityOrderList;
import com.fast.server.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: charging records, order detail, order payment and push messages of the old API. */
public class OldRecordsTest extends AppTestCase {
    /**
     * Holds the controller of every screen built through open, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Pauses, stops and destroys each screen still listed, so that no screen keeps working
        // once its test has ended.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String yuan(BigDecimal v) {
        // Truncates to two decimals: movePointRight(2) with intValue drops any further digits, and
        // the double's string drops trailing zeros. For example, 12.345 becomes 1234, then 12.34,
        // then "12.34"; and 7.50 becomes 750, then 7.5, then "7.5".
        return v.movePointRight(2).intValue() / 100.0 + "";
    }

    private ActivityOrderList orderList() {
        ActivityOrderList a = open(ActivityOrderList.class, null);
        ListView list = (ListView) a.findViewById(R.id.order_list);
        // Waits until the first page has arrived and holds at least one row.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    /** Opens the order in row `i` of the records and returns its detail screen. */
    private ActivityOrderDetail openRow(ActivityOrderList a, int i) {
        row((ListView) a.findViewById(R.id.order_list), i).performClick();
        // Reads the intent the row click started, which also removes it, and opens the detail
        // screen from it.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOrderDetail.class.getName(), next.getComponent().getClassName());
        return open(ActivityOrderDetail.class, next);
    }

    /** Opens the newest record, an order waiting for payment, once its pay list shows every card. */
    private ActivityOrderDetail payScreen() {
        ActivityOrderDetail d = openRow(orderList(), 0);
        ListView pays = (ListView) d.findViewById(R.id.pay_type_list);
        // The pay list holds two fixed rows, WeChat at 0 and Alipay at 1, followed by one row per
        // card.
        waitClock(10, () -> pays.getAdapter().getCount() == 2 + store().cards.size());
        return d;
    }

    /** The index of the last usable card that covers the order's fee. */
    private static int payableCard(Store.Order o) {
        int card = -1;
        // Scans every card and keeps the last one that is active (cardStatus 1) and holds at least
        // payFee. If none qualifies it stays -1, and callers that index with it would fail.
        for (int i = 0; i < store().cards.size(); i++) if (store().cards.get(i).amount.compareTo(o.payFee) >= 0 && store().cards.get(i).cardStatus == 1) card = i;
        return card;
    }

    @Test
    public void chargingRecordsListRefreshLoadMoreAndOpen() throws InterruptedException {
        String token = login("13900110001");
        store().topUp("13900110001", new BigDecimal("100"), "测试充值");
        // A topped-up wallet and a ten-minute order give one finished record. The fifteen
        // cancelled bookings that follow are newer and fill the first page exactly.
        Store.Order done = stopped(token, 10);
        for (int i = 0; i < 15; i++) {
            String no = book(token, freeConnector(1).connectorId);
            answer(SuperInfo.class, cb -> HttpInterface.postCancleCharge(token, no, cb));
        }
        ActivityOrderList a = orderList();
        ListView list = (ListView) a.findViewById(R.id.order_list);
        assertEquals(15, list.getAdapter().getCount());
        View first = row(list, 0);
        // The last cancelled booking is the newest order, so it is shown in row 0.
        Store.Order cancelled = store().orders.get(store().orders.size() - 1);
        assertEquals(cancelled.connector.station.stationName, text(first, R.id.stubGroupNameTv));
        assertEquals(cancelled.connector.equipmentName + cancelled.connector.connectorName, text(first, R.id.stubNameTv));
        assertEquals("启动失败", text(first, R.id.order_status));
        assertEquals(a.getResources().getColor(R.color.red), ((TextView) first.findViewById(R.id.order_status)).getCurrentTextColor());

        // pull up at the bottom: the next page from offset 15 holds the finished order
        View refresh = a.findViewById(R.id.refresh_layout);
        View scroll = a.findViewById(R.id.smart_scrollview);
        // Scrolling to the bottom lets the upward drag below count as a pull-up rather than a
        // pull-down.
        scroll.scrollTo(0, 100000);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) LocationApplication.getInstance().limitedTaskExecutor;
        // The completed-task count of the app's limited executor is noted, so the loop below can
        // tell when the load's worker has finished.
        long tasks = pool.getCompletedTaskCount();
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
        // the load starts 200 ms after the finger lifts; once its worker is done, and before the
        // main thread takes the answer, the adapter still holds the rows the list was told of
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Polls every 20 ms, up to 500 times, for about ten seconds of real time.
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() == tasks; i++) Thread.sleep(20);
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // 16 rows means the 15 cancelled bookings plus the finished order, with the loading footer
        // removed.
        waitClock(10, () -> list.getFooterViewsCount() == 0 && items(list).getCount() == 16);
        View last = row(list, 15);
        assertEquals("已完成", text(last, R.id.order_status));
        assertEquals(a.getResources().getColor(R.color.bottom_text_selected), ((TextView) last.findViewById(R.id.order_status)).getCurrentTextColor());
        ChargeOrder finished = (ChargeOrder) items(list).getItem(15);

        // a new booking shows on top after pull-down
        book(token, freeConnector(1).connectorId);
        ((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
        // After the refresh only the first page is shown again: fifteen rows, headed by the new
        // booking that is starting.
        waitFor(() -> "启动中".equals(text(row(list, 0), R.id.order_status)));
        assertEquals(15, items(list).getCount());

        row(list, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOrderDetail.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the order as a serialized ChargeOrder, and it must be the
        // newest order.
        assertEquals(store().orders.get(store().orders.size() - 1).id, ((ChargeOrder) next.getSerializableExtra("charge_order")).getId());
        // The booking just opened is cancelled through the old API before the test moves on.
        answer(SuperInfo.class, cb -> HttpInterface.postCancleCharge(token, store().orders.get(store().orders.size() - 1).orderNo, cb));

        // a finished order shows its figures
        ActivityOrderDetail d = open(ActivityOrderDetail.class, new Intent().putExtra("charge_order", finished));
        waitClock(10, () -> text(d.getWindow().getDecorView(), R.id.order_status).equals("已完成"));
        assertEquals("订单编号  " + done.orderNo, text(d.getWindow().getDecorView(), R.id.order_trade_number));
        // The ten-minute order's duration starts with "耗时10分".
        assertTrue(text(d.getWindow().getDecorView(), R.id.order_charge_time).startsWith("耗时10分"));
        assertEquals("充电" + yuan(done.energy) + "度", text(d.getWindow().getDecorView(), R.id.order_charge_power));
        // Energy and fee are expected in the same two-decimal truncated form that yuan produces.
        assertEquals(yuan(done.payFee), text(d.getWindow().getDecorView(), R.id.order_amount));
        assertEquals(View.GONE, d.findViewById(R.id.pay_panel).getVisibility());
    }

    @Test
    public void orderDetailPollsAChargingOrderAndStopsIt() {
        String token = login("13900110002");
        Store.Order o = charging(token, 20);
        ActivityOrderDetail d = openRow(orderList(), 0);
        View v = d.getWindow().getDecorView();
        // The detail screen polls a running order: its time reaches 20 minutes and its energy lies
        // between 20 and 21.
        waitClock(10, () -> text(v, R.id.order_charge_time).startsWith("耗时20分"));
        assertEquals("充电中", text(v, R.id.order_status));
        double kwh = Double.parseDouble(text(v, R.id.order_charge_power).replace("充电", "").replace("度", ""));
        assertTrue(kwh >= 20 && kwh < 21);
        assertTrue(Double.parseDouble(text(v, R.id.order_amount)) > 0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.charging_panel).getVisibility());

        d.findViewById(R.id.stop_charge).performClick();
        waitClock(15, () -> text(v, R.id.order_status).equals("正在结束充电"));
        // The stop request puts the order into status 20, and the screen shows it as stopping.
        assertEquals(20, o.status);
        waitClock(20, () -> text(v, R.id.order_status).equals("待支付"));
        // Once stopping is done, the order waits for payment with status 30, and the charging
        // panel gives way to the pay panel.
        assertEquals(30, o.status);
        assertEquals(yuan(o.payFee), text(v, R.id.order_amount));
        assertEquals(View.GONE, d.findViewById(R.id.charging_panel).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.pay_panel).getVisibility());
    }

    @Test
    public void payAWaitingOrderByWeChatAlipayAndCard() {
        String token = login("13900110003");
        Store.Order o = stopped(token, 20);
        assertEquals(30, o.status);
        ActivityOrderDetail d = payScreen();
        ListView pays = (ListView) d.findViewById(R.id.pay_type_list);
        assertEquals(View.VISIBLE, d.findViewById(R.id.pay_panel).getVisibility());

        d.findViewById(R.id.pay_btn).performClick();
        // Paying with nothing selected is refused locally.
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());

        assertEquals("微信支付", text(row(pays, 0), R.id.pay_type_name));
        row(pays, 0).performClick();
        d.findViewById(R.id.pay_btn).performClick();
        // WeChat is not installed in the test environment, so choosing it only brings a toast.
        waitClock(10, () -> "未安装微信或微信版本过低，请检查".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("支付宝支付", text(row(pays, 1), R.id.pay_type_name));
        row(pays, 1).performClick();
        d.findViewById(R.id.pay_btn).performClick();
        // The Alipay attempt ends as cancelled by the user, and the order stays at 30.
        waitClock(10, () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, o.status);

        int card = payableCard(o);
        Store.Card c = store().cards.get(card);
        BigDecimal before = c.amount;
        View cardRow = row(pays, 2 + card);
        assertEquals("卡号：" + c.cardNum, text(cardRow, R.id.card_number));
        // The first three characters of the amount text are a label and are cut off. compareTo
        // ignores scale, so "12.50" matches 12.5.
        assertEquals(0, new BigDecimal(text(cardRow, R.id.card_amount).substring(3)).compareTo(c.amount));
        cardRow.performClick();
        d.findViewById(R.id.pay_btn).performClick();
        // A card payment closes the screen, sets the order to 50 and lowers the card's balance by
        // exactly payFee.
        waitClock(20, d::isFinishing);
        assertEquals(50, o.status);
        assertEquals(before.subtract(o.payFee), c.amount);
        assertEquals("已完成", text(d.getWindow().getDecorView(), R.id.order_status));
    }

    @Test
    public void leavingRightAfterACardPaymentEndsItsFinishedCheck() {
        String token = login("13900110006");
        Store.Order o = stopped(token, 20);
        ActivityOrderDetail d = payScreen();
        ListView pays = (ListView) d.findViewById(R.id.pay_type_list);
        int card = payableCard(o);
        row(pays, 2 + card).performClick();
        d.findViewById(R.id.pay_btn).performClick();
        // getLatestDialog is expected to be the progress dialog of the payment, dismissed once it
        // is done.
        waitFor(() -> o.status == 50 && !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The detail screen is removed from opened before it is destroyed, so closeScreens does
        // not destroy it a second time.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) LocationApplication.getInstance().limitedTaskExecutor;
        // After destruction, no work may stay active in the executor, so the finished check must
        // end.
        waitClock(10, () -> pool.getActiveCount() == 0);
    }

    @Test
    public void cardStatusAndFailedPayments() {
        String token = login("13900110004");
        Store.Order o = stopped(token, 20);
        ActivityOrderDetail d = payScreen();
        ListView pays = (ListView) d.findViewById(R.id.pay_type_list);
        for (int i = 0; i < store().cards.size(); i++) {
            Store.Card c = store().cards.get(i);
            View r = row(pays, 2 + i);
            // Only active cards have enabled rows. Inactive ones use the greyed colour and show
            // their status after the card number.
            assertEquals(c.cardStatus == 1, r.isEnabled());
            assertEquals(d.getResources().getColor(c.cardStatus == 1 ? R.color.content_txt_color : R.color.content_txt_unable_color),
                    ((TextView) r.findViewById(R.id.pay_type_name)).getCurrentTextColor());
            if (c.cardStatus != 1) assertEquals("卡号：" + c.cardNum + "  " + c.cardStatusDesc, text(r, R.id.card_number));
            // Choosing an active card with too little balance is refused with an
            // insufficient-balance toast.
            if (c.cardStatus == 1 && c.amount.compareTo(o.payFee) < 0) {
                r.performClick();
                d.findViewById(R.id.pay_btn).performClick();
                waitClock(10, () -> "卡内余额不足".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        // None of the failed attempts may change the order's status.
        assertEquals(30, o.status);

        // paid from the wallet meanwhile: the server no longer signs it for Alipay
        store().topUp("13900110004", new BigDecimal("100"), "测试充值");
        // The top-up pays the waiting order from the wallet at once, so the order is already at
        // 50.
        assertEquals(50, o.status);
        row(pays, 1).performClick();
        d.findViewById(R.id.pay_btn).performClick();
        waitClock(10, () -> "签名失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushMessagesListAndOpenTheirOrder() {
        String token = login("13900110005");
        // A five-minute order yields two push messages, shown newest first: ended, then started.
        Store.Order o = stopped(token, 5);
        ActivityMessageList a = open(ActivityMessageList.class, null);
        ListView list = (ListView) a.findViewById(R.id.message_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("充电已结束", text(row(list, 0), R.id.message_title_tv));
        assertEquals("充电已开始", text(row(list, 1), R.id.message_title_tv));
        assertTrue(text(row(list, 0), R.id.message_desc_tv).contains(o.payFee + "元"));
        assertFalse(text(row(list, 0), R.id.message_push_dt).isEmpty());

        row(list, 0).performClick();
        // The one-element array lets the lambda store the intent it found.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ActivityOrderDetail.class.getName(), next[0].getComponent().getClassName());
        assertEquals(o.id, ((ChargeOrder) next[0].getSerializableExtra("charge_order")).getId());

        synchronized (store()) {
            Store.Member m = store().member("13900110005");
            // The empty extra gets id 900000 and the JSON extra a larger one, so the ids differ.
            // Each message is inserted at index 0, so the JSON one ends up in row 0 and the empty
            // one in row 1.
            for (String extra : new String[]{"", "{\"orderNo\":\"" + o.orderNo + "\"}"}) {
                Store.PushMessage p = new Store.PushMessage();
                p.id = 900000 + extra.length();
                p.type = "order";
                p.title = "订单消息";
                p.descript = "旧消息";
                p.extraData = extra;
                p.createDt = "2026-01-01 08:00:00";
                m.messages.add(0, p);
            }
            Store.PushMessage notice = new Store.PushMessage();
            notice.id = 900100;
            notice.type = "notice";
            notice.title = "系统通知";
            notice.createDt = "2025-01-01 08:00:00";
            // Added at the end, the notice takes index 4, making five rows with the two original
            // messages.
            m.messages.add(notice);
        }
        ((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 5);
        row(list, 0).performClick();
        assertEquals("查不到指定的订单", ShadowToast.getTextOfLatestToast());
        row(list, 1).performClick();
        assertEquals("消息已过期", ShadowToast.getTextOfLatestToast());

        // a row recycled from an order message to the notice opens nothing
        ShadowToast.reset();
        // Asks for position 4, the notice, while passing row 1's order-message view to be reused.
        items(list).getView(4, row(list, 1), list).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
