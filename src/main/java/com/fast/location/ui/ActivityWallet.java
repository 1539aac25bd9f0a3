/*
 * Shows the wallet's usable balance and links to top-up, transaction records and DolletActivity.
 * The balance is fetched with the member token from AccountProvider when the screen is built. It
 * is fetched again whenever a "PAYFINISH" MessageEvent arrives on EventBus, which
 * ActivityWalletCharge posts after a successful Alipay payment. The last balance is kept in
 * surplus and handed to ActivityAccountBalance. The EventBus registration made in initView is
 * undone in onDestroy.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.WalletSurplusInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.newVersion.DolletActivity;
import com.fast.location.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityWallet extends AbsListViewBaseActivity implements View.OnClickListener {
	private ImageView mIvBack;
	private TextView mTvMoneyDetail, mTvSurplus, mTvCharge, mTvDollet;
	/**
	 * Last usable balance from the server as text; it is null until the first successful response
	 * and is passed on as the "surplus" extra.
	 */
	private String surplus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvMoneyDetail = (TextView) findViewById(R.id.tv_money_detail);
		mTvSurplus = (TextView) findViewById(R.id.tv_surplus);
		mTvCharge = (TextView) findViewById(R.id.tv_charge);
		mTvDollet = (TextView) findViewById(R.id.tv_dollet);
		mIvBack.setOnClickListener(this);
		mTvMoneyDetail.setOnClickListener(this);
		mTvCharge.setOnClickListener(this);
		mTvDollet.setOnClickListener(this);
		EventBus.getDefault().register(this);
		postWalletSurplus();
	}

	/**
	 * 查询钱包余额
	 */
	private void postWalletSurplus() {
		// Without a token no request is made, and the balance text keeps its layout default.
		if (AccountProvider.getCurrentUser().memberToken != null) {
			HttpInterface.postWalletSurplus(AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<WalletSurplusInfo>(WalletSurplusInfo.class) {
				@Override
				public void onSuccess(int i, Header[] headers, String s, WalletSurplusInfo walletSurplusInfo) {
					// Code "0" means success; the amount gets a 元 suffix, e.g. "12.5" is shown as
					// "12.5元".
					if (walletSurplusInfo != null && "0".equals(walletSurplusInfo.getCode())) {
						if (walletSurplusInfo.getData() != null) {
							surplus = walletSurplusInfo.getData().getUsableMoney();
							mTvSurplus.setText(walletSurplusInfo.getData().getUsableMoney() + "元");
						}
					} else if (walletSurplusInfo != null && "100".equals(walletSurplusInfo.getCode())) {
						AccountProvider.clearLoginInfo();
						Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
						startActivity(intent);
						if (!StringUtils.isEmpty(walletSurplusInfo.getMsg())) {
							Toast.makeText(getApplicationContext(), "" + walletSurplusInfo.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} else if (walletSurplusInfo != null && !StringUtils.isEmpty(walletSurplusInfo.getMsg())) {
						Toast.makeText(getApplicationContext(), "" + walletSurplusInfo.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, Throwable throwable, String s, WalletSurplusInfo walletSurplusInfo) {
					// Failures are only logged; the user sees no message.
					Log.e("tag", String.valueOf(s));
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_charge:
				Intent intent = new Intent(this, ActivityAccountBalance.class);
				intent.putExtra("surplus", surplus);
				startActivity(intent);
				break;
			case R.id.tv_money_detail:
				startActivity(new Intent(this, ActivityWalletRecords.class));
				break;
			case R.id.tv_dollet:
				startActivity(new Intent(this, DolletActivity.class));
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MessageEvent message) {
		if (message.getMessage().equals("PAYFINISH")) {
			postWalletSurplus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
