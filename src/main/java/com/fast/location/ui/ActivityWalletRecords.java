/*
 * Lists wallet transactions for the current member, filtered by a trade type chosen from a
 * drop-down of four labels. Each label click stores its type in tradeType, hides the drop-down and
 * requests the records again; the response replaces the adapter's whole list. isShow tracks
 * whether the drop-down is open, so the header arrow and background stay in step with it. Tapping
 * a row opens ActivityRecordDetail with that record and its trade type.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.WalletRecordDao;
import com.fast.location.model.WalletRecordInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class ActivityWalletRecords extends AbsListViewBaseActivity implements View.OnClickListener {
	private ImageView mIvBack;
	private LinearLayout mLlType;
	private ImageView mIvType;
	private TextView mTvType;
	private ListView mLvRecords;
	private RecordAdapter mRecordAdapter;
	private View mViewBg;
	private RelativeLayout mRlLabel;
	private TextView mTvLabel1, mTvLabel2, mTvLabel3, mTvLabel4;
	/**
	 * True while the label panel is visible; every path that hides the panel resets it to false.
	 */
	private boolean isShow;
	/**
	 * Trade type filter sent to the server: "0" all, "2" top-ups, "1" spending, "3" refunds, as set
	 * by the labels.
	 */
	private String tradeType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_records);
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mLlType = (LinearLayout) findViewById(R.id.ll_type);
		mIvType = (ImageView) findViewById(R.id.iv_type);
		mTvType = (TextView) findViewById(R.id.tv_type);
		mLvRecords = (ListView) findViewById(R.id.lv_records);
		mRlLabel = (RelativeLayout) findViewById(R.id.rl_label);
		mViewBg = (View) findViewById(R.id.view_bg);
		mTvLabel1 = (TextView) findViewById(R.id.tv_label1);
		mTvLabel2 = (TextView) findViewById(R.id.tv_label2);
		mTvLabel3 = (TextView) findViewById(R.id.tv_label3);
		mTvLabel4 = (TextView) findViewById(R.id.tv_label4);
		mIvBack.setOnClickListener(this);
		mLlType.setOnClickListener(this);
		mViewBg.setOnClickListener(this);
		mTvLabel1.setOnClickListener(this);
		mTvLabel2.setOnClickListener(this);
		mTvLabel3.setOnClickListener(this);
		mTvLabel4.setOnClickListener(this);
		mRecordAdapter = new RecordAdapter();
		mLvRecords.setAdapter(mRecordAdapter);
		postWalletRecords();
	}

	/**
	 * 钱包记录
	 */
	private void postWalletRecords() {
		// Without a token nothing is requested, and the list keeps whatever it already showed.
		if (AccountProvider.getCurrentUser().memberToken != null) {
			// Page 1 with a size of 1000 fetches one large page; no further pages are requested.
			HttpInterface.postWalletRecords(AccountProvider.getCurrentUser().memberToken, tradeType, 1, 1000, new AbsHttpResponse<WalletRecordDao>(WalletRecordDao.class) {
				@Override
				public void onSuccess(int i, Header[] headers, String s, WalletRecordDao walletRecordDao) {
					if (walletRecordDao != null && "0".equals(walletRecordDao.getCode())) {
						if (walletRecordDao.getData() != null) {
							// Replaces the whole list; a response with null data keeps the rows
							// that were already shown.
							mRecordAdapter.setContents(walletRecordDao.getData());
						}
					} else if (walletRecordDao != null && "100".equals(walletRecordDao.getCode())) {
						AccountProvider.clearLoginInfo();
						Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
						startActivity(intent);
						if (walletRecordDao != null && !StringUtils.isEmpty(walletRecordDao.getMsg())) {
							Toast.makeText(getApplicationContext(), "" + walletRecordDao.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} else if (walletRecordDao != null && !StringUtils.isEmpty(walletRecordDao.getMsg())) {
						Toast.makeText(getApplicationContext(), "" + walletRecordDao.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				// A failure empties the list, so it never shows another filter's records, and says so.
				@Override
				public void onFailure(int i, Header[] headers, Throwable throwable, String s, WalletRecordDao walletRecordDao) {
					mRecordAdapter.setContents(null);
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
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
			// Toggles the panel; the arrow points up while it is open and down while it is closed.
			case R.id.ll_type:
				if (isShow) {
					mRlLabel.setVisibility(View.GONE);
					mIvType.setImageResource(R.drawable.icon_down);
				} else {
					mRlLabel.setVisibility(View.VISIBLE);
					mIvType.setImageResource(R.drawable.icon_up);
				}
				isShow = !isShow;
				break;
			// Tapping the background outside the labels closes the panel without changing the
			// filter.
			case R.id.view_bg:
				mRlLabel.setVisibility(View.GONE);
				isShow = false;
				mIvType.setImageResource(R.drawable.icon_down);
				break;
			// Each label sets the header text, closes the panel and reloads with its own type,
			// e.g. the top-up label sends "2".
			case R.id.tv_label1:
				mTvType.setText("全部");
				mRlLabel.setVisibility(View.GONE);
				mIvType.setImageResource(R.drawable.icon_down);
				isShow = false;
				tradeType = "0";
				postWalletRecords();
				break;
			case R.id.tv_label2:
				mTvType.setText("充值");
				mRlLabel.setVisibility(View.GONE);
				mIvType.setImageResource(R.drawable.icon_down);
				isShow = false;
				tradeType = "2";
				postWalletRecords();
				break;
			case R.id.tv_label3:
				mTvType.setText("消费");
				mRlLabel.setVisibility(View.GONE);
				mIvType.setImageResource(R.drawable.icon_down);
				isShow = false;
				tradeType = "1";
				postWalletRecords();
				break;
			// Refunds are the trade type after spending (1) and top-ups (2).
			case R.id.tv_label4:
				mTvType.setText("退款");
				mRlLabel.setVisibility(View.GONE);
				mIvType.setImageResource(R.drawable.icon_down);
				isShow = false;
				tradeType = "3";
				postWalletRecords();
				break;
		}
	}

	private class RecordAdapter extends BaseAdapter {
		private List<WalletRecordInfo> objects;

		/**
		 * Stores the given list reference; passing null makes getCount return 0, which empties the
		 * view.
		 */
		private void setContents(List<WalletRecordInfo> objects) {
			this.objects = objects;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return objects == null ? 0 : objects.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return objects == null || objects.size() <= position ? null : objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_record_view, parent, false);
				viewHolder = new RecordAdapter.ViewHolder();
				viewHolder.ll_record_view = (LinearLayout) convertView.findViewById(R.id.ll_record_view);
				viewHolder.tv_record_type = (TextView) convertView.findViewById(R.id.tv_record_type);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_wallet_account = (TextView) convertView.findViewById(R.id.tv_wallet_account);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RecordAdapter.ViewHolder) convertView.getTag();
			}
			// The list view only asks for positions below getCount, so the index is within objects
			// here.
			final WalletRecordInfo info = objects.get(position);
			if (info != null) {
				if (!StringUtils.isEmpty(info.getTradeTypeName())) {
					viewHolder.tv_record_type.setText(info.getTradeTypeName());
				} else {
					// Cleared explicitly, because a recycled row would otherwise keep the previous
					// record's text.
					viewHolder.tv_record_type.setText("");
				}
				if (!StringUtils.isEmpty(info.getCreateTime())) {
					viewHolder.tv_time.setText(info.getCreateTime());
				} else {
					viewHolder.tv_time.setText("");
				}
				// Type 1 gets "-", type 2 gets "+", and any other type, such as 3, has no sign.
				String prefix = "";
				switch (info.getTradeType()) {
					case 1:
						prefix = "-";
						break;
					case 2:
						prefix = "+";
						break;
				}
				// The fee text passes through StringUtils.subZeroAndDot and then gets a 元 suffix;
				// a spending record becomes "-", that text and "元".
				String walletAccount = prefix + StringUtils.subZeroAndDot(String.valueOf(info.getTradeFee())) + "元";
				viewHolder.tv_wallet_account.setText(walletAccount);
			}
			// A new listener is set on every bind, so a recycled row opens the record it now shows
			// rather than an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ActivityRecordDetail.class);
					// The trade type goes as "status" beside the whole record as "detail", so
					// WalletRecordInfo has to be a type putExtra accepts.
					intent.putExtra("status", info.getTradeType());
					intent.putExtra("detail", info);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public LinearLayout ll_record_view;
			public TextView tv_record_type;
			public TextView tv_time;
			public TextView tv_wallet_account;
		}
	}
}
