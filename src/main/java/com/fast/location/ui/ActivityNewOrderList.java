/*
 * Shows the current user's orders as a paged list, ten per page, with pull-to-refresh,
 * scroll-to-load-more and a reload whenever a MessageEvent is posted on the EventBus. getOrderList
 * is the single fetch path: onRefresh, the load listener and Event each set page and then call it.
 * Its callback drops answers for a page that is no longer current, then replaces or appends to
 * dataLists and hands the list to OrderAdapter. Rows with status 10, 20, 30 or 50 open an
 * order-status screen, and the header action opens the receipts screen. The activity registers
 * with the EventBus in initView and unregisters in onDestroy.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.NewOrderItem;
import com.fast.location.model.NewOrderItemDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityNewOrderList extends AbsListViewBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView mIvBack;
    private TextView mTvReceipts;
    private ListView mOrderList;
    private OrderAdapter mOrderAdapter;
    private ScrollSwipeRefreshLayout refreshLayout = null;

    /**
     * One-based page number sent to the server. It is reset to 1 by refresh and by Event, and
     * incremented before each load-more.
     */
    private int page = 1;


    /**
     * Orders accumulated since the last page-1 response; OrderAdapter reads this same list object.
     */
    private List<NewOrderItem> dataLists = new ArrayList<NewOrderItem>();


    /**
     * Gates load-more. It is false after a short (under 10) or empty page, and true after a full
     * page, a failure or an Event.
     */
    private boolean load = true;
    private SmartScrollView mSmartScrollView;
    private LinearLayout mLlOrderNullData;
    private int[] status={10,20,30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_list);
        initView();

    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvReceipts = (TextView) findViewById(R.id.tv_receipts);
        mOrderList = (ListView) findViewById(R.id.order_list);
        refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartScrollView = (SmartScrollView) findViewById(R.id.smart_scrollview);
        mLlOrderNullData = (LinearLayout) findViewById(R.id.ll_order_null_data);
        mIvBack.setOnClickListener(this);
        mTvReceipts.setOnClickListener(this);
        // From here on any posted MessageEvent can trigger a reload; this registration is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        mOrderAdapter = new OrderAdapter();
        mOrderList.setAdapter(mOrderAdapter);
        // Issued before the refresh listeners are attached; it asks for page 1.
        getOrderList();
        refreshLayout.setListViewAndScrollView(mOrderList, mSmartScrollView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(new ScrollSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Same gate as in the message list: no request once the last page has been seen.
                if (load) {
                    page++;
                    refreshLayout.setShowFooter(true);
                    refreshLayout.setLoading(true);
                    getOrderList();
                }
            }
        });
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    @Override
    public void onRefresh() {
        page = 1;
        getOrderList();
        Log.i("Refresh", "Refresh");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_receipts:
                //开发票
                Intent intent = new Intent(getApplicationContext(), ActivityWriteReceipts.class);
                startActivity(intent);
                break;
        }
    }

    private void getOrderList() {
        // With no member token, no request is made. The list is left as it is, and the spinner and
        // the load-more state end.
        if (AccountProvider.getCurrentUser().memberToken==null){
            refreshLayout.setRefreshing(false);
            refreshLayout.pullUpLoadEnd();
            return;
        }
        // The page asked for: an answer that a later refresh or load-more overtook is dropped.
        final int requestPage = page;
        HttpInterface.getOrderLists(AccountProvider.getCurrentUser().memberToken,page, new AbsHttpResponse<NewOrderItemDao>(NewOrderItemDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, NewOrderItemDao object) {
                // For example, a load-more asks for page 3, then the user refreshes, so page
                // becomes 1. The page-3 answer arrives with requestPage 3 and is ignored, so it is
                // not appended to the refreshed list; the page-1 answer stops the spinner.
                if (requestPage != page) return;
                if (object != null&&"0".equals(object.getCode())) {
                    // Fewer than 10 orders means this was the last page, so load-more and the
                    // footer are turned off. A null data list counts as no orders.
                    if (object.getData() == null || object.getData().size() < 10) {
                        load = false;
                        refreshLayout.setShowFooter(false);
                    } else {
                        load = true;
                        refreshLayout.setShowFooter(true);
                    }

                    // Page 1 replaces the list, and later pages are appended after what is already
                    // shown.
                    if (page == 1) {
                        if (dataLists != null) {
                            dataLists.clear();
                            if (object.getData() != null) dataLists.addAll(object.getData());
                        }
                    } else if (object.getData() != null) {
                        dataLists.addAll(object.getData());
                    }

                    mOrderAdapter.setContents(dataLists);
                    if (dataLists != null && dataLists.size() > 0) {
                        mLlOrderNullData.setVisibility(View.GONE);
                    } else {
                        mLlOrderNullData.setVisibility(View.VISIBLE);
                    }
                } else if (object != null&&"100".equals(object.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                    if (object != null&&!StringUtils.isEmpty(object.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + object.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }else if (object != null&&!StringUtils.isEmpty(object.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + object.getMsg(), Toast.LENGTH_SHORT).show();
                }
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // Runs for every code so the load-more state always ends.
                refreshLayout.pullUpLoadEnd();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, NewOrderItemDao object) {
                // Failure re-enables load-more and hides the footer; page keeps its incremented
                // value.
                load = true;
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                refreshLayout.pullUpLoadEnd();
                refreshLayout.setShowFooter(false);
            }
        });


    }

    /**
     * Binds NewOrderItem rows from the list last passed to setContents, without copying it. Before
     * that call, getCount is 0.
     */
    private class OrderAdapter extends BaseAdapter {
        private List<NewOrderItem> objects;

        private void setContents(final List<NewOrderItem> objects) {
            this.objects = objects;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return objects == null ? 0 : objects.size();
        }

        @Override
        public Object getItem(final int position) {
            // Out-of-range positions return null instead of throwing.
            return objects != null && objects.size() > position ? objects.get(position) : null;

        }

        @Override
        public long getItemId(final int position) {
            // Every row reports id 0.
            return 0;
        }



        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder;
            View mView = convertView;
            // A row is inflated and its child views looked up only when no recycled view is
            // supplied; the holder kept in the tag is reused after that.
            if (convertView == null) {
                mView = getLayoutInflater().inflate(R.layout.item_order_view, parent, false);
                holder = new ViewHolder();
                holder.tv_station_name = (TextView) mView.findViewById(R.id.tv_station_name);
                holder.order_status = (TextView) mView.findViewById(R.id.order_status);
                holder.iv_enter = (ImageView) mView.findViewById(R.id.iv_enter);
                holder.tv_connect_num = (TextView) mView.findViewById(R.id.tv_connect_num);
                holder.order_fee = (TextView) mView.findViewById(R.id.order_fee);
                holder.tv_start = (TextView) mView.findViewById(R.id.tv_start);
                holder.tv_end = (TextView) mView.findViewById(R.id.tv_end);
                holder.tv_elect_fee = (TextView) mView.findViewById(R.id.tv_elect_fee);
                holder.tv_service_fee = (TextView) mView.findViewById(R.id.tv_service_fee);
                mView.setTag(holder);

            } else {
                holder = (ViewHolder) mView.getTag();

            }
            // Reads the list directly; the ListView only asks for positions below getCount.
            final NewOrderItem item = objects.get(position);
            holder.tv_station_name.setText(item.getStationName());
            holder.order_status.setText(item.getOrderStatusName());
            // The arrow is shown for exactly the statuses the click handler below opens, so a row
            // with no arrow does nothing when tapped.
            if (item.getOrderStatus() == 10 || item.getOrderStatus() == 20 || item.getOrderStatus() == 30 ||item.getOrderStatus()==50 ) {
                holder.iv_enter.setVisibility(View.VISIBLE);
            } else {
                holder.iv_enter.setVisibility(View.GONE);
            }
            holder.tv_connect_num.setText(item.getEquipmentConnectorName());
            // The amounts are concatenated as the getters return them, after a "¥" prefix.
            holder.order_fee.setText("¥" +item.getPayFee());
            holder.tv_start.setText(item.getStartTime());
            holder.tv_end.setText(item.getEndTime());
            holder.tv_elect_fee.setText("电费：¥" + item.getChargeFee());
            holder.tv_service_fee.setText("服务费：¥" + item.getServiceFee());

            // A new listener is set on every bind, so a recycled row acts on the item it now shows
            // rather than the one it held before.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getOrderStatus() == 10 || item.getOrderStatus() == 20 || item.getOrderStatus() == 30||item.getOrderStatus()==50 ) {
                        Intent intent = new Intent(getApplicationContext(),ActivityOrderStatus.class);
                        intent.putExtra("status",item.getOrderStatus());
                        // The order number is passed as a String built by concatenation, under the
                        // key "orderId".
                        intent.putExtra("orderId",""+item.getOrderNo());
                        startActivity(intent);
                    }

                }
            });

            return mView;
        }

        private class ViewHolder {
            public TextView tv_station_name;
            public TextView order_status;
            public ImageView iv_enter;
            public TextView tv_connect_num;
            public TextView order_fee;
            public TextView tv_start;
            public TextView tv_end;
            public TextView tv_elect_fee;
            public TextView tv_service_fee;
        }
    }


    /**
     * Runs on the main thread, so the UI calls in getOrderList are allowed. Any MessageEvent
     * restarts from page 1 with load-more turned back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        page = 1;
        load = true;
        getOrderList();
    }
    /**
     * Balances the register in initView so the bus holds no reference to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
