/*
 * Confirms a wallet top-up of the amount passed in the "chargenum" extra and starts payment with
 * the chosen method through PayUtils. Alipay results come back through mAliPayCallback, which
 * posts to mUIHandler after two seconds. On status "9000" the handler broadcasts "PAYFINISH" on
 * EventBus and closes the screen; otherwise it toasts the returned memo. No callback is passed for
 * WeChat, so on that path this screen closes only when a "PAYFINISH" MessageEvent arrives.
 */
package com.fast.location.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.PayUtils;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.PayResult;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 钱包充值
 */
public class ActivityWalletCharge extends AbsListViewBaseActivity implements View.OnClickListener {
	private ImageView mIvBack;
	private TextView mTvTotalFee;
	private TextView mTvChargeAccount;
	private RelativeLayout mRlAlipay;
	private RelativeLayout mRlWechat;
	private ImageView mIvAliPay, mIvWechatPay;
	private TextView mTvChargeconfirm;
	private static final int MSG_GET_DATA_FAILED = 0;
	private static final int MSG_PAY_SUCCESS = 4;
	/**
	 * Amount as text from the launching intent; a null or empty value is rejected by the confirm
	 * button.
	 */
	private String chargenum;
	/**
	 * Payment method: 0 is Alipay (the default) and 1 is WeChat; it is set by tapping the rows.
	 */
	private int paytype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_charge);
		initView();
	}

	private void initView() {
		chargenum = getIntent().getStringExtra("chargenum");
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTotalFee = (TextView) findViewById(R.id.tv_total_fee);
		mTvChargeAccount = (TextView) findViewById(R.id.tv_charge_account);
		mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		mIvAliPay = (ImageView) findViewById(R.id.iv_ali_pay);
		mRlWechat = (RelativeLayout) findViewById(R.id.rl_wechat);
		mIvWechatPay = (ImageView) findViewById(R.id.iv_wechat_pay);
		mTvChargeconfirm = (TextView) findViewById(R.id.tv_charge_confirm);
		EventBus.getDefault().register(this);
		mIvBack.setOnClickListener(this);
		mRlAlipay.setOnClickListener(this);
		mRlWechat.setOnClickListener(this);
		mTvChargeconfirm.setOnClickListener(this);
		mTvTotalFee.setText(chargenum + "元");
		if (!StringUtils.isEmpty(AccountProvider.getCurrentUser().telephone)) {
			mTvChargeAccount.setText("充值账号" + AccountProvider.getCurrentUser().telephone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.rl_alipay:
				mIvAliPay.setImageResource(R.drawable.checkbox_selected);
				mIvWechatPay.setImageResource(R.drawable.checkbox_unselected);
				paytype = 0;
				break;
			case R.id.rl_wechat:
				mIvWechatPay.setImageResource(R.drawable.checkbox_selected);
				mIvAliPay.setImageResource(R.drawable.checkbox_unselected);
				paytype = 1;
				break;
			case R.id.tv_charge_confirm:
				// A missing or empty amount stops here with a toast, before any payment call is
				// made.
				if (StringUtils.isEmpty(chargenum)) {
					Toast.makeText(getApplicationContext(), "请确认充值金额是否正确！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (paytype == 1) {
					PayUtils.weChatPay(this, 2, chargenum);
				} else {
					PayUtils.aliPay(this, 1, chargenum, mAliPayCallback);
				}
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MessageEvent message) {
		if (message.getMessage().equals("PAYFINISH")) {
			finish();
		}
	}

	private PayUtils.PayCallback mAliPayCallback = new PayUtils.PayCallback() {

		@Override
		public void afterAliPay(PayResult result) {
			result.getResult();

			String resultStatus = result.getResultStatus();

			// Only "9000" counts as success; every other status takes the failure branch.
			if (StringUtils.isEqual(resultStatus, "9000")) {
				// Both success and failure are delivered through mUIHandler after 2000 ms, rather
				// than being acted on inside the callback.
				mUIHandler.sendEmptyMessageDelayed(MSG_PAY_SUCCESS, 2000);
			} else {
				// 非"9000"时视为支付未成功，提示返回的信息
				Message msg = mUIHandler.obtainMessage(MSG_GET_DATA_FAILED);
				msg.obj = result.getMemo();
				mUIHandler.sendMessageDelayed(msg, 2000);
			}
		}
	};

	/**
	 * Runs on the thread that created the activity, so it can show toasts and finish the screen.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_PAY_SUCCESS) {
				// Broadcasting before finishing lets ActivityWallet refresh its balance; this
				// screen's own subscriber receives the event as well.
				EventBus.getDefault().post(new MessageEvent("PAYFINISH"));
				finish();
			} else if (msg.what == MSG_GET_DATA_FAILED) {
				String errorMsg = (String) msg.obj;
				// A null memo produces no toast.
				if (errorMsg != null) {
					Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
