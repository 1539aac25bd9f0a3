/*
 * Shows a confirmed charging booking named by the "orderId" extra and lets the member cancel it or
 * start charging. initView loads the booking's reserve end time and prices through HttpInterface.
 * Starting is a chain of three asynchronous requests: equipment authorisation, then connector
 * status, then the start itself. Each step's success callback issues the next one, so a refusal at
 * any step ends the chain, with a toast when the server gives a message. Every response first
 * passes isOk, which can also log the member out. A successful cancel or start posts an "ORDER"
 * MessageEvent and finishes the screen. HTTP-level failure callbacks do nothing, and the screen
 * stays as it is.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeConnectStatus;
import com.fast.location.model.ChargeConnectStatusDao;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.OrderBookingStatusDao;
import com.fast.location.model.ReqResult;
import com.fast.location.model.ReturnMsgDao;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

public class ActivityBookSucess extends AbsListViewBaseActivity implements View.OnClickListener {
	private TextView mTvEndtime;
	private TextView mTvStarndfee;
	private TextView mTvServicefee;
	private TextView mTvCancle;
	private TextView mTvStart;

	private static final int MSG_ORDER_STATUS_DETAIL = 10001;
	/**
	 * Booking id taken from the "orderId" extra in initView and sent with every request this
	 * screen makes.
	 */
	private String orderId;

	private Handler mUIHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_ORDER_STATUS_DETAIL && msg.obj instanceof ReqResult) {
				ReqResult ressult = (ReqResult) msg.obj;
				if (ressult != null) {
					StringUtils.isEqual(ressult.code, "0");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_sucess);
		initView();
	}

	private void initView() {
		orderId = getIntent().getStringExtra("orderId");
		mTvEndtime = (TextView) findViewById(R.id.tv_endtime);
		mTvStarndfee = (TextView) findViewById(R.id.tv_starndfee);
		mTvServicefee = (TextView) findViewById(R.id.tv_servicefee);
		mTvCancle = (TextView) findViewById(R.id.tv_cancle);
		mTvStart = (TextView) findViewById(R.id.tv_start);
		mTvCancle.setOnClickListener(this);
		mTvStart.setOnClickListener(this);
		// Fills the booking details asynchronously, so the text views keep their layout text until
		// the reply arrives.
		getOrderStatusDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			// On code "0" this shows a confirmation, posts "ORDER" on the default EventBus and
			// closes the screen; other codes are handled by isOk.
			HttpInterface.postCancleCharge(AccountProvider.getCurrentUser().memberToken, orderId, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo response) {
					if (isOk(response)) {
						Toast.makeText(getApplicationContext(), "预约已取消", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(new MessageEvent("ORDER"));
						finish();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo errorResponse) {
				}
			});
			break;
		case R.id.tv_start:
			equipAuth();
			break;
		default:
			break;
		}

	}

	private void getOrderStatusDetail() {
		HttpInterface.getBoookingOrderStatusDetail(AccountProvider.getCurrentUser().memberToken, orderId, new AbsHttpResponse<OrderBookingStatusDao>(OrderBookingStatusDao.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, OrderBookingStatusDao response) {
				// Updates the three views only when isOk passes and data is present, showing end
				// time and prices as the server sends them.
				if (isOk(response) && response.getData() != null) {
					mTvEndtime.setText("预约保留至：" + response.getData().getReserveEndTime());
					mTvStarndfee.setText("电费：" + response.getData().getElecPrice() + "元/度");
					mTvServicefee.setText("服务费：" + response.getData().getServicePrice() + "元/度");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, OrderBookingStatusDao errorResponse) {
			}
		});
	}

	/** Starting goes through the equipment authorisation, the connector check and the start itself. */
	private void equipAuth() {
		HttpInterface.postChargingEquipAuth(AccountProvider.getCurrentUser().memberToken, orderId, new AbsHttpResponse<ReturnMsgDao>(ReturnMsgDao.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ReturnMsgDao response) {
				if (isOk(response) && response.getData() != null) {
					// Only status 1 moves on to checkConnector; any other status toasts the
					// server's message, and the chain stops there.
					if (response.getData().getStatus() == 1) {
						checkConnector();
					} else {
						Toast.makeText(getApplicationContext(), response.getData().getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ReturnMsgDao errorResponse) {
			}
		});
	}

	private void checkConnector() {
		HttpInterface.getChargeConnectStatus(AccountProvider.getCurrentUser().memberToken, orderId, new AbsHttpResponse<ChargeConnectStatusDao>(ChargeConnectStatusDao.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChargeConnectStatusDao response) {
				if (isOk(response) && response.getData() != null) {
					ChargeConnectStatus connect = response.getData();
					// Only a connector held for this booking and not charging yet (2) can start.
					if (connect.getConnectorStatus() == 2) {
						startCharge();
					} else {
						Toast.makeText(getApplicationContext(), connect.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ChargeConnectStatusDao errorResponse) {
			}
		});
	}

	private void startCharge() {
		HttpInterface.postStartCharge(AccountProvider.getCurrentUser().memberToken, orderId, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo response) {
				// On success this posts "ORDER" and opens ActivityOrderStatus with status 20 and
				// the same orderId. It then finishes, so Back does not return to this booking
				// screen.
				if (isOk(response)) {
					EventBus.getDefault().post(new MessageEvent("ORDER"));
					Intent intent = new Intent(getApplicationContext(), ActivityOrderStatus.class);
					intent.putExtra("status", 20);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo errorResponse) {
			}
		});
	}

	/** Code "0" is success; "100" sends the member to login; any other code shows its message. */
	private boolean isOk(SuperInfo response) {
		// A null response skips all three branches and returns false without a toast.
		if (response != null && "0".equals(response.getCode())) {
			return true;
		}
		// Code "100" clears the stored login, opens the login screen and finishes this one. It
		// then still reaches the toast below and returns false, so the calling step goes no
		// further.
		if (response != null && "100".equals(response.getCode())) {
			AccountProvider.clearLoginInfo();
			startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
			finish();
		}
		// Runs for every non-"0" response that has a message, "100" included.
		if (response != null && !StringUtils.isEmpty(response.getMsg())) {
			Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
