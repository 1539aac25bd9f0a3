/*
 * Exercises the wallet screens under Robolectric against the shared server store: balance display,
 * top-up with Alipay and WeChat, filtering and opening records, giving balance to another member,
 * the amount input filter, pay results and expired logins. Screens are chained by reading the
 * intent each one starts and building the next activity from that intent, so the next screen sees
 * exactly the extras the previous one passed. Before each test the class registers on EventBus to
 * collect MessageEvent texts, and each activity it opens is recorded so that all of them are
 * destroyed afterwards.
 */
package com.fast.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fast.charge.R;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeBookDao;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityAccountBalance;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityRecordDetail;
import com.fast.location.ui.ActivityWallet;
import com.fast.location.ui.ActivityWalletCharge;
import com.fast.location.ui.ActivityWalletRecords;
import com.fast.location.ui.newVersion.DolletActivity;
import com.fast.location.widget.PublicShowActivity;
import com.fast.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: wallet balance, top-up, records and giving balance through the wallet screens. */
public class WalletTest extends AppTestCase {
    /**
     * Controllers of every activity opened through open, destroyed in close.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Texts of the MessageEvents posted during the current test, in the order they arrived.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Registers before each test so events posted while a screen is driven are captured.
     */
    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    /** Screens subscribed to the bus are destroyed so they do not hear later tests' events. */
    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : opened) c.destroy();
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    /**
     * Runs setup() and keeps the controller so close can destroy the screen.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * getNextStartedActivity takes the intent off the activity's queue; it is checked against the
     * expected class and returned so the next screen can be built from it.
     */
    private static Intent started(Activity a, Class<?> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Opens the balance screen with a "surplus" extra of 0.00, types the amount, taps charge and
     * opens the pay screen from the intent it starts.
     */
    private ActivityWalletCharge chargeScreen(String amount) {
        ActivityAccountBalance balance = open(ActivityAccountBalance.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAccountBalance.class).putExtra("surplus", "0.00"));
        ((EditText) balance.findViewById(R.id.et_money)).setText(amount);
        balance.findViewById(R.id.tv_charge).performClick();
        return open(ActivityWalletCharge.class, started(balance, ActivityWalletCharge.class));
    }

    @Test
    public void walletShowsTheBalanceFromTheServer() {
        login("13900080001");
        // topUp writes to the store directly, so the wallet must fetch its balance from the
        // server; 25.5 is shown with two decimals as 25.50元.
        store().topUp("13900080001", new BigDecimal("25.5"), "测试充值");
        ActivityWallet wallet = open(ActivityWallet.class);
        waitFor(() -> text(wallet, R.id.tv_surplus).equals("25.50元"));
        wallet.findViewById(R.id.tv_charge).performClick();
        // The balance screen shows the balance it received and the logged-in phone as the account.
        ActivityAccountBalance balance = open(ActivityAccountBalance.class, started(wallet, ActivityAccountBalance.class));
        assertEquals("当前余额25.50元", text(balance, R.id.tv_surplus_num));
        assertEquals("13900080001", text(balance, R.id.tv_current_account));
    }

    @Test
    public void topUpByQuickButtonWithAlipayEndsUnpaid() {
        login("13900080002");
        ActivityWallet wallet = open(ActivityWallet.class);
        waitFor(() -> text(wallet, R.id.tv_surplus).equals("0.00元"));
        wallet.findViewById(R.id.tv_charge).performClick();
        ActivityAccountBalance balance = open(ActivityAccountBalance.class, started(wallet, ActivityAccountBalance.class));
        // The third quick button fills 30 into the amount field.
        balance.findViewById(R.id.tv_fee3).performClick();
        assertEquals("30", text(balance, R.id.et_money));
        balance.findViewById(R.id.tv_charge).performClick();
        ActivityWalletCharge charge = open(ActivityWalletCharge.class, started(balance, ActivityWalletCharge.class));
        assertEquals("30元", text(charge, R.id.tv_total_fee));
        assertEquals("充值账号13900080002", text(charge, R.id.tv_charge_account));

        // No method is picked, so Alipay is used; a cancelled payment only toasts and leaves the
        // screen open.
        charge.findViewById(R.id.tv_charge_confirm).performClick();
        waitClock(10, () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(charge.isFinishing());
        // The newest prepay records the member, pay type 1 and the fee with two decimals; the
        // balance stays zero and no record is written, because payment never completed.
        Store.Prepay p = store().prepays.get(store().prepays.size() - 1);
        assertEquals("13900080002", p.member.telephone);
        assertEquals(1, p.payType);
        assertEquals(new BigDecimal("30.00"), p.fee);
        assertEquals(0, store().member("13900080002").balance.signum());
        assertTrue(store().member("13900080002").records.isEmpty());
    }

    @Test
    public void topUpTypedWithWechatFindsNoWechat() {
        login("13900080003");
        ActivityWalletCharge charge = chargeScreen("12.5");
        // Choosing WeChat swaps the two checkbox images.
        charge.findViewById(R.id.rl_wechat).performClick();
        assertEquals(R.drawable.checkbox_selected, shadowOf(((ImageView) charge.findViewById(R.id.iv_wechat_pay)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.checkbox_unselected, shadowOf(((ImageView) charge.findViewById(R.id.iv_ali_pay)).getDrawable()).getCreatedFromResId());
        charge.findViewById(R.id.tv_charge_confirm).performClick();
        // Confirming still creates a prepay, now with pay type 2, before the screen reports that
        // WeChat is missing or too old; 12.5 is stored as 12.50.
        waitFor(() -> "未安装微信或微信版本过低，请检查".equals(ShadowToast.getTextOfLatestToast()));
        Store.Prepay p = store().prepays.get(store().prepays.size() - 1);
        assertEquals(2, p.payType);
        assertEquals(new BigDecimal("12.50"), p.fee);
        assertEquals(0, store().member("13900080003").balance.signum());
    }

    @Test
    public void rechargeAgreementOpensItsPage() {
        login("13900080004");
        ActivityAccountBalance balance = open(ActivityAccountBalance.class);
        // The agreement link opens the web page screen with its title and page address as extras.
        balance.findViewById(R.id.tv_contract).performClick();
        Intent page = started(balance, PublicShowActivity.class);
        assertEquals("充值服务协议", page.getStringExtra("title"));
        assertEquals("http://203.0.113.10/recharge", page.getStringExtra("htmlUrl"));
    }

    @Test
    public void recordsFilterAndOpenTheirDetails() {
        String phone = "13900080005";
        String token = login(phone);
        store().topUp(phone, new BigDecimal("100"), "测试充值");
        Store.Connector free = null;
        // Uses the last free connector found across all stations to book a charge.
        for (Store.Station s : store().stations) for (Store.Connector c : s.connectors) if (c.status == 1) free = c;
        String connectorId = free.connectorId;
        // Books and starts a charge through the HTTP interface, as the app would.
        String orderNo = answer(ChargeBookDao.class, cb -> HttpInterface.postBookCharge(token, connectorId, cb)).getData().getOrderNo();
        answer(SuperInfo.class, cb -> HttpInterface.postStartCharge(token, orderNo, cb));
        Store.Order order = null;
        synchronized (store()) {
            for (Store.Order o : store().orders) if (o.orderNo.equals(orderNo)) order = o;
            // Moves the start back 20 minutes under the store's lock, so finishing bills a
            // 20-minute charge and the detail's charge time begins with 00:20:.
            order.startMillis -= 20 * 60_000L;
        }
        answer(SuperInfo.class, cb -> HttpInterface.postFinishCharge(token, orderNo, cb));
        // Status 50 is the order's state after the finish call.
        assertEquals(50, order.status);

        ActivityWallet wallet = open(ActivityWallet.class);
        wallet.findViewById(R.id.tv_money_detail).performClick();
        ActivityWalletRecords records = open(ActivityWalletRecords.class, started(wallet, ActivityWalletRecords.class));
        ListView list = (ListView) records.findViewById(R.id.lv_records);
        // Two records are expected: the top-up and the charge spending.
        waitFor(() -> list.getAdapter().getCount() == 2);

        records.findViewById(R.id.ll_type).performClick();
        assertEquals(View.VISIBLE, records.findViewById(R.id.rl_label).getVisibility());
        // The third label filters to spending; picking it closes the label popup and names the
        // type.
        records.findViewById(R.id.tv_label3).performClick();
        assertEquals(View.GONE, records.findViewById(R.id.rl_label).getVisibility());
        assertEquals("消费", text(records, R.id.tv_type));
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("充电消费", ((TextView) row.findViewById(R.id.tv_record_type)).getText().toString());
        // Spending is shown as minus the paid fee with trailing zeros stripped, so 12.50 reads
        // -12.5元.
        assertEquals("-" + order.payFee.stripTrailingZeros().toPlainString() + "元", ((TextView) row.findViewById(R.id.tv_wallet_account)).getText().toString());
        row.performClick();
        // The detail is started through the application, so its intent is read from the
        // application's shadow; spending records pass status 1.
        Intent spendIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, spendIntent.getIntExtra("status", 0));
        ActivityRecordDetail spend = open(ActivityRecordDetail.class, spendIntent);
        // Waits for the start time, because the detail fills its fields from a server answer after
        // opening.
        waitFor(() -> text(spend, R.id.tv_out_starttime).length() > 0);
        assertEquals("消费详情", text(spend, R.id.tv_title));
        assertEquals(order.payFee + "元", text(spend, R.id.tv_account));
        assertEquals(order.elecFee + "元", text(spend, R.id.tv_out_elect));
        assertEquals(order.serviceFee + "元", text(spend, R.id.tv_out_service));
        assertTrue(text(spend, R.id.tv_out_chargetime).startsWith("00:20:"));
        assertTrue(text(spend, R.id.tv_out_endtime).length() > 0);

        // The second label filters to top-ups; the wait also checks the row type, so it cannot
        // pass on the stale spending row.
        records.findViewById(R.id.tv_label2).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_record_type)).getText().toString().equals("余额充值"));
        list.getAdapter().getView(0, null, list).performClick();
        ActivityRecordDetail in = open(ActivityRecordDetail.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("充值详情", text(in, R.id.tv_title));
        // The top-up detail shows its incoming section, with the amount and the reason given to
        // topUp.
        assertEquals(View.VISIBLE, in.findViewById(R.id.ll_in).getVisibility());
        assertEquals("100.00元", text(in, R.id.tv_account));
        assertEquals("测试充值", text(in, R.id.tv_in_type));

        // The first label shows all records again.
        records.findViewById(R.id.tv_label1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // 退款: this member had no refunds
        records.findViewById(R.id.tv_label4).performClick();
        assertEquals("退款", text(records, R.id.tv_type));
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void giveBalanceToAnotherMember() {
        // Both members are logged in so that both exist; the later login is the current user and
        // is the one who gives.
        login("13900080006");
        login("13900080007");
        store().topUp("13900080007", new BigDecimal("40"), "测试充值");
        ActivityWallet wallet = open(ActivityWallet.class);
        waitFor(() -> text(wallet, R.id.tv_surplus).equals("40.00元"));
        wallet.findViewById(R.id.tv_dollet).performClick();
        DolletActivity give = open(DolletActivity.class, started(wallet, DolletActivity.class));
        waitFor(() -> text(give, R.id.tv_surplus).equals("当前余额40.00元"));

        // Without a phone the give button only toasts; a phone with no member is refused by the
        // server.
        give.findViewById(R.id.tv_give).performClick();
        assertEquals("请输入对方手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) give.findViewById(R.id.et_phone)).setText("13900089999");
        give.findViewById(R.id.tv_give).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) give.findViewById(R.id.et_phone)).setText("13900080006");
        // A valid give moves the whole balance and finishes the screen, and the wallet opened
        // earlier refreshes to 0.00元 without being reopened.
        give.findViewById(R.id.tv_give).performClick();
        waitFor(give::isFinishing);
        assertEquals("已赠送40.00元给13900080006", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(wallet, R.id.tv_surplus).equals("0.00元"));
        assertEquals(new BigDecimal("40.00"), store().member("13900080006").balance);
        // Each side gets a record with its own trade type, and the newest record comes first in
        // the list.
        assertEquals("余额赠送", store().member("13900080007").records.get(0).tradeTypeName);
        assertEquals("获赠余额", store().member("13900080006").records.get(0).tradeTypeName);

        // With a zero balance, a second give is refused with a toast, and the screen stays open.
        DolletActivity again = open(DolletActivity.class);
        ((EditText) again.findViewById(R.id.et_phone)).setText("13900080006");
        again.findViewById(R.id.tv_give).performClick();
        waitFor(() -> "钱包余额为0，无法赠送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void amountFilterKeepsTwoDecimalsAndTheMaximum() {
        login("13900080008");
        ActivityAccountBalance balance = open(ActivityAccountBalance.class);
        EditText money = (EditText) balance.findViewById(R.id.et_money);
        // Appending one character at a time makes the input filter see each keystroke, so the
        // third decimal is dropped.
        for (char c : "12.345".toCharArray()) money.append(String.valueOf(c));
        assertEquals("12.34", money.getText().toString());
        money.setText("");
        // A digit after a leading zero is refused, leaving "0".
        for (char c : "05".toCharArray()) money.append(String.valueOf(c));
        assertEquals("0", money.getText().toString());
        money.setText("");
        // The amount is capped at 1000: the digit that would exceed it is dropped, and no decimals
        // may follow 1000.
        for (char c : "10005".toCharArray()) money.append(String.valueOf(c));
        assertEquals("1000", money.getText().toString());
        money.append(".5");
        assertEquals("1000", money.getText().toString());
        // A lone decimal point is removed.
        money.setText(".");
        assertEquals("", money.getText().toString());

        // An empty or zero amount is refused with a toast, and no screen is started.
        balance.findViewById(R.id.tv_charge).performClick();
        assertEquals("请输入正确充值金额！", ShadowToast.getTextOfLatestToast());
        money.setText("0.00");
        balance.findViewById(R.id.tv_charge).performClick();
        assertEquals("请输入正确充值金额！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(balance).getNextStartedActivity());
    }

    @Test
    public void payResult9000FinishesAndOtherStatusesOnlyTell() {
        login("13900080009");
        ActivityWalletCharge charge = chargeScreen("20");
        // setNextResult fixes the status the next payment returns; 4000 shows a failure toast,
        // keeps the screen open and posts no PAYFINISH.
        PayTask.setNextResult("4000");
        charge.findViewById(R.id.tv_charge_confirm).performClick();
        waitClock(10, () -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(charge.isFinishing());
        assertFalse(events.contains("PAYFINISH"));

        // Status 9000 finishes the screen and posts PAYFINISH on the bus.
        PayTask.setNextResult("9000");
        charge.findViewById(R.id.tv_charge_confirm).performClick();
        waitClock(10, charge::isFinishing);
        assertTrue(events.contains("PAYFINISH"));
    }

    @Test
    public void expiredLoginSendsTheWalletToLogin() {
        // Replaces the saved token with one the server rejects; opening the wallet then toasts an
        // expired login, opens the login screen and clears the account.
        login("13900080010");
        UserInfo stale = AccountProvider.getCurrentUser();
        stale.memberToken = "stale";
        AccountProvider.saveAccount(stale);
        ActivityWallet wallet = open(ActivityWallet.class);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivityLogin.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountProvider.isLogined());
    }
}
