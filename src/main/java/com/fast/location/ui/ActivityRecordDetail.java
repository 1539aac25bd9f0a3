/*
 * Shows one wallet record, chosen by the "status" extra. Status 1, the default, shows a spending
 * record with the outgoing icon and the charge section. Status 2 shows a recharge with the
 * incoming icon and payment fields taken straight from the passed WalletRecordInfo. The charge
 * section's times and fees are not in the record; they are fetched by order number after the views
 * are bound. Any other status leaves both sections, title and icon as the layout defines them.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.FinishedOrderItem;
import com.fast.location.model.FinishedOrderItemDao;
import com.fast.location.model.WalletRecordInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

public class ActivityRecordDetail extends AbsListViewBaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvType;
    private TextView mTvAccount;
    private TextView mTvStatus;
    private LinearLayout mLlIn;
    private TextView mTvInTime;
    private TextView mTvInType;
    private TextView mTvInNum;
    private TextView mTvInOrdernum;
    private LinearLayout mLlOut;
    private TextView mTvOutStartTime;
    private TextView mTvOutEndTime;
    private TextView mTvOutElect;
    private TextView mTvOutService;
    private TextView mTvOutChargetime;

    /**
     * 1 for a spending record, 2 for a recharge; read from the intent with 1 as the default.
     */
    private int status;
    /**
     * Record passed as the Serializable "detail" extra. When it is null, only the title, status
     * text and icon are filled.
     */
    private WalletRecordInfo detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_detail);

        initView();
    }


    private void initView() {
        // The extras are read before initData runs, since it branches on status and reads detail.
        status = getIntent().getIntExtra("status", 1);
        detail = (WalletRecordInfo) getIntent().getSerializableExtra("detail");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvType = (ImageView) findViewById(R.id.iv_type);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mLlIn = (LinearLayout) findViewById(R.id.ll_in);
        mTvInTime = (TextView) findViewById(R.id.tv_in_time);
        mTvInType = (TextView) findViewById(R.id.tv_in_type);
        mTvInNum = (TextView) findViewById(R.id.tv_in_num);
        mTvInOrdernum = (TextView) findViewById(R.id.tv_in_ordernum);
        mLlOut = (LinearLayout) findViewById(R.id.ll_out);
        mTvOutStartTime = (TextView) findViewById(R.id.tv_out_starttime);
        mTvOutEndTime = (TextView) findViewById(R.id.tv_out_endtime);
        mTvOutElect = (TextView) findViewById(R.id.tv_out_elect);
        mTvOutService = (TextView) findViewById(R.id.tv_out_service);
        mTvOutChargetime = (TextView) findViewById(R.id.tv_out_chargetime);

        mIvBack.setOnClickListener(this);

        initData();
    }

    private void initData() {
        if (status == 1) {
            mLlOut.setVisibility(View.VISIBLE);
            mLlIn.setVisibility(View.GONE);
            mTvTitle.setText("消费详情");
            mTvStatus.setText("消费成功");
            mIvType.setImageResource(R.drawable.icon_wallet_out);
            if (detail != null) {
                // Amounts get a yuan suffix, so a trade fee of 12.5 shows as "12.5元".
                mTvAccount.setText(detail.getTradeFee() + "元");
                // Records without an order number make no request, so the charge fields keep their
                // layout text.
                if (!StringUtils.isEmpty(detail.getOrderNo())) {
                    getOrderStatusDetail();
                }
            }
        } else if (status == 2) {
            mLlIn.setVisibility(View.VISIBLE);
            mLlOut.setVisibility(View.GONE);
            mTvTitle.setText("充值详情");
            mTvStatus.setText("充值成功");
            mIvType.setImageResource(R.drawable.icon_wallet_in);
            if (detail != null) {
                mTvAccount.setText(detail.getTradeFee() + "元");
                mTvInTime.setText(detail.getCreateTime());
                // Appending "" turns the value into text even when it is null, which then shows as
                // "null".
                mTvInType.setText(detail.getPayTypeName() + "");
                mTvInNum.setText(detail.getFlowNo());
                mTvInOrdernum.setText(detail.getTradeNo());

            }
        }
    }


    /**
     * Sends a request only when the member has a token. On code "0" with data, it fills the charge
     * section's start and end time, charge fee, service fee and charge time. Code "100" logs the
     * user out and opens login. A failed request changes nothing on screen.
     */
    private void getOrderStatusDetail() {
        if (AccountProvider.getCurrentUser().memberToken != null) {
            HttpInterface.getFinishedOrderStatusDetail(AccountProvider.getCurrentUser().memberToken, detail.getOrderNo(), new AbsHttpResponse<FinishedOrderItemDao>(FinishedOrderItemDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FinishedOrderItemDao response) {
                    if (response != null && "0".equals(response.getCode())) {
                        FinishedOrderItem item = response.getData();
                        if (item != null) {
                            mTvOutStartTime.setText(item.getStartTime());
                            mTvOutEndTime.setText(item.getEndTime());
                            mTvOutElect.setText(item.getChargeFee() + "元");
                            mTvOutService.setText(item.getServiceFee() + "元");
                            mTvOutChargetime.setText(item.getChargeTime());
                        }
                    } else if (response != null && "100".equals(response.getCode())) {
                        AccountProvider.clearLoginInfo();
                        Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                        startActivity(intent);

                        if (response != null && !StringUtils.isEmpty(response.getMsg())) {
                            Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (response != null && !StringUtils.isEmpty(response.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FinishedOrderItemDao errorResponse) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
