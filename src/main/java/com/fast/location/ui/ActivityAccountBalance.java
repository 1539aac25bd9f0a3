/*
 * Wallet top-up screen. The "surplus" extra is either a balance to show or the marker "FROMHOME";
 * the marker triggers a balance request, and the label is filled from the response. Six preset
 * buttons write fixed amounts into the amount field, and the charge button passes a positive
 * amount on to ActivityWalletCharge. The screen registers with EventBus during setup, unregisters
 * in onDestroy, and closes itself when a "PAYFINISH" event arrives.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.WalletSurplusInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.CashierInputFilter;
import com.fast.location.widget.PublicShowActivity;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAccountBalance extends AbsListViewBaseActivity implements View.OnClickListener{

    private ImageView mIvBack;
    private TextView mTvCurrentAccount;
    private TextView mTvSurplusNum;

    private TextView mTvContract;
    private TextView mTvCharge;


    private TextView mTvFee1;
    private TextView mTvFee2;
    private TextView mTvFee3;
    private TextView mTvFee4;
    private TextView mTvFee5;
    private TextView mTvFee6;

    private EditText mEtMoney;

    private String surplus;
    /**
     * First argument of the CashierInputFilter placed on the amount field.
     */
    private int MAX_MONEY_LIMIT = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // A missing extra leaves surplus null, which concatenates as "null" in the balance label
        // below.
        surplus = intent.getStringExtra("surplus");

        //如果是从首页跳转过来，需要获取钱包余额
        if(StringUtils.isEqual(surplus, "FROMHOME")){
            // The request starts before the views below are looked up. Its success path writes
            // mTvSurplusNum, so it depends on the response arriving after initView returns.
            postWalletSurplus();
        }

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvCurrentAccount = (TextView) findViewById(R.id.tv_current_account);
        mTvSurplusNum = (TextView) findViewById(R.id.tv_surplus_num);
        mTvContract = (TextView) findViewById(R.id.tv_contract);
        mTvCharge = (TextView) findViewById(R.id.tv_charge);

        mTvFee1 = (TextView) findViewById(R.id.tv_fee1);
        mTvFee2 = (TextView) findViewById(R.id.tv_fee2);
        mTvFee3 = (TextView) findViewById(R.id.tv_fee3);
        mTvFee4 = (TextView) findViewById(R.id.tv_fee4);
        mTvFee5 = (TextView) findViewById(R.id.tv_fee5);
        mTvFee6 = (TextView) findViewById(R.id.tv_fee6);
        mEtMoney = (EditText) findViewById(R.id.et_money);
        mEtMoney.addTextChangedListener(watcher);

        mIvBack.setOnClickListener(this);
        mTvContract.setOnClickListener(this);
        mTvCharge.setOnClickListener(this);
        mTvFee1.setOnClickListener(this);
        mTvFee2.setOnClickListener(this);
        mTvFee3.setOnClickListener(this);
        mTvFee4.setOnClickListener(this);
        mTvFee5.setOnClickListener(this);
        mTvFee6.setOnClickListener(this);

        // With no stored telephone, the label keeps its layout text; otherwise preferences are
        // read again to get the value.
        if (StringUtils.isEmpty(AccountProvider.getCurrentUser().telephone)){

        }else{
            mTvCurrentAccount.setText(AccountProvider.getCurrentUser().telephone);
        }

        // The marker is no amount: the label waits for the fetch.
        if (!StringUtils.isEqual(surplus, "FROMHOME")) {
            mTvSurplusNum.setText("当前余额" + surplus + "元");
        }
        // Replaces any filters already on the field. The new filter also applies to text set by
        // the preset buttons.
        mEtMoney.setFilters(new InputFilter[]{new CashierInputFilter(MAX_MONEY_LIMIT, 2)});

        // Registered once per instance here and released in onDestroy, so the payment event can
        // finish this screen for as long as it exists.
        EventBus.getDefault().register(this);
    }

    private void postWalletSurplus() {
        // Without a stored token, no request is sent and the balance label stays unfilled.
        if(AccountProvider.getCurrentUser().memberToken != null){
            HttpInterface.postWalletSurplus(AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<WalletSurplusInfo>(WalletSurplusInfo.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawString, WalletSurplusInfo baseInfo) {
                    // Code "0" with a nested data object updates both surplus and the label; for
                    // example, usableMoney "12.50" produces "当前余额" + "12.50" + "元".
                    if(baseInfo != null && "0".equals(baseInfo.getCode())){
                        if(baseInfo.getData() != null){//拿到结果
                            surplus = baseInfo.getData().getUsableMoney();
                            mTvSurplusNum.setText("当前余额" + surplus + "元");
                        }
                    }else if(baseInfo != null && "100".equals(baseInfo.getCode())){
                        AccountProvider.clearLoginInfo();
                        Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                        startActivity(intent);
                        if(baseInfo != null && !StringUtils.isEmpty(baseInfo.getMsg())){
                            Toast.makeText(getApplicationContext(), baseInfo.getMsg() +"", Toast.LENGTH_SHORT).show();
                        }
                    }else if(baseInfo != null && !StringUtils.isEmpty(baseInfo.getMsg())){
                        Toast.makeText(getApplicationContext(), ""+baseInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawString, WalletSurplusInfo baseInfo) {
                    Log.e("tag", String.valueOf(rawString));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_contract:
                Intent intent = new Intent(this, PublicShowActivity.class);
                intent.putExtra("title", "充值服务协议");
                intent.putExtra("htmlUrl", "http://203.0.113.10/recharge");
                startActivity(intent);
                break;
            case R.id.tv_charge:
                // The emptiness check runs first, so Double.valueOf never sees an empty string.
                // "0.00" is rejected with a toast, while "12.5" passes and the trimmed text, not
                // the parsed number, is sent as "chargenum".
                if(!StringUtils.isEmpty(mEtMoney.getText().toString().trim()) && (Double.valueOf(mEtMoney.getText().toString().trim()))>0){
                    Intent intent1 = new Intent(ActivityAccountBalance.this, ActivityWalletCharge.class);
                    intent1.putExtra("chargenum", mEtMoney.getText().toString().trim());
                    startActivity(intent1);
                }else{
                    Toast.makeText(getApplicationContext(),"请输入正确充值金额！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Preset amounts go through setText, so the field's filters and watcher process them
            // like typed input.
            case R.id.tv_fee1:
                mEtMoney.setText("10");
                break;
            case R.id.tv_fee2:
                mEtMoney.setText("20");
                break;
            case R.id.tv_fee3:
                mEtMoney.setText("30");
                break;
            case R.id.tv_fee4:
                mEtMoney.setText("50");
                break;
            case R.id.tv_fee5:
                mEtMoney.setText("80");
                break;
            case R.id.tv_fee6:
                mEtMoney.setText("100");
                break;
            default:
                break;
        }
    }


    /**
     * Logs each stage of an edit and changes nothing.
     */
    TextWatcher watcher = new TextWatcher() {

        /**
         * 文本变化之前调用
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("beforeTextChanged", s.toString());
        }

        /**
         * 文本被修改调用
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("onTextChanged", s.toString());
        }

        /**
         * 文本变化之后调用
         */
        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged", s.toString());
            s.toString().trim().length();
        }
    };


    /**
     *
     * 用于支付成功的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Delivered on the main thread. Any message other than "PAYFINISH" is ignored.
        if(event.getMessage().equals("PAYFINISH")){
            finish();
        }
    }
    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Unregisters to match the registration in initView, so no event reaches a destroyed
        // screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
