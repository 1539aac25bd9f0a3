/*
 * Shows one charging order and keeps it current until it is paid or finished. The order from the
 * intent is drawn first; pooled worker threads then poll the server every 5 s and post results to
 * a main-thread Handler, which replaces the order, redraws it and updates the flags the loops
 * check. While the charge is running, polling uses the unfinished-order realtime call; once it
 * ends, polling switches to the per-id detail call until the order is finished. The user can also
 * stop charging, or pick WeChat, Alipay or a stored card and pay, after which a wait closes the
 * page once the order is finished.
 */
package com.fast.location.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.Pay;
import com.fast.location.common.ChargingPileCommon;
import com.fast.location.demo.LocationApplication;
import com.fast.location.http.OrderHttp;
import com.fast.location.model.AliPayResult;
import com.fast.location.model.Card;
import com.fast.location.model.ChargeOrder;
import com.fast.location.model.ChargeOrderRealtime;
import com.fast.location.model.ChargeOrderRealtimeResponse;
import com.fast.location.model.PayType;
import com.fast.location.model.PrePayWeChatEntity;
import com.fast.location.model.ReqResult;
import com.fast.location.utils.DataUtils;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.ChildListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderDetail extends AbsListViewBaseActivity implements View.OnClickListener {

    /**
     * What codes for mUIHandler; each value picks one branch in handleMessage, so workers only
     * post results and all view changes happen on the main thread.
     */
    private static final int MSG_GET_DATA_FAILED = 0;
    private static final int MSG_GET_ORDER_REALTIME = 1;
    private static final int MSG_GET_ORDER_DETAIL = 2;
    private static final int MSG_GET_CARD_LIST = 3;
    private static final int MSG_PAY_SUCCESS = 4;
    private static final int MSG_PAY_FAILED = 5;
    private static final int MSG_STOP_CHARGE = 6;

    /**
     * Posted once the first WeChat step has returned a parsed prepay entity, so the second step
     * starts on the main thread with that entity.
     */
    private static final int MSG_WECHAT_PAY_1_SUCCESS = 7;

    /**
     * Set by onDestroy, so this page's polling loops stop.
     */
    private boolean leftActivity = false;

    /**
     * Static, so it outlives the page. Order ids whose stop request succeeded stay here until
     * polling sees the charge end, so reopening the page still shows "ending charge". The stop
     * worker adds and the main thread reads and removes, so the set is synchronized.
     */
    private static Set<Integer> waitingChargeEndOrderIds = null;

    /**
     * Set by setViewData from the order status (not started or charging) and cleared by the
     * Handler once charging ends; the realtime loop in updateOrderRealtime runs only while it is
     * true.
     */
    private boolean isCharging = false;

    /**
     * Set when a fetched detail reports the order finished; this ends the loop in
     * chargeEndOrderDetail.
     */
    private boolean isFinished = false;

    private ChargeOrder mCurrentOrder;

    private ChargeOrderRealtime mCurrentOrderRealtime;

    private TextView mOrderTradeNumberTv;

    private TextView mOrderDtTv;

    private TextView mOrderStupGroupNameTv;

    private TextView mOrderAddressTv;

    private TextView mOrderChargeTimeTv;

    private TextView mOrderChargePowerTv;

    private TextView mOrderStatusTv;

    private TextView mOrderAmountTv;

    private TextView mOrderChargeTypeTv;

    private View mPayPanel;

    private View mChargingPanel;

    private ChildListView mPayTypeListView;

    private List<Card> mCardList;

    private PayTypeAdapter mPayTypeAdapter;

    private List<PayType> mPayTypeList;

    private View mPayBtn;

    private View mStopChargeBtn;

    /**
     * The option the user last tapped in the pay list; null until a row is tapped, and pay() stops
     * with a prompt while it is null.
     */
    private PayType mPayType;


    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_GET_ORDER_REALTIME){
                ChargeOrderRealtimeResponse response = (ChargeOrderRealtimeResponse)msg.obj;
                // A missing response, a missing order or an id of 0 or less is taken to mean no
                // charge is running; mCurrentOrder then keeps its previous value, whose id is used
                // below.
                if(response == null || response.getChargeOrder() == null || response.getChargeOrder().getId() <= 0){
                    isCharging = false;
                }else{
                    mCurrentOrder = response.getChargeOrder();
                    mCurrentOrderRealtime = response.getChargeOrderRealtime();

                    setViewData();

                    if(mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_WAITING_PAY
                            || mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_FINISHED){
                        isCharging = false;
                    }
                }

                // Once charging is over, the "ending charge" marker is dropped and detail polling
                // starts; the realtime loop sees isCharging false on its next pass and exits.
                if(!isCharging){
                    waitingChargeEndOrderIds.remove(mCurrentOrder.getId());
                    chargeEndOrderDetail();
                }

            }else if(msg.what == MSG_GET_ORDER_DETAIL){
                mCurrentOrder = (ChargeOrder)msg.obj;

                // Clearing the id here makes setViewData show the server's status text instead of
                // "ending charge".
                if(mCurrentOrder.isChargeEnd()){
                    waitingChargeEndOrderIds.remove(mCurrentOrder.getId());
                    isCharging = false;
                }

                // Stops the detail loop after its current sleep; checkOrderIsFinished also waits
                // on the same finished state.
                if(mCurrentOrder.isFinished()){
                    isFinished = true;
                }
                setViewData();

            }else if(msg.what == MSG_GET_DATA_FAILED){
                String failedMsg = (String)msg.obj;
                if(failedMsg != null){
                    Toast.makeText(ActivityOrderDetail.this, failedMsg, Toast.LENGTH_SHORT).show();
                }
            }else if(msg.what == MSG_PAY_SUCCESS){
                // Payment was reported as done; the page stays open until polling shows the order
                // finished.
                checkOrderIsFinished();
            }else if(msg.what == MSG_PAY_FAILED){
                String failedMsg = (String)msg.obj;
                Toast.makeText(ActivityOrderDetail.this, failedMsg, Toast.LENGTH_SHORT).show();
            }else if(msg.what == MSG_GET_CARD_LIST){
                // The list of cards arrived; rebuilding the options also makes setContents forget
                // lastCheckedBox, while mPayType keeps the user's choice for getView to re-check.
                mCardList = (List<Card>)msg.obj;
                initPayTypeList();
            }else if(msg.what == MSG_STOP_CHARGE){
                ChargingPileCommon.getWhiteThemDialogBuilder(ActivityOrderDetail.this)
                        .setMessage("停止充电请求已发送，稍后会自动结束充电，请耐心等候，不必重复点击结束充电！")
                        .setPositiveButton("已了解", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }else if(msg.what == MSG_WECHAT_PAY_1_SUCCESS){
                PrePayWeChatEntity prePayWeChatEntity = (PrePayWeChatEntity)msg.obj;
                Pay.weChatPay2(ActivityOrderDetail.this, prePayWeChatEntity);
            }
        }
    };

    private Pay.PayCallback mPayCallback = new Pay.PayCallback() {
        @Override
        public void afterWechatPay1(ReqResult reqResult) {
            closeProcessBar();
            // A code of "0" is success for every server reply in this class; the data is JSON for
            // the prepay entity. A parse failure shows "支付失败，请重试" (payment failed, retry) at once,
            // while a server error shows its message after 2 s.
            if("0".equals(reqResult.code)){
                try {
                    PrePayWeChatEntity prePayWeChatEntity = new PrePayWeChatEntity(new JSONObject(reqResult.data));
                    Message msg = mUIHandler.obtainMessage(MSG_WECHAT_PAY_1_SUCCESS);
                    msg.obj = prePayWeChatEntity;
                    msg.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = mUIHandler.obtainMessage(MSG_GET_DATA_FAILED);
                    msg.obj = "支付失败，请重试";
                    msg.sendToTarget();
                }
            }else{
                Message msg = mUIHandler.obtainMessage(MSG_GET_DATA_FAILED);
                msg.obj = reqResult.message;
                mUIHandler.sendMessageDelayed(msg, 2000);
            }
        }

        @Override
        public void afterAliPay(AliPayResult result) {
            result.getResult();
            // Only a result status of "9000" counts as success here; either outcome is acted on 2
            // s later through the Handler.
            if(StringUtils.isEqual(result.getResultStatus(),"9000")){
                mUIHandler.sendEmptyMessageDelayed(MSG_PAY_SUCCESS, 2000);
            }else{
                Message msg = mUIHandler.obtainMessage(MSG_GET_DATA_FAILED);
                msg.obj = result.getResult();
                mUIHandler.sendMessageDelayed(msg, 2000);
            }
        }

        @Override
        public void afterCardPay(ReqResult reqResult) {
            // Closes the progress bar that pay() opened before the card request.
            closeProcessBar();
            if("0".equals(reqResult.code)){
                mUIHandler.sendEmptyMessageDelayed(MSG_PAY_SUCCESS, 2000);
            }else{
                Message msg = mUIHandler.obtainMessage(MSG_GET_DATA_FAILED);
                msg.obj = reqResult.message;
                mUIHandler.sendMessageDelayed(msg, 2000);
            }
        }
    };

    /**
     * Spins on a pooled worker thread, checking every 5 s until the order is finished, then closes
     * the page. Leaving the page (leftActivity) also ends the loop, and a page already left is not
     * finished again.
     */
    private void checkOrderIsFinished(){
        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The loop only reads mCurrentOrder, so it ends only when a poll result posted to
                // the Handler replaces it with a finished order, or when the page is left.
                while (!mCurrentOrder.isFinished() && !leftActivity){
                    try{
                        // Any exception, such as an interrupt, is ignored and the check simply
                        // runs again.
                        Thread.currentThread().sleep(5000);
                    }catch(Exception e){}
                }
                if (!leftActivity) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        super.onCreate(savedInstanceState);
        // The order extra is required; the realtime extra may be absent, and then the running
        // figures stay blank until a poll supplies them.
        mCurrentOrder = (ChargeOrder)getIntent().getSerializableExtra("charge_order");
        mCurrentOrderRealtime = (ChargeOrderRealtime)getIntent().getSerializableExtra("charge_order_realtime");
        // Without an order nothing can be shown or polled, so the page closes before any view or
        // worker is set up.
        if(mCurrentOrder == null){
            finish();
            return ;
        }
        mCardList = new ArrayList<Card>();
        leftActivity = false;
        // Created only on the first page open in the process, so ids added by an earlier page
        // instance are still present here.
        if(waitingChargeEndOrderIds == null){
            waitingChargeEndOrderIds = Collections.synchronizedSet(new HashSet<Integer>());
        }
        // Order matters: initView calls setViewData, which sets isCharging from the status, and
        // the realtime loop started by getOrderData exits at once if isCharging is still false;
        // initPayTypeList also needs the adapter that initView creates.
        initView();
        initPayTypeList();
        getOrderData();
        getCardList();
    }

    private void initView(){
        mOrderTradeNumberTv = (TextView)findViewById(R.id.order_trade_number);
        mOrderDtTv = (TextView)findViewById(R.id.order_dt);
        mOrderStupGroupNameTv = (TextView)findViewById(R.id.stup_group_name);
        mOrderAddressTv = (TextView)findViewById(R.id.order_address);
        mOrderChargeTimeTv = (TextView)findViewById(R.id.order_charge_time);
        mOrderChargePowerTv = (TextView)findViewById(R.id.order_charge_power);
        mOrderStatusTv = (TextView)findViewById(R.id.order_status);
        mOrderAmountTv = (TextView)findViewById(R.id.order_amount);
        mOrderChargeTypeTv = (TextView)findViewById(R.id.order_charge_type);

        mPayPanel = (View)findViewById(R.id.pay_panel);
        mPayTypeListView = (ChildListView)findViewById(R.id.pay_type_list);

        mPayTypeAdapter = new PayTypeAdapter();
        mPayTypeListView.setAdapter(mPayTypeAdapter);

        mPayBtn = (View)findViewById(R.id.pay_btn);
        mChargingPanel = (View)findViewById(R.id.charging_panel);


        mStopChargeBtn = (View)findViewById(R.id.stop_charge);
        mPayBtn.setOnClickListener(this);
        mStopChargeBtn.setOnClickListener(this);
        // Draws the order from the intent straight away, before any poll result arrives.
        setViewData();
    }

    /**
     * Rebuilds the texts and panel visibility from mCurrentOrder and mCurrentOrderRealtime, and
     * sets isCharging as a side effect, so every redraw also steers the polling loops. Statuses
     * outside the three groups below only update the header and charge type.
     */
    private void setViewData(){
        mOrderTradeNumberTv.setText("订单编号  " + mCurrentOrder.getOrderCode());
        mOrderDtTv.setText(DataUtils.dateString2FromTimestamp(mCurrentOrder.getCreateDt()));
        mOrderStupGroupNameTv.setText(mCurrentOrder.getStubGroupName());
        mOrderAddressTv.setText(mCurrentOrder.getStubGroupAddress());

        setChargeType();

        // Not started or charging: no pay panel, the stop panel only while charging, and figures
        // from the realtime record when one exists; otherwise those fields keep their old text.
        if(mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_NOT_START
                || mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_CHARGING ){

            isCharging = true;

            mPayPanel.setVisibility(View.GONE);
            if(mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_CHARGING){
                mChargingPanel.setVisibility(View.VISIBLE);
            }else{
                mChargingPanel.setVisibility(View.GONE);
            }
            if(mCurrentOrderRealtime != null){
                mOrderChargeTimeTv.setText("耗时" + DataUtils.descOfSeconds(mCurrentOrderRealtime.getChargeTime()));
                // Power and fee come in hundredths: power 1234 shows "充电12.34度" and fee 550 shows
                // "5.5".
                mOrderChargePowerTv.setText("充电" + mCurrentOrderRealtime.getChargePower() / 100.0 + "度");
                mOrderAmountTv.setText(mCurrentOrderRealtime.getChargeFee() / 100.0 + "");
            }

            // Once a stop request has been accepted, this shows "正在结束充电" (ending charge) instead
            // of the server status until polling sees the charge end, even after the page is
            // reopened.
            if(waitingChargeEndOrderIds.contains(mCurrentOrder.getId())){
                mOrderStatusTv.setText("正在结束充电");
            }else{
                mOrderStatusTv.setText(mCurrentOrder.getStatusDesc());
            }

        }else if(mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_WAITING_PAY
                || mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_FINISHED){

            // Makes the same doProgress(false, true, "") call that stopCharge makes on failure,
            // once the order has reached an ended state.
            doProgress(false, true, "");
            isCharging = false;
            // Ended orders carry their own totals, so the figures come from the order instead of
            // the realtime record.
            mOrderChargeTimeTv.setText("耗时" + DataUtils.descOfSeconds(mCurrentOrder.getChargeTime()));
            mOrderChargePowerTv.setText("充电" + mCurrentOrder.getChargePower()/100.0 + "度");
            mOrderStatusTv.setText(mCurrentOrder.getStatusDesc());
            mOrderAmountTv.setText(mCurrentOrder.getChargeFee()/100.0 + "");
            mChargingPanel.setVisibility(View.GONE);

            // The pay panel is shown only while the order is waiting for payment.
            if(mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_FINISHED){
                mPayPanel.setVisibility(View.GONE);
            }else{
                mPayPanel.setVisibility(View.VISIBLE);
            }


        }else if(mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_BROKEN
                || mCurrentOrder.getStatus() == ChargeOrder.ORDER_STATUS_START_FAILED){
            // Broken or failed starts get neither a pay nor a stop control; they show the last
            // realtime figures if there are any.
            mPayPanel.setVisibility(View.GONE);
            mChargingPanel.setVisibility(View.GONE);
            if(mCurrentOrderRealtime != null){
                mOrderChargeTimeTv.setText("耗时" + DataUtils.descOfSeconds(mCurrentOrderRealtime.getChargeTime()));
                mOrderChargePowerTv.setText("充电" + mCurrentOrderRealtime.getChargePower() / 100.0 + "度");
                mOrderAmountTv.setText(mCurrentOrderRealtime.getChargeFee() / 100.0 + "");
            }
            mOrderStatusTv.setText(mCurrentOrder.getStatusDesc());
        }

    }


    private void setChargeType(){
        // Types 1 to 4 are amount, energy, time and until full; any other type leaves the text
        // unchanged. The divisions are integer ones: a fee limit of 2050 shows 20 yuan, an energy
        // limit of 1550 shows 15 kWh, and a time limit of 5400 shows 90 minutes.
        if(mCurrentOrder.getChargeType() == 1){
            mOrderChargeTypeTv.setText("按金额充" + mCurrentOrder.getChargeFeeLimit()/100 + "元");
        }else if(mCurrentOrder.getChargeType() == 4){
            mOrderChargeTypeTv.setText("充满为止");
        }else if(mCurrentOrder.getChargeType() == 2){
            mOrderChargeTypeTv.setText("按电量充" + mCurrentOrder.getChargeCapacityLimit()/100 + "度");
        }else if(mCurrentOrder.getChargeType() == 3){
            mOrderChargeTypeTv.setText("按时间充" + mCurrentOrder.getChargeTimeLimit()/60 + "分钟");
        }
    }


    private void getOrderData(){
        // Picks the poll for the order's state: realtime figures while the charge runs, or the
        // per-id detail once it has ended.
        if(!mCurrentOrder.isChargeEnd()){
            updateOrderRealtime();
        }else{
            chargeEndOrderDetail();
        }
    }


    /**
     * Rebuilds the options in place: WeChat and Alipay always come first, then one entry per card
     * with its id, status, status text, balance and number. This runs once with an empty card list
     * and again when the cards arrive.
     */
    private void initPayTypeList(){
        if(mPayTypeList == null){
            mPayTypeList = new ArrayList<PayType>();
        }
        mPayTypeList.clear();
        PayType payType = new PayType();
        payType.setType(ChargeOrder.PAY_BY_WECHAT);
        mPayTypeList.add(payType);

        payType = new PayType();
        payType.setType(ChargeOrder.PAY_BY_ALIPAY);
        mPayTypeList.add(payType);

        // A null card list counts as empty, which leaves just the two fixed options.
        int size = mCardList == null ? 0 : mCardList.size();
        for(int i=0; i<size; i++){
            Card card = mCardList.get(i);
            PayType cardPayType = new PayType();
            cardPayType.setType(ChargeOrder.PAY_BY_CARD);
            cardPayType.setCardId(card.getId());
            cardPayType.setStatus(card.getCardStatus());
            cardPayType.setStatusDesc(card.getCardStatusDesc());
            cardPayType.setCardAmount(card.getAmount());
            cardPayType.setCardNumber(card.getCardNum());
            mPayTypeList.add(cardPayType);
        }
        mPayTypeAdapter.setContents(mPayTypeList);
    }

    private void getCardList(){

        // getCardList is called only from onCreate, so with no network at that moment the card
        // options do not appear on this page.
        if(!ChargingPileCommon.isNetworkAvailable(this)){
            return ;
        }

        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ReqResult reqResult = new ReqResult();
                List<Card> cardList = OrderHttp.getInstance().cardList(reqResult);
                // On a failed reply nothing is shown and the list keeps only WeChat and Alipay.
                if("0".equals(reqResult.code)){
                    Message msg = mUIHandler.obtainMessage(MSG_GET_CARD_LIST);
                    msg.obj = cardList;
                    mUIHandler.sendMessage(msg);
                }
            }
        });
    }

    private void updateOrderRealtime(){

        // The network is checked only once, before the loop starts; if it is down, no realtime
        // polling runs on this page.
        if(!ChargingPileCommon.isNetworkAvailable(this)){
            return ;
        }

        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // One request per pass with a 5 s sleep; the loop ends when the Handler clears
                // isCharging or the page is left.
                while(isCharging && !leftActivity){
                    ReqResult reqResult = new ReqResult();
                    ChargeOrderRealtimeResponse response = OrderHttp.getInstance().unfinished(reqResult);
                    if("0".equals(reqResult.code)){
                        // Removing the pending message first means only the newest result is
                        // delivered, so a slow main thread does not replay stale data; errors are
                        // replaced the same way.
                        mUIHandler.removeMessages(MSG_GET_ORDER_REALTIME);
                        Message msg = mUIHandler.obtainMessage(MSG_GET_ORDER_REALTIME);
                        msg.obj = response;
                        mUIHandler.sendMessageDelayed(msg, 100);
                    }else{
                        mUIHandler.removeMessages(MSG_GET_DATA_FAILED);
                        Message msg = mUIHandler.obtainMessage(MSG_GET_DATA_FAILED);
                        msg.obj = reqResult.message;
                        mUIHandler.sendMessageDelayed(msg, 100);
                    }

                    try {
                        Thread.currentThread().sleep(5000);
                    }catch (Exception e){}
                }
            }
        });
    }

    /**
     * Polls the detail for mCurrentOrder's id every 5 s until the order is finished or the page is
     * left. It starts either from onCreate, for an order whose charge has already ended, or from
     * the Handler when charging stops.
     */
    private void chargeEndOrderDetail(){

        if(!ChargingPileCommon.isNetworkAvailable(this)){
            return ;
        }

        // An id of 0 or less has no server record to query, so no loop starts.
        if(mCurrentOrder == null || mCurrentOrder.getId() <= 0){
            return ;
        }

        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass reads mCurrentOrder again, which the Handler replaces with every
                // detail it receives.
                while (!isFinished && !leftActivity){
                    ReqResult reqResult = new ReqResult();
                    ChargeOrder chargeOrder = OrderHttp.getInstance().detail(mCurrentOrder.getId(), reqResult);
                    if("0".equals(reqResult.code)){
                        mUIHandler.removeMessages(MSG_GET_ORDER_DETAIL);
                        Message msg = mUIHandler.obtainMessage(MSG_GET_ORDER_DETAIL);
                        msg.obj = chargeOrder;
                        mUIHandler.sendMessageDelayed(msg, 100);
                    }else{
                        mUIHandler.removeMessages(MSG_GET_DATA_FAILED);
                        Message msg = mUIHandler.obtainMessage(MSG_GET_DATA_FAILED);
                        msg.obj = reqResult.message;
                        mUIHandler.sendMessageDelayed(msg, 100);
                    }

                    try {
                        Thread.currentThread().sleep(5000);
                    }catch (Exception e){}

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loops check this flag only between sleeps, so a worker can run up to one more request
        // and 5 s after the page closes; checkOrderIsFinished also uses it to avoid closing a page
        // that has already been left.
        leftActivity = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_btn:
                pay();
                break;
            case R.id.stop_charge:
                stopCharge();
                break;
        }
    }

    private void pay(){

        // The selection lives in mPayType, which only a tap on a row in the pay list sets.
        if(mPayType == null){
            Toast.makeText(this, "请选择一种支付方式", Toast.LENGTH_SHORT).show();
            return ;
        }

        if(mPayType.getType() == ChargeOrder.PAY_BY_ALIPAY){
            // Alipay gets the whole order and reports through afterAliPay; no progress bar is
            // shown for it here.
            Pay.aliPay(this, "支付充电", mCurrentOrder, mPayCallback);
        }else if(mPayType.getType() == ChargeOrder.PAY_BY_CARD){
            ActivityOrderDetail.this.showProgressBar("支付中...", false);
            // A card payment needs the chosen card's id and the order id; afterCardPay closes the
            // progress bar.
            Pay.cardPay(this.mPayType.getCardId(), this.mCurrentOrder.getId(), mPayCallback);
        }else if(mPayType.getType() == ChargeOrder.PAY_BY_WECHAT){
            showProgressBar("支付中...", false);
            // WeChat's first step is given the order's fee in hundredths and its order code; its
            // reply arrives in afterWechatPay1.
            Pay.wechatPay1(mCurrentOrder.getChargeFee(),mCurrentOrder.getOrderCode(), mPayCallback);
        }else{
            Toast.makeText(this, "不支持此种支付类型", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the stop request on a worker thread. A success only adds the id to the waiting set;
     * the next realtime poll's setViewData is what shows "ending charge". A failure shows the
     * server message after 100 ms and clears the waiting message.
     */
    private void stopCharge(){

        if(!ChargingPileCommon.isNetworkAvailable(this)){
            // "网络异常" means network error; nothing is sent.
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            return ;
        }
        doProgress(true, true, "结束指令已发送，等待桩应答，请稍后...");
        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ReqResult reqResult = new ReqResult();
                OrderHttp.getInstance().stop(mCurrentOrder.getId(), reqResult);

                if("0".equals(reqResult.code)){
                    waitingChargeEndOrderIds.add(mCurrentOrder.getId());
                }else{
                    mUIHandler.removeMessages(MSG_GET_DATA_FAILED);
                    Message msg = mUIHandler.obtainMessage(MSG_GET_DATA_FAILED);
                    msg.obj = reqResult.message;
                    mUIHandler.sendMessageDelayed(msg, 100);
                    doProgress(false, true, "");
                }
            }
        });

    }


    /**
     * Single-choice list of pay options. lastCheckedBox holds the box of the checked row so a tap
     * on another row can uncheck it, while mPayType is what decides which row shows checked
     * whenever rows are rebound.
     */
    private class PayTypeAdapter extends BaseAdapter{

        private List<PayType> objects;

        private void setContents(List<PayType> list){
            objects = list;
            // The old row views may no longer match the new contents, so the remembered box is
            // dropped; getView sets it again for the row matching mPayType.
            lastCheckedBox = null;
            notifyDataSetChanged();
        }

        public List<PayType> getContents(){
            return objects;
        }

        private CheckBox lastCheckedBox;

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never called before setContents.
            return objects == null ?0 : objects.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            return objects == null || objects.size() <= position ? null : objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.item_pay, parent, false);
            }
            final ImageView payImageView = (ImageView)convertView.findViewById(R.id.pay_img);
            final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.pay_check);
            final TextView payNameTv = (TextView)convertView.findViewById(R.id.pay_type_name);

            View cardDescView = convertView.findViewById(R.id.card_desc);
            TextView cardNumberTv = (TextView)convertView.findViewById(R.id.card_number);
            TextView cardAmountTv = (TextView)convertView.findViewById(R.id.card_amount);

            // Safe to index here because getCount bounds the positions to the list's size.
            final PayType payType = objects.get(position);
            checkBox.setTag(position);

            // Colours and the enabled state are reset on every bind because row views are
            // recycled; otherwise a greyed card row would pass its look on to the next item drawn
            // in that view.
            payNameTv.setTextColor(getResources().getColor(R.color.content_txt_color));
            cardNumberTv.setTextColor(getResources().getColor(R.color.content_txt_color));
            cardAmountTv.setTextColor(getResources().getColor(R.color.content_txt_color));
            convertView.setEnabled(true);
            if(payType.getType() == ChargeOrder.PAY_BY_CARD){
                cardDescView.setVisibility(View.VISIBLE);
                cardNumberTv.setText("卡号："+payType.getCardNumber());
                cardAmountTv.setText("余额："+ payType.getCardAmount());
                // Any card status other than 1 greys and disables the row, and adds the status
                // text or "不可用" (unavailable) when the text is empty. A disabled row does not
                // deliver taps to its click listener, so that card can't be chosen.
                if(payType.getStatus() != 1){
                    convertView.setEnabled(false);
                    payNameTv.setTextColor(getResources().getColor(R.color.content_txt_unable_color));
                    cardNumberTv.setTextColor(getResources().getColor(R.color.content_txt_unable_color));
                    cardAmountTv.setTextColor(getResources().getColor(R.color.content_txt_unable_color));
                    cardNumberTv.setText("卡号："+payType.getCardNumber() + "  " + (StringUtils.isEmpty(payType.getStatusDesc())
                            ? "不可用" : payType.getStatusDesc()));
                }
            }else{
                cardDescView.setVisibility(View.GONE);
            }
            payImageView.setImageResource(payType.getIcon());
            payNameTv.setText(payType.getTypeName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks the previous box only if it belongs to another row view, then
                    // checks this one and records the option, so at most one visible box stays
                    // checked.
                    if(lastCheckedBox != null && lastCheckedBox != checkBox){
                        lastCheckedBox.setChecked(false);
                    }
                    checkBox.setChecked(true);
                    lastCheckedBox = checkBox;
                    mPayType = payType;
                }
            });

            // Checked state is restored from mPayType by type and card.
            checkBox.setChecked(mPayType != null && mPayType.getType() == payType.getType() && mPayType.getCardId() == payType.getCardId());
            if(checkBox.isChecked()){
                // Remembers the restored box so the next tap on another row can uncheck it.
                lastCheckedBox = checkBox;
            }

            return convertView;
        }
    }
}
