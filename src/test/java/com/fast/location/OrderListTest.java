/*
 * Drives the order list, the invoice form and the invoice record screens under Robolectric against
 * the test server, checking what each screen shows and which screen it starts next. Each test logs
 * in a fresh member number and builds its orders through server calls inherited from AppTestCase.
 * It opens its activities through open, which records every controller in the opened list, and
 * closeScreens tears those down after the test. Server answers arrive asynchronously, so checks
 * wait with waitFor on conditions over views or store state.
 */
package com.fast.location;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fast.charge.R;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityNewOrderList;
import com.fast.location.ui.ActivityOrderStatus;
import com.fast.location.ui.ActivityReceiptList;
import com.fast.location.ui.ActivityWriteReceipts;
import com.fast.server.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the order list (new API), applying for an invoice and the invoice records. */
public class OrderListTest extends AppTestCase {
    /**
     * Holds the controllers created through open during one test, so closeScreens can end them
     * after it. Activities built directly with Robolectric are not added here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Calls pause, stop and destroy, in lifecycle order, on each recorded controller. The list
        // is never cleared, which works because JUnit creates a new test instance for each test
        // method.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** An order booked, charged for `minutes` minutes, stopped and paid from the wallet. */
    private static Store.Order finished(String token, int minutes) {
        // stopped returns the order once its charge has stopped, and payment from the wallet
        // follows, so the helper waits until the status reaches 50. Every caller here tops up the
        // member first so the wallet can cover the fee.
        String no = stopped(token, minutes).orderNo;
        waitFor(() -> order(no).status == 50);
        return order(no);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views exist before the test looks them up.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void orderListShowsPagesRefreshesAndOpensStatus() {
        String token = login("13900170001");
        store().topUp("13900170001", new BigDecimal("500"), "测试充值");
        // The finished order is created first. It is therefore the oldest of the 12, and with rows
        // ordered newest first, as the assertions below expect, it falls on page two.
        Store.Order done = finished(token, 30);
        // Makes ten bookings, each cancelled before the next because a member may hold only one
        // open order. With the finished order and the booking below, that is 12 orders: 1
        // finished, 10 cancelled and 1 open.
        for (int i = 0; i < 10; i++) {
            String no = book(token, freeConnector(1).connectorId);
            answer(SuperInfo.class, cb -> HttpInterface.postCancleCharge(token, no, cb));
        }
        String booked = book(token, freeConnector(1).connectorId);
        ActivityNewOrderList a = open(ActivityNewOrderList.class, null);
        ListView list = (ListView) a.findViewById(R.id.order_list);
        // Page one holds 10 rows: the open booking on top, then nine of the ten cancelled orders.
        waitFor(() -> items(list).getCount() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.ll_order_null_data).getVisibility());
        View first = row(list, 0);
        Store.Connector c = order(booked).connector;
        assertEquals(c.station.stationName, text(first, R.id.tv_station_name));
        assertEquals(c.equipmentName + " " + c.connectorName, text(first, R.id.tv_connect_num));
        assertEquals("已预约", text(first, R.id.order_status));
        // Only the open booking shows the enter arrow; the cancelled row below it hides the arrow.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_enter).getVisibility());
        assertEquals("已取消", text(row(list, 1), R.id.order_status));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_enter).getVisibility());

        // past 10: the next page holds the oldest order, the finished one
        pullUp(a);
        // Load-more fetches page two, which appends the tenth cancelled order and the finished
        // one, giving 12 rows with the finished order at index 11.
        waitFor(() -> items(list).getCount() == 12);
        View last = row(list, 11);
        assertEquals("已完成", text(last, R.id.order_status));
        assertEquals("¥" + done.payFee, text(last, R.id.order_fee));
        assertEquals("电费：¥" + done.elecFee, text(last, R.id.tv_elect_fee));
        assertEquals("服务费：¥" + done.serviceFee, text(last, R.id.tv_service_fee));
        // Both times must be 19 characters long, the length of a yyyy-MM-dd HH:mm:ss value.
        assertTrue(text(last, R.id.tv_start).length() == 19 && text(last, R.id.tv_end).length() == 19);
        // Page two returned only 2 of a possible 10 rows, so no load-more footer is left on the
        // list.
        assertEquals(0, list.getFooterViewsCount());

        // a finished row opens the status screen with its status and order number
        last.performClick();
        // The status screen gets the order's status (50) and number as the extras "status" and
        // "orderId". The default of 0 in getIntExtra makes a missing extra fail the check.
        Intent next = nextStarted(a);
        assertEquals(ActivityOrderStatus.class.getName(), next.getComponent().getClassName());
        assertEquals(50, next.getIntExtra("status", 0));
        assertEquals(done.orderNo, next.getStringExtra("orderId"));

        // pull down: page 1 again, with the booking now cancelled; load-more works again after it
        answer(SuperInfo.class, cb -> HttpInterface.postCancleCharge(token, booked, cb));
        ((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
        // A refresh replaces the rows with page one only, so the count drops from 12 back to 10.
        waitFor(() -> items(list).getCount() == 10 && "已取消".equals(text(row(list, 0), R.id.order_status)));
        pullUp(a);
        // Reaching 12 rows again shows that paging restarts after a refresh: the next load-more
        // appends page two's two rows once more.
        waitFor(() -> items(list).getCount() == 12);
    }

    @Test
    public void loadMorePastAFullLastPageShowsTheSameOrders() {
        String token = login("13900170005");
        // Creates exactly ten orders, one full page, so page one alone cannot show whether more
        // orders exist.
        for (int i = 0; i < 10; i++) {
            String no = book(token, freeConnector(1).connectorId);
            answer(SuperInfo.class, cb -> HttpInterface.postCancleCharge(token, no, cb));
        }
        ActivityNewOrderList a = open(ActivityNewOrderList.class, null);
        ListView list = (ListView) a.findViewById(R.id.order_list);
        waitFor(() -> items(list).getCount() == 10);
        // page 2 holds no orders, and the server sends it without data
        pullUp(a);
        // The empty second page removes the footer and adds no rows, so the count stays at 10 with
        // nothing repeated.
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(10, items(list).getCount());
    }

    @Test
    public void emptyListAndExpiredLogin() {
        // A member with no orders: the empty-data layout becomes visible and the adapter holds 0
        // rows.
        login("13900170002");
        ActivityNewOrderList a = open(ActivityNewOrderList.class, null);
        waitFor(() -> a.findViewById(R.id.ll_order_null_data).getVisibility() == View.VISIBLE);
        assertEquals(0, items((ListView) a.findViewById(R.id.order_list)).getCount());

        // Overwrites the stored token so the next order-list request is refused. The screen then
        // shows the expired-login toast, starts the login screen and clears the saved login.
        UserInfo user = AccountProvider.getCurrentUser();
        user.memberToken = "expired";
        AccountProvider.saveAccount(user);
        ActivityNewOrderList b = open(ActivityNewOrderList.class, null);
        waitFor(() -> "登录已失效，请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(ActivityLogin.class.getName(), nextStarted(b).getComponent().getClassName());
        assertTrue(!AccountProvider.isLogined());
    }

    @Test
    public void applyForAnInvoice() {
        String token = login("13900170003");
        store().topUp("13900170003", new BigDecimal("500"), "测试充值");
        // Creates two finished orders of 10 and 20 minutes. The invoiceable limit is the sum of
        // their payFee values; for example, fees of 3.00 and 6.00 would show 9.00.
        Store.Order o1 = finished(token, 10), o2 = finished(token, 20);
        ActivityNewOrderList list = open(ActivityNewOrderList.class, null);
        list.findViewById(R.id.tv_receipts).performClick();
        Intent next = nextStarted(list);
        assertEquals(ActivityWriteReceipts.class.getName(), next.getComponent().getClassName());
        ActivityWriteReceipts a = open(ActivityWriteReceipts.class, next);
        ListView orders = (ListView) a.findViewById(R.id.lv_orders);
        waitFor(() -> orders.getAdapter().getCount() == 2 && text(a.getWindow().getDecorView(), R.id.tv_limit_money).length() > 0);
        assertEquals("可开票金额：¥" + o1.payFee.add(o2.payFee), text(a.getWindow().getDecorView(), R.id.tv_limit_money));
        // Item 0 is the later order, o2, so the invoice form also lists orders newest first.
        assertTrue(String.valueOf(orders.getAdapter().getItem(0)).contains("¥" + o2.payFee));

        // With every field empty, submit reports the missing title first; the email check only
        // comes after a title is set.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入发票抬头！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_title)).setText("某某科技有限公司");
        // Choosing the company option reveals the company tax id field.
        a.findViewById(R.id.rb_company).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_company_id).getVisibility());
        ((EditText) a.findViewById(R.id.et_company_id)).setText("91310000MA1FL0000X");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入邮箱！", ShadowToast.getTextOfLatestToast());
        // The invoice count is taken before the valid submit, so the new invoice is the one at
        // index before.
        int before = store().invoices.size();
        ((EditText) a.findViewById(R.id.et_email)).setText("fin@example.com");
        a.findViewById(R.id.tv_submit).performClick();
        // the limit and the orders come back in two answers: wait for both (the empty view shows with the orders')
        waitFor(() -> store().invoices.size() == before + 1 && orders.getAdapter().getCount() == 0
                && text(a.getWindow().getDecorView(), R.id.tv_limit_money).equals("可开票金额：¥0.00")
                && a.findViewById(R.id.tv_orders_null).getVisibility() == View.VISIBLE);
        // After the submit, both orders are invoiced, so the limit reads 0.00 and the list is
        // empty. The stored invoice records type 2 for the company choice, the tax id typed above,
        // and the total of both fees over both order numbers.
        Store.Invoice inv = store().invoices.get(before);
        assertEquals(2, inv.invoiceType);
        assertEquals("91310000MA1FL0000X", inv.companyIdNum);
        assertEquals(o1.payFee.add(o2.payFee), inv.invoiceMoney);
        assertTrue(inv.orderNos.contains(o1.orderNo) && inv.orderNos.contains(o2.orderNo));

        // The records link starts the invoice record list.
        a.findViewById(R.id.tv_records).performClick();
        assertEquals(ActivityReceiptList.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void invoiceRecordsResendAndServicePhone() {
        String token = login("13900170004");
        // Before any invoice exists, the record list shows its empty-data layout.
        ActivityReceiptList empty = open(ActivityReceiptList.class, null);
        waitFor(() -> empty.findViewById(R.id.ll_receipt_null_data).getVisibility() == View.VISIBLE);

        store().topUp("13900170004", new BigDecimal("500"), "测试充值");
        Store.Order o = finished(token, 30);
        // Creates an invoice directly through the API, with type 1, a title, empty middle fields
        // and an email, so the record row can be checked without filling in the form.
        answer(SuperInfo.class, cb -> HttpInterface.postReceiptsend(token, o.orderNo, 1, "张三", "", "", "", "me@example.com", cb));
        ActivityReceiptList a = open(ActivityReceiptList.class, null);
        ListView list = (ListView) a.findViewById(R.id.receipt_record_list);
        waitFor(() -> items(list).getCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.ll_receipt_null_data).getVisibility());
        assertEquals("张三", text(row(list, 0), R.id.tv_title));
        assertEquals("¥" + o.payFee, text(row(list, 0), R.id.tv_money));

        // 重发邮件 with an empty address is refused
        row(list, 0).findViewById(R.id.tv_resend).performClick();
        // The resend button opens a dialog fragment; confirming with no email typed is refused
        // with the enter-email toast.
        DialogFragment dlg = dialog(a);
        dlg.getDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入邮箱！", ShadowToast.getTextOfLatestToast());

        // a valid one resends, and the list reloads with the new address
        row(list, 0).findViewById(R.id.tv_resend).performClick();
        dlg = dialog(a);
        ((EditText) dlg.getDialog().findViewById(R.id.et_email)).setText(" new@example.com ");
        // Typing into the email field reveals its clear button.
        assertEquals(View.VISIBLE, dlg.getDialog().findViewById(R.id.iv_delete_email).getVisibility());
        dlg.getDialog().findViewById(R.id.tv_sure).performClick();
        // The row is reloaded from the server and shows the address without the spaces typed
        // around it.
        waitFor(() -> text(row(list, 0), R.id.tv_email).equals("邮箱：new@example.com"));
        // sendCount is 2: one from the first send and one from this resend.
        assertEquals(2, store().invoices.get(store().invoices.size() - 1).sendCount);

        // the service phone row dials the saved service phone, whether the call permission is denied or granted
        AccountProvider.saveServicePhone(store().servicePhone);
        // Tapping the phone row requests the CALL_PHONE permission.
        a.findViewById(R.id.tv_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers a denied result (-1 is PERMISSION_DENIED) under request code 202; the screen
        // still starts a tel: intent for the service phone.
        a.onRequestPermissionsResult(202, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertEquals("tel:" + store().servicePhone, nextStarted(a).getDataString());
        a.findViewById(R.id.tv_phone).performClick();
        // With the permission granted and a result of 0 (PERMISSION_GRANTED), the started intent
        // is ACTION_DIAL on the same tel: number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(202, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + store().servicePhone, dial.getDataString());
    }

}
