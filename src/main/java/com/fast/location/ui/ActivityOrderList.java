/*
 * Shows the signed-in user's charge orders in a list. Pulling down reloads the list, and pulling
 * up fetches the next page. Each fetch checks the network, puts the screen in its loading state,
 * then asks OrderHttp for 15 orders on the app's limited task executor. The first page replaces
 * the held list, and later pages are merged into it by order id. The worker hands the request
 * result to a main-thread Handler, which passes the list to the adapter and picks between the
 * list, the empty tip and the error text. With no login, the login screen opens first and its
 * return starts the first load.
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
import com.fast.location.model.ChargeOrder;
import com.fast.location.model.ReqResult;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.DataUtils;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;

import java.util.ArrayList;
import java.util.List;

public class ActivityOrderList extends AbsListViewBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private SmartScrollView mSmartScrollView;
    private RelativeLayout mLoadLy = null;
    private ProgressBar mProgressBar = null;
    private ImageView mExceptionImgView = null;
    private TextView mLoadInfoTv = null;
    private View mBlankTipLy;
    private View mBuyerContentLy;
    private ListView mContentListView;
    private ChargeOrderAdapter mChargeOrderAdapter;
    /**
     * Orders held across pages. The pull-up offset is its size. The worker thread replaces it, or
     * swaps in a merged copy, before loadFinished hands it to the adapter.
     */
    private List<ChargeOrder> mChargeOrderList;
    private boolean mIsUpdating = false;
    /**
     * Message code the worker uses to hand its ReqResult back to mUIHandler.
     */
    private static final int MSG_GET_ORDER = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_list);
        super.onCreate(savedInstanceState);

        mContentListView = (ListView) findViewById(R.id.order_list);
        mChargeOrderAdapter = new ChargeOrderAdapter();
        mContentListView.setAdapter(mChargeOrderAdapter);

        refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartScrollView = (SmartScrollView) findViewById(R.id.smart_scrollview);
        refreshLayout.setListViewAndScrollView(mContentListView, mSmartScrollView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(new ScrollSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The next page starts after the orders already held: with 30 held, the request
                // asks for offset 30, and a null list starts again at 0.
                int offset = mChargeOrderList == null ? 0 : mChargeOrderList.size();
                getOrderList(offset);
            }
        });
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mLoadLy = (RelativeLayout) findViewById(R.id.loading_ly);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_bar);
        mExceptionImgView = (ImageView) findViewById(R.id.exception_img);
        mLoadInfoTv = (TextView) findViewById(R.id.info_text);
        mBlankTipLy = (View) findViewById(R.id.blank_tip);
        mBuyerContentLy = (View) findViewById(R.id.refresh_layout);
        mBlankTipLy.setOnClickListener(this);
        mChargeOrderList = new ArrayList<>();
        // Without a login, the first load waits for the login screen, and onActivityResult starts
        // it under request code 1.
        if (AccountProvider.isLogined()) {
            getOrderList(0);
        } else {
            startActivityForResult(new Intent(this, ActivityLogin.class), 1);
        }

    }

    /**
     * The activity is constructed on the main thread, so this Handler is bound to the main looper
     * and loadFinished runs where views may be touched.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_ORDER: {
                    ReqResult result = (ReqResult) msg.obj;
                    loadFinished(result);
                }
                break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Fetches one page of 15 orders from offset. Offset 0 (first load or pull-down) replaces the
     * held list, and any other offset appends to it. With no network it shows a toast and returns
     * before loading(), so no view changes.
     */
    private void getOrderList(final int offset) {
        if (!ChargingPileCommon.isNetworkAvailable(this)) {
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        loading();
        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                ReqResult result = new ReqResult();
                // Blocking call on the worker thread; result is passed in so the call can record
                // the outcome code that loadFinished reads.
                List<ChargeOrder> orders = OrderHttp.getInstance().list(offset, 15, result);
                if (offset == 0) {
                    mChargeOrderList = orders;
                } else {
                    mergeOrderList(orders);
                }
                // Views may only be touched on the main thread, so the outcome goes through
                // mUIHandler instead of reaching the adapter from here.
                Message toUIMsg = mUIHandler.obtainMessage(MSG_GET_ORDER);
                toUIMsg.obj = result;
                toUIMsg.sendToTarget();
            }
        });
    }

    /**
     * Appends each incoming order whose id is not already held, keeping server order. A null or
     * empty page adds nothing. The check runs against the growing list, so repeats inside the same
     * page are also dropped. It runs on the worker thread, so it fills a copy and leaves the list
     * the adapter shows as it is until loadFinished hands the copy over.
     */
    private void mergeOrderList(List<ChargeOrder> orders) {
        List<ChargeOrder> merged = new ArrayList<>(mChargeOrderList);
        int size = orders == null ? 0 : orders.size();
        for (int i = 0; i < size; i++) {
            if (!isContained(orders.get(i).getId(), merged)) {
                merged.add(orders.get(i));
            }
        }
        mChargeOrderList = merged;
    }

    /**
     * Linear scan by id, so merging a page of n orders into m held ones takes up to n×m
     * comparisons; a null list counts as containing nothing.
     */
    private boolean isContained(int orderId, List<ChargeOrder> items) {
        int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getId() == orderId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh() {
        getOrderList(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads once the login screen closes, whatever its result code, so a cancelled login
        // still tries the first page.
        if (requestCode == 1) {
            getOrderList(0);
        }
    }

    /**
     * Code "0" counts as success: the held list goes to the adapter, and the empty tip replaces
     * the list when no orders are held. Any other code shows the failure text in the loading area,
     * hides the empty tip and leaves the adapter's earlier rows in place.
     */
    private void loadFinished(final ReqResult result) {
        if ("0".equals(result.code)) {
            mChargeOrderAdapter.setContents(mChargeOrderList);
        }

        // Posted so it runs after the current main-thread work; the pull-down spinner stops on
        // success and failure alike.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

        // Ends the pull-up load state whatever the result code was.
        refreshLayout.pullUpLoadEnd();
        mProgressBar.setVisibility(View.GONE);

        if ("0".equals(result.code)) {
            mLoadLy.setVisibility(View.GONE);
            if (mChargeOrderList == null || mChargeOrderList.size() == 0) {
                mBlankTipLy.setVisibility(View.VISIBLE);
                mBuyerContentLy.setVisibility(View.GONE);
            } else {
                mBlankTipLy.setVisibility(View.GONE);
                mBuyerContentLy.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadLy.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mLoadInfoTv.setText("获取订单列表失败!");
            mBlankTipLy.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the screen in its fetching state. The full loading area appears only when no orders are
     * held, and the list stays visible while the adapter has rows, so a refresh over existing rows
     * keeps them on screen.
     */
    private void loading() {
        mLoadLy.setVisibility((mChargeOrderList == null || mChargeOrderList.size() == 0) ? View.VISIBLE : View.GONE);
        mExceptionImgView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mBuyerContentLy.setVisibility(mChargeOrderAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        mBlankTipLy.setVisibility(View.GONE);
        mLoadInfoTv.setText("获取中...");
    }

    /**
     * Adapter over whatever list setContents last received. It keeps that reference, so after a
     * successful load the held list and the shown rows are one object.
     */
    private class ChargeOrderAdapter extends BaseAdapter {
        private List<ChargeOrder> objects;

        private void setContents(List<ChargeOrder> objects) {
            this.objects = objects;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return objects == null ? 0 : objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects != null && objects.size() > position ? objects.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row carries its ViewHolder as its tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = ActivityOrderList.this.getLayoutInflater().inflate(R.layout.item_order, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stubGroupNameTv = (TextView) convertView.findViewById(R.id.stubGroupNameTv);
                viewHolder.stubNameTv = (TextView) convertView.findViewById(R.id.stubNameTv);
                viewHolder.orderDtTv = (TextView) convertView.findViewById(R.id.order_dt);
                viewHolder.orderStatusTv = (TextView) convertView.findViewById(R.id.order_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ChargeOrder item = objects.get(position);
            viewHolder.stubGroupNameTv.setText(item.getStubGroupName());
            viewHolder.stubNameTv.setText(item.getStubName());
            viewHolder.orderDtTv.setText(DataUtils.dateStringFromTimestamp(item.getCreateDt()));
            viewHolder.orderStatusTv.setText(item.getStatusDesc());
            // Orders flagged with an exception show their status in red; the others use the
            // bottom_text_selected colour.
            if (item.hasException()) {
                viewHolder.orderStatusTv.setTextColor(getResources().getColor(R.color.red));
            } else {
                viewHolder.orderStatusTv.setTextColor(getResources().getColor(R.color.bottom_text_selected));
            }
            // The listener is set again on each bind, so a recycled row opens the order it now
            // shows. The order goes to the detail screen as a Serializable extra under
            // "charge_order".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityOrderList.this, ActivityOrderDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("charge_order", item);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public TextView stubGroupNameTv;
            public TextView stubNameTv;
            public TextView orderDtTv;
            public TextView orderStatusTv;
        }
    }
}
