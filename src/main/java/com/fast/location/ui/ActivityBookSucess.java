package com.fast.location.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.model.ReqResult;
import com.fast.location.utils.StringUtils;

/**
 * Booking-success screen for the order whose id arrives as the "orderId" extra.
 */
public class ActivityBookSucess extends AbsListViewBaseActivity implements View.OnClickListener {
	private TextView mTvEndtime;
	private TextView mTvStarndfee;
	private TextView mTvServicefee;
	private TextView mTvCancle;
	private TextView mTvStart;

	private static final int MSG_ORDER_STATUS_DETAIL = 10001;
	private String orderId;

	private Handler mUIHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The instanceof check also rules out a null msg.obj, so the null test below never
			// fails.
			if (msg.what == MSG_ORDER_STATUS_DETAIL && msg.obj instanceof ReqResult) {
				ReqResult ressult = (ReqResult) msg.obj;
				if (ressult != null) {
					// The comparison result is not used; a reply currently changes nothing on
					// screen.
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
		// The order detail is requested once, when the views are first set up.
		getOrderStatusDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			break;
		case R.id.tv_start:
			break;
		default:
			break;
		}

	}

	private void getOrderStatusDetail() {
	}
}
