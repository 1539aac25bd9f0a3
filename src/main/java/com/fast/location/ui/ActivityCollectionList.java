/*
 * Lists the signed-in member's favourite charging stations, fetched with the member token and
 * shown through ChargeCollectionAdapter, and switches to an empty-state layout when there are
 * none. Pull-to-refresh repeats the same request. The adapter reports a delete with the row
 * position and station id; after the user confirms in a dialog, the removal is sent to the server,
 * and the row is dropped locally only on code "0". Both requests treat code "100" as an ended
 * login: stored login data is cleared and the login screen is opened. Both responses toggle the
 * list view and the empty view.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.CollectionItem;
import com.fast.location.model.CollectionItemDao;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;
import com.fast.location.widget.WarnningDialog;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * describe :ActivityCollectionList（我的收藏页面）
 */
public class ActivityCollectionList extends AbsListViewBaseActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private ListView mChargeCollectionList;
    private ImageView mIvBack;
    //充电站收藏
    private ChargeCollectionAdapter mChargeCollectionAdapter;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private SmartScrollView mSmartScrollView;
    private LinearLayout mLlCollectionNullData;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collection_list);
        initView();
    }
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartScrollView = (SmartScrollView) findViewById(R.id.smart_scrollview);
        mChargeCollectionList = (ListView) findViewById(R.id.charge_collection_list);
        mLlCollectionNullData = (LinearLayout) findViewById(R.id.ll_collection_null_data);
        mIvBack.setOnClickListener(this);
       //充电站收藏
        mChargeCollectionAdapter = new ChargeCollectionAdapter(this, new ChargeCollectionInterface() {
            @Override
            public void delete(final int position, final int id) {
                // A new dialog is built on every delete request but is shown only when the check
                // below passes.
                WarnningDialog fg = new WarnningDialog();
                // A dialog is shown only if the screen has none showing yet.
                WarnningDialog shown = (WarnningDialog) getFragmentManager().findFragmentByTag("dlg");
                // Counts as no visible dialog when no fragment is tagged "dlg", when it has no
                // Dialog yet, or when its Dialog is hidden; this stops repeated taps from stacking
                // confirmations.
                if (shown == null || shown.getDialog() == null || !shown.getDialog().isShowing()) {
                    fg.setData("确认取消收藏此站点", "确定", new WarnningDialog.lisn() {
                        @Override
                        public void commit() {
                            // Position and id come from the row that was tapped; nothing is sent
                            // when the user cancels.
                            postChargeDetailDelete(position,id);
                        }
                        @Override
                        public void cancel() {

                        }
                    });
                    fg.show(getFragmentManager(), "dlg");
                }
            }
        });
        mChargeCollectionList.setAdapter(mChargeCollectionAdapter);

        // Links the ListView and scroll view so a pull gesture triggers onRefresh; the loading
        // state and footer are turned off below.
        refreshLayout.setListViewAndScrollView(mChargeCollectionList, mSmartScrollView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setLoading(false);
        refreshLayout.setShowFooter(false);
        // 通知刷新主题颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The first load starts here without setting the spinner to refreshing, though the
        // callbacks still call setRefreshing(false).
        getChargeCollectionList();
    }

    private void getChargeCollectionList() {
        HttpInterface.getChargeCollectList(AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<CollectionItemDao>(CollectionItemDao.class) {
            @Override
            public void onSuccess(int i, Header[] headers, String s, CollectionItemDao dao) {
                // Code "0" is success: a non-empty list replaces the adapter contents, and an
                // empty or null list shows the empty-state layout instead.
                if (dao != null && "0".equals(dao.getCode())) {
                    List<CollectionItem> data = dao.getData();
                    if (data != null && data.size() > 0) {
                        mChargeCollectionList.setVisibility(View.VISIBLE);
                        mLlCollectionNullData.setVisibility(View.GONE);
                        mChargeCollectionAdapter.setContents(data);
                    } else {
                        mChargeCollectionList.setVisibility(View.GONE);
                        mLlCollectionNullData.setVisibility(View.VISIBLE);
                    }
                } else if (dao != null && "100".equals(dao.getCode())) {
                    // Code "100" clears login data and opens the login screen; this screen is not
                    // finished, so it stays on the back stack.
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(),ActivityLogin.class);
                    startActivity(intent);
                    if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                        Toast.makeText(ActivityCollectionList.this.getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                    // Any other code only shows the server message when one is present, and the
                    // list and empty view keep their prior state.
                    Toast.makeText(ActivityCollectionList.this.getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // The spinner is stopped on every outcome, including a null response, so a pull
                // never leaves it spinning.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, CollectionItemDao dao) {
                // A failed request shows no message; only the spinner is cleared and the current
                // rows stay.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    public void onRefresh() {
        getChargeCollectionList();
    }
    //收藏充电站取消
    private void postChargeDetailDelete(final int position, int id) {
        // The server removes the entry by station id; position is kept only to remove the matching
        // adapter row on success.
        HttpInterface.postChargeDetailDelete(AccountProvider.getCurrentUser().memberToken
                , id, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
            @Override
            public void onSuccess(int i, Header[] headers, String s, SuperInfo dao) {
                if (dao != null && "0".equals(dao.getCode())) {
                    mChargeCollectionAdapter.removeData(position);
                    // Deleting the last remaining row switches to the empty-state layout.
                    if (mChargeCollectionAdapter.getCount() == 0) {
                        mChargeCollectionList.setVisibility(View.GONE);
                        mLlCollectionNullData.setVisibility(View.VISIBLE);
                    }
                } else if (dao != null && "100".equals(dao.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(),ActivityLogin.class);
                    startActivity(intent);
                }
                // The server message is shown for every response that carries one, success
                // included, whereas the list request shows it only for codes other than "0".
                if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                    Toast.makeText(ActivityCollectionList.this.getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, SuperInfo dao) {
                // A failed request gives a fixed text and leaves the row in the list.
                Toast.makeText(ActivityCollectionList.this.getApplicationContext(), "取消收藏失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
