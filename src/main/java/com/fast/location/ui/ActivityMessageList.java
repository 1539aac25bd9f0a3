/*
 * Paged list of push messages, 15 per request. Pull-to-refresh restarts from offset 0, and pull-up
 * loading requests from the current list size. getPusMessageList calls PushHttp.history on the
 * application's limited executor. It replaces mMyPushMessageList for offset 0 or merges new
 * entries by id otherwise, then posts the ReqResult to mUIHandler, where loadFinished binds the
 * list and switches between loading, empty, error and content views. Rows of type "order" fetch
 * the order in the background and open ActivityOrderDetail. With no logged-in user, ActivityLogin
 * is started first and the list loads when it returns.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.common.ChargingPileCommon;
import com.fast.location.demo.LocationApplication;
import com.fast.location.http.OrderHttp;
import com.fast.location.http.PushHttp;
import com.fast.location.model.ChargeOrder;
import com.fast.location.model.MyPushMessage;
import com.fast.location.model.ReqResult;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.JSONUtils;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMessageList extends AbsListViewBaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Empty-list tip, shown only after a successful load that leaves no messages.
	 */
	private View mBlankTipLy;
	private ScrollSwipeRefreshLayout refreshLayout = null;
	private RelativeLayout mLoadLy = null;
	private ProgressBar mProgressBar = null;
	private ImageView mExceptionImgView = null;
	private TextView mLoadInfoTv = null;
	private View mBuyerContentLy;
	private ListView mContentListView;
	private MyPushMessageAdapter mMyPushMessageAdapter;

	private boolean mIsUpdating = false;// 列表加载

	private SmartScrollView mSmartScrollView;

	private static final int MSG_GET_MESSAGES = 101;// 获取消息列表


	/**
	 * MSG_GET_MESSAGES messages carry a ReqResult in obj, which loadFinished then applies on the UI
	 * thread.
	 */
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_GET_MESSAGES) {// 消息列表
				ReqResult result = (ReqResult) msg.obj;
				loadFinished(result);
			}
			super.handleMessage(msg);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_push_messages);
		super.onCreate(savedInstanceState);
		initView();
	}


	private void initView(){
		mContentListView = (ListView)findViewById(R.id.message_list);
		mMyPushMessageAdapter = new MyPushMessageAdapter();
		mContentListView.setAdapter(mMyPushMessageAdapter);
		refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mSmartScrollView = (SmartScrollView)findViewById(R.id.smart_scrollview);

		refreshLayout.setListViewAndScrollView(mContentListView, mSmartScrollView);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(new ScrollSwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// The offset is the number of rows already held; e.g. after one full page of 15,
				// the next request starts at 15.
				int count = mMyPushMessageList == null ? 0 : mMyPushMessageList.size();
				getPusMessageList(count);
			}
		});
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		mLoadLy = (RelativeLayout) findViewById(R.id.loading_ly);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_bar);
		mExceptionImgView = (ImageView) findViewById(R.id.exception_img);
		mLoadInfoTv = (TextView) findViewById(R.id.info_text);
		mBlankTipLy = findViewById(R.id.blank_tip);
		// Found by the same id as refreshLayout, so showing or hiding the content hides the whole
		// refresh layout.
		mBuyerContentLy = findViewById(R.id.refresh_layout);
		mBlankTipLy.setOnClickListener(this);

		// Created before the first load so that merging and the empty checks have a list.
		mMyPushMessageList = new ArrayList<MyPushMessage>();

		if(AccountProvider.isLogined()){
			getPusMessageList(0);
		}else{
			startActivityForResult(new Intent(this, ActivityLogin.class), 1);
		}
	}

	private List<MyPushMessage> mMyPushMessageList;

	/**
	 * Appends only entries whose id is not already held, checking each one with a linear scan. For
	 * example, held ids 1,2,3 and incoming ids 3,4 add only 4. A null page adds nothing.
	 */
	private void mergeMessageList(List<MyPushMessage> datas){
		int size = datas == null ? 0 : datas.size();
		for(int index = 0 ;index < size ;index++){
			if(!isContained(datas.get(index).getId(), mMyPushMessageList)){
				mMyPushMessageList.add(datas.get(index));
			}
		}

	}

	/**
	 * Matches on the int id only; a null list counts as not containing it.
	 */
	private boolean isContained(int id,List<MyPushMessage> datas){
		int size = datas == null ? 0 : datas.size();
		for(int index = 0 ;index <size;index++){
			if(datas.get(index).getId() == id){
				return true;
			}
		}

		return false;
	}

	private class ViewHolder{
		public TextView messageTitleTv;
		public TextView messageDtTv;
		public TextView messageDescTv;
	}

	@Override
	public void onRefresh() {
		getPusMessageList(0);
	}

	// 根据订单号查询订单
	private void getChargeOrder(final int orderId){
		if(!ChargingPileCommon.isNetworkAvailable(this)){

			return;
		}

		LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ReqResult reqResult = new ReqResult();
				ChargeOrder chargeOrder = OrderHttp.getInstance().detail(orderId, reqResult);

				if (chargeOrder != null) {
					Intent newIntent = new Intent(ActivityMessageList.this, ActivityOrderDetail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("charge_order", chargeOrder);
					newIntent.putExtras(bundle);
					startActivity(newIntent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from request 1 reloads from offset 0, whatever the result code.
		if(requestCode == 1){
			getPusMessageList(0);
		}
	}

	/**
	 * Runs on the UI thread via mUIHandler. The list is rebound only on code "0", but both the
	 * pull-down and pull-up indicators are ended for every result.
	 */
	private void loadFinished(ReqResult result){
		if("0".equals(result.code)){

			// The adapter receives the same list instance that mergeMessageList appends to, not a
			// copy.
			mMyPushMessageAdapter.setContents(mMyPushMessageList);

		}
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		});
		refreshLayout.pullUpLoadEnd();
		mProgressBar.setVisibility(View.GONE);
		if("0".equals(result.code)){

			mLoadLy.setVisibility(View.GONE);

			if(mMyPushMessageList == null || mMyPushMessageList.size() == 0){
				mBlankTipLy.setVisibility(View.VISIBLE);
				mBuyerContentLy.setVisibility(View.GONE);
			}else{
				mBlankTipLy.setVisibility(View.GONE);
				mBuyerContentLy.setVisibility(View.VISIBLE);
			}
		}else{
			// On failure the content view keeps whatever visibility loading() gave it.
			mLoadLy.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mLoadInfoTv.setText("获取消息失败!");
			mBlankTipLy.setVisibility(View.GONE);
		}
	}
	
	private void loading(){
		// The full loading layout appears only when nothing is held yet, and existing rows stay
		// visible during a refresh or a page load.
		mLoadLy.setVisibility(mMyPushMessageList == null || mMyPushMessageList.size() == 0 ? View.VISIBLE : View.GONE);
		mExceptionImgView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mBuyerContentLy.setVisibility(mMyPushMessageAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		mBlankTipLy.setVisibility(View.GONE);
		mLoadInfoTv.setText("获取中...");
	}

	private void getPusMessageList(final int start){
		if(!ChargingPileCommon.isNetworkAvailable(this)){
			Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The loading views are shown before the background task starts, so loadFinished always
		// has a state to replace.
		loading();
		LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ReqResult result = new ReqResult();
				List<MyPushMessage> messages = PushHttp.getInstance().history(start, 15, result);
				// Offset 0 replaces the whole list with the returned page, so a refresh drops rows
				// the server no longer returns.
				if(start == 0){
					mMyPushMessageList = messages;
				}else{
					mergeMessageList(messages);
				}
				// The list is changed on the worker thread, and only the ReqResult is handed to
				// the UI thread.
				Message toUIMsg = mUIHandler.obtainMessage(MSG_GET_MESSAGES);
				toUIMsg.obj = result;
				toUIMsg.sendToTarget();
			}
		});
	}

	@Override
	public void onClick(View v) {


	}

	/**
	 * getCount and getItem tolerate a null list and out-of-range positions; getItemId is always 0.
	 */
	private class MyPushMessageAdapter extends BaseAdapter{

		private List<MyPushMessage> objects;

		private void setContents(List<MyPushMessage> objects){
			this.objects = objects;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return objects == null ? 0 : objects.size();
		}

		@Override
		public Object getItem(int position) {
			return objects == null || objects.size() <= position ? null : objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view is inflated only when none is recycled; its TextViews are cached in
			// the tag for reuse.
			if(convertView == null){
				convertView  = getLayoutInflater().inflate(R.layout.item_push_message, parent,false);
				viewHolder = new ViewHolder();
				viewHolder.messageDtTv = (TextView)convertView.findViewById(R.id.message_push_dt);
				viewHolder.messageTitleTv = (TextView)convertView.findViewById(R.id.message_title_tv);
				viewHolder.messageDescTv = (TextView)convertView.findViewById(R.id.message_desc_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			final MyPushMessage item =  objects.get(position);
			viewHolder.messageDtTv.setText(item.getCreateDt());
			viewHolder.messageTitleTv.setText(item.getTitle());
			viewHolder.messageDescTv.setText(item.getDescript());
			// Only "order" messages get a click handler. It opens the order named in extraData; a
			// recycled row that now shows another message loses the handler.
			if ("order".equals(item.getType())) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String extra = item.getExtraData();
						if (!StringUtils.isEmpty(extra)) {
							// If the extra data is not valid JSON, orderId stays 0, and 0 is
							// treated as order not found.
							int orderId = 0;
							try {
								orderId = JSONUtils.parseInt(new JSONObject(extra),"orderId");
							} catch (JSONException e) {
							}
							if (orderId == 0) {
								Toast.makeText(ActivityMessageList.this, "查不到指定的订单", Toast.LENGTH_SHORT).show();
								return;
							}
							getChargeOrder(orderId);
						}else {
							// An order message with empty extra data is reported as expired
							// instead of being looked up.
							Toast.makeText(ActivityMessageList.this, "消息已过期", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				convertView.setOnClickListener(null);
			}
			return convertView;
		}
	}
}
