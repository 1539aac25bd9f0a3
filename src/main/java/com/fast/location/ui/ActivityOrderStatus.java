/*
 * Order screen driven by the int status: showStatus lays out the views for that state and then
 * either starts a five-second poll (20, 30) or loads once (any other value). Each load picks its
 * requests by status and fills the same labels through showOrder. The status the server reports
 * goes to moveOn, which redraws in place for 30 or 50 and closes the screen otherwise. isOk
 * handles the reply codes for every request, including the stop-charge and comment posts. The poll
 * runs on a Handler owned by this activity and is removed whenever the state changes, on login
 * loss, and in onDestroy.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeConnectStatusDao;
import com.fast.location.model.ChargingOrderDao;
import com.fast.location.model.ChargingOrderItem;
import com.fast.location.model.FinishedOrderItem;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.WaitPayOrderItem;
import com.fast.location.model.WaitPayOrderItemDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.newVersion.bean.OrderDetailDao;
import com.fast.location.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

/**
 * One order of the member by its state ("status", order number in "orderId"): 10 booked goes on to
 * ActivityBookSucess, 20 charging polls and can stop, 30 waiting for payment polls until settled,
 * 50 finished shows the bill and takes a comment. A MessageEvent is posted when the order moves on.
 */
public class ActivityOrderStatus extends AbsListViewBaseActivity implements View.OnClickListener {
    /**
     * Milliseconds between poll rounds: 5000 means one round of requests every five seconds while
     * the order is charging or waiting for payment.
     */
    static final int POLL_DELAY = 5000;

    private int status;
    private String orderId;
    private String stationId;
    private TextView mTvTitle, mTvStatusName, mTvStationName, mTvConnectorName, mTvStartTime, mTvEndTime,
            mTvChargeTime, mTvChargeQuantity, mTvSoc, mTvConnectStatus, mTvChargeFee, mTvServiceFee, mTvPayFee,
            mTvTip, mTvStop;
    private View mLlComment;
    private RatingBar mRbLevel;
    private EditText mEtComment;
    /**
     * Created on the main thread along with the activity, so the poll and its view updates run
     * there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Loads now and then schedules itself again, so once started it repeats until removeCallbacks
     * takes it off the Handler queue.
     */
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            load();
            mHandler.postDelayed(this, POLL_DELAY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give status 0 and a null orderId; status 0 falls through to the single
        // detail load.
        status = getIntent().getIntExtra("status", 0);
        orderId = getIntent().getStringExtra("orderId");
        // A booked order is handed to ActivityBookSucess before any layout is set. The return
        // matters because the view lookups and showStatus below would otherwise run and find no
        // views.
        if (status == 10) {
            startActivity(new Intent(getApplicationContext(), ActivityBookSucess.class).putExtra("orderId", orderId));
            finish();
            return;
        }
        setContentView(R.layout.activity_order_status);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvStatusName = (TextView) findViewById(R.id.tv_status_name);
        mTvStationName = (TextView) findViewById(R.id.tv_station_name);
        mTvConnectorName = (TextView) findViewById(R.id.tv_connector_name);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvChargeTime = (TextView) findViewById(R.id.tv_charge_time);
        mTvChargeQuantity = (TextView) findViewById(R.id.tv_charge_quantity);
        mTvSoc = (TextView) findViewById(R.id.tv_soc);
        mTvConnectStatus = (TextView) findViewById(R.id.tv_connect_status);
        mTvChargeFee = (TextView) findViewById(R.id.tv_charge_fee);
        mTvServiceFee = (TextView) findViewById(R.id.tv_service_fee);
        mTvPayFee = (TextView) findViewById(R.id.tv_pay_fee);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mTvStop = (TextView) findViewById(R.id.tv_stop);
        mLlComment = findViewById(R.id.ll_comment);
        mRbLevel = (RatingBar) findViewById(R.id.rb_level);
        mEtComment = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mTvStop.setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        showStatus(status);
    }

    private void showStatus(int newStatus) {
        status = newStatus;
        // Cleared before anything else so that moving from 20 to 30 does not leave the old chain
        // running beside the new one, which would double the requests.
        mHandler.removeCallbacks(mPoll);
        String name = status == 20 ? "充电中" : status == 30 ? "待支付" : status == 50 ? "已完成" : "订单状态";
        mTvTitle.setText(name);
        mTvStatusName.setText(name);
        // Visibility table by state. For example, 30 hides charge time, SOC, connect status and
        // the stop button, and shows end time, the amount to pay and the tip; 50 shows the comment
        // box.
        mTvChargeTime.setVisibility(status == 30 ? View.GONE : View.VISIBLE);
        mTvEndTime.setVisibility(status == 20 ? View.GONE : View.VISIBLE);
        mTvSoc.setVisibility(status == 20 ? View.VISIBLE : View.GONE);
        mTvConnectStatus.setVisibility(status == 20 ? View.VISIBLE : View.GONE);
        mTvPayFee.setVisibility(status == 20 ? View.GONE : View.VISIBLE);
        mTvStop.setVisibility(status == 20 ? View.VISIBLE : View.GONE);
        mTvTip.setVisibility(status == 30 ? View.VISIBLE : View.GONE);
        mLlComment.setVisibility(status == 50 ? View.VISIBLE : View.GONE);
        // Calling run() on the Runnable loads at once and queues the next round, rather than
        // waiting five seconds for the first data.
        if (status == 20 || status == 30) {
            mPoll.run();
        } else {
            load();
        }
    }

    /** A status other than the one shown means the order moved on. */
    private void moveOn(int newStatus) {
        // Zero is ignored, as is the state already shown. Any real change posts the ORDER event
        // for its subscribers; then 30 or 50 redraws here, while any other value, such as 10 or
        // 40, finishes the activity.
        if (newStatus != status && newStatus != 0) {
            EventBus.getDefault().post(new MessageEvent("ORDER"));
            if (newStatus == 30 || newStatus == 50) {
                showStatus(newStatus);
            } else {
                finish();
            }
        }
    }

    private void load() {
        String token = AccountProvider.getCurrentUser().memberToken;
        // Charging issues two requests per round. The detail only fills labels; the connect status
        // sets its own label and is the only one of the two that can move the order on.
        if (status == 20) {
            HttpInterface.getChargeingOrderStatusDetail(token, orderId, new AbsHttpResponse<ChargingOrderDao>(ChargingOrderDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChargingOrderDao response) {
                    // status is checked again because the reply can land after moveOn has switched
                    // to 30; without this check, stale charging numbers would overwrite the
                    // waiting-payment labels.
                    if (isOk(response) && response.getData() != null && status == 20) {
                        ChargingOrderItem item = response.getData();
                        // End time and pay amount go in as null, since both views are hidden while
                        // charging.
                        showOrder(item.getStationName(), item.getEquipmentConnectorName(), item.getStartTime(), null,
                                item.getChargeTime(), item.getChargeQuantity(), item.getChargeFee(), item.getServiceFee(), null);
                        mTvSoc.setText("当前电量：" + item.getSoc() + "%");
                    }
                }

                // Failures are dropped; the next round retries.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ChargingOrderDao errorResponse) {
                }
            });
            HttpInterface.getConnectStatus(token, orderId, new AbsHttpResponse<ChargeConnectStatusDao>(ChargeConnectStatusDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChargeConnectStatusDao response) {
                    if (isOk(response) && response.getData() != null) {
                        mTvConnectStatus.setText("充电状态：" + response.getData().getMsg());
                        moveOn(response.getData().getOrderStatus());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ChargeConnectStatusDao errorResponse) {
                }
            });
        } else if (status == 30) {
            // Waiting for payment also sends two requests: the detail for the labels, and the poll
            // endpoint whose orderStatus drives moveOn.
            HttpInterface.getWaitPayOrderStatusDetail(token, orderId, new AbsHttpResponse<WaitPayOrderItemDao>(WaitPayOrderItemDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WaitPayOrderItemDao response) {
                    // The same second status check as in the charging branch, this time against a
                    // late reply that arrives after the move to 50.
                    if (isOk(response) && response.getData() != null && status == 30) {
                        WaitPayOrderItem item = response.getData();
                        showOrder(item.getStationName(), item.getEquipmentConnectorName(), item.getStartTime(), item.getEndTime(),
                                null, item.getChargeQuantity(), item.getChargeFee(), item.getServiceFee(), "待支付：¥" + item.getPayFee());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, WaitPayOrderItemDao errorResponse) {
                }
            });
            HttpInterface.getPollWaitPayOrderStatusDetail(token, orderId, new AbsHttpResponse<WaitPayOrderItemDao>(WaitPayOrderItemDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WaitPayOrderItemDao response) {
                    if (isOk(response) && response.getData() != null) {
                        moveOn(response.getData().getOrderStatus());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, WaitPayOrderItemDao errorResponse) {
                }
            });
        } else {
            // Status 50 and any other value land here: one detail request with no polling, so a
            // failure leaves the labels unfilled. stationId is stored for postComment, and the
            // server's status name replaces the fixed one.
            HttpInterface.getOrderDetail(token, orderId, new AbsHttpResponse<OrderDetailDao>(OrderDetailDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, OrderDetailDao response) {
                    if (isOk(response) && response.getData() != null) {
                        FinishedOrderItem item = response.getData();
                        stationId = item.getStationId();
                        mTvStatusName.setText(item.getOrderStatusName());
                        showOrder(item.getStationName(), item.getEquipmentConnectorName(), item.getStartTime(), item.getEndTime(),
                                item.getChargeTime(), item.getChargeQuantity(), item.getChargeFee(), item.getServiceFee(), "实付金额：¥" + item.getPayFee());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, OrderDetailDao errorResponse) {
                }
            });
        }
    }

    /**
     * Adds the label prefixes and units. String concatenation turns a null argument into the text
     * null, so callers pass null only for views that are hidden in that state.
     */
    private void showOrder(String station, String connector, String start, String end, String chargeTime, String quantity,
                           String chargeFee, String serviceFee, String payFee) {
        mTvStationName.setText("充电站：" + station);
        mTvConnectorName.setText("充电桩：" + connector);
        mTvStartTime.setText("开始时间：" + start);
        mTvEndTime.setText("结束时间：" + end);
        mTvChargeTime.setText("充电时长：" + chargeTime);
        mTvChargeQuantity.setText("充电电量：" + quantity + "度");
        mTvChargeFee.setText("电费：¥" + chargeFee);
        mTvServiceFee.setText("服务费：¥" + serviceFee);
        mTvPayFee.setText(payFee);
    }

    /** Code "0" is success; "100" sends the member to login; any other code shows its message. */
    private boolean isOk(SuperInfo response) {
        if (response != null && "0".equals(response.getCode())) {
            return true;
        }
        // On 100 the poll is removed first, so no further round fires with the cleared token
        // before finish reaches onDestroy; the message is still toasted below.
        if (response != null && "100".equals(response.getCode())) {
            mHandler.removeCallbacks(mPoll);
            AccountProvider.clearLoginInfo();
            startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
            finish();
        }
        if (response != null && !StringUtils.isEmpty(response.getMsg())) {
            Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
        }
        // A null reply returns false with no toast.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_stop:
                stopCharge();
                break;
            case R.id.tv_commit:
                postComment();
                break;
            default:
                break;
        }
    }

    private void stopCharge() {
        // Disabled while the request is out, so repeated taps send only one stop; both outcomes
        // enable it again.
        mTvStop.setEnabled(false);
        HttpInterface.postFinishCharge(AccountProvider.getCurrentUser().memberToken, orderId, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo response) {
                mTvStop.setEnabled(true);
                if (isOk(response)) {
                    Toast.makeText(getApplicationContext(), "已结束充电", Toast.LENGTH_SHORT).show();
                    // Reloads at once instead of waiting for the poll. The poll chain keeps
                    // running, and the move to 30 comes through the connect status reply.
                    load();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo errorResponse) {
                mTvStop.setEnabled(true);
                Toast.makeText(getApplicationContext(), "结束充电失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postComment() {
        String content = mEtComment.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "请输入评价内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // getRating is cut to an int, so 3.5 stars sends 3; stationId stays null until the detail
        // reply has arrived.
        HttpInterface.postComment(AccountProvider.getCurrentUser().memberToken, orderId, stationId, (int) mRbLevel.getRating(), content, "",
                new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo response) {
                        if (isOk(response)) {
                            Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
                            // Hidden after a successful post, so the same order is not commented
                            // on twice from this screen; a failed post is silent.
                            mLlComment.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo errorResponse) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the queued poll would keep firing requests and touching views after the
        // activity is gone.
        mHandler.removeCallbacks(mPoll);
    }
}
