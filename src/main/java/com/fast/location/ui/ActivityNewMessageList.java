/*
 * Shows the current user's messages as a paged list, fetched from the server ten at a time, with
 * pull-to-refresh and scroll-to-load-more through a ScrollSwipeRefreshLayout. initView wires the
 * widgets and fires the first request for page 1. A refresh resets page to 1, and a load-more
 * first increments it; both then call getMessageList. Its callback either replaces dataLists (page
 * 1) or appends to it, hands it to the adapter and shows the empty placeholder when nothing is
 * left. The fields page, load and dataLists are the state these calls share.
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
import com.fast.location.model.MessageItem;
import com.fast.location.model.MessageItemDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewMessageList extends AbsListViewBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIvBack;
    private MessageAdapter mMessageAdapter;
    private ListView mMessageList;
    private ScrollSwipeRefreshLayout refreshLayout = null;

    /**
     * One-based page number sent to the server. It is reset to 1 on refresh, incremented before
     * each load-more and decremented again when that load-more fails.
     */
    private int page = 1;



    /**
     * Gates load-more. A successful page with fewer than 10 items sets it false, and a full page
     * or a failure sets it back to true.
     */
    private boolean load = true;

    /**
     * Every message loaded since the last page-1 response, in server order; the adapter is handed
     * this same list.
     */
    private List<MessageItem> dataLists = new ArrayList<MessageItem>();
    private SmartScrollView mSmartScrollView;
    private LinearLayout mLlMessageNullData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_list);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartScrollView = (SmartScrollView) findViewById(R.id.smart_scrollview);
        mMessageList = (ListView) findViewById(R.id.message_list);
        mLlMessageNullData = (LinearLayout) findViewById(R.id.ll_message_null_data);
        mIvBack.setOnClickListener(this);
        mMessageAdapter = new MessageAdapter(this);
        mMessageList.setAdapter(mMessageAdapter);
        refreshLayout.setListViewAndScrollView(mMessageList, mSmartScrollView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(new ScrollSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Stops requests past the last page. For example, page 3 returns 7 items, so load
                // becomes false and later scrolls to the bottom do nothing until a refresh.
                if (load) {
                    page++;
                    refreshLayout.setShowFooter(true);
                    refreshLayout.setLoading(true);
                    getMessageList();
                }
            }
        });
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The first request asks for page 1, because the field starts at 1.
        getMessageList();


    }

    private void getMessageList() {
         HttpInterface.getMessageList(AccountProvider.getCurrentUser().memberToken, String.valueOf(page), new AbsHttpResponse<MessageItemDao>(MessageItemDao.class) {
             @Override
             public void onSuccess(int statusCode, Header[] headers, String responseString, MessageItemDao object) {
                 // Only code "0" is read as data. Code "100" drops the stored login and opens the
                 // login screen, and any other code only shows the server's message when there is
                 // one.
                 if (object != null && "0".equals(object.getCode())) {
                     // 10 is the page size. A page of 10 keeps the footer and load-more on, and a
                     // page of 4 turns both off. A null data list falls to the else branch and
                     // keeps load-more on.
                     if (object.getData() != null && object.getData().size() < 10) {
                         load = false;
                         refreshLayout.setShowFooter(false);
                     } else {
                         load = true;
                         refreshLayout.setShowFooter(true);
                     }

                     // Page 1 replaces the list so a refresh does not duplicate rows; later pages
                     // are appended after it.
                     if (page == 1) {
                         if (dataLists != null) {
                             dataLists.clear();
                             if (object.getData() != null) dataLists.addAll(object.getData());
                         }
                     } else if (object.getData() != null) {
                         dataLists.addAll(object.getData());
                     }
                     mMessageAdapter.setContents(dataLists);
                     // The placeholder is judged on the merged list, so an empty later page still
                     // leaves earlier rows visible.
                     if (dataLists != null && dataLists.size() > 0) {
                         mLlMessageNullData.setVisibility(View.GONE);
                     } else {
                         mLlMessageNullData.setVisibility(View.VISIBLE);
                     }
                 } else if (object!=null&&"100".equals(object.getCode())){
                     AccountProvider.clearLoginInfo();
                     Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                     startActivity(intent);
                     if (object != null&&!StringUtils.isEmpty(object.getMsg())) {
                         Toast.makeText(getApplicationContext(), "" + object.getMsg(), Toast.LENGTH_SHORT).show();
                     }
                 }else if (object != null&&!StringUtils.isEmpty(object.getMsg())) {
                     Toast.makeText(getApplicationContext(), "" + object.getMsg(), Toast.LENGTH_SHORT).show();
                 }
                 // Stopping the spinner is posted to the layout's queue rather than called
                 // directly; the load-more state is ended at once below.
                 refreshLayout.post(new Runnable() {
                     @Override
                     public void run() {
                         refreshLayout.setRefreshing(false);
                     }
                 });
                 // Runs for every outcome, including error codes, so the layout never stays in its
                 // loading state.
                 refreshLayout.pullUpLoadEnd();
             }

             @Override
             public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, MessageItemDao object) {
                 // After a failure, load-more is allowed again. A failed load-more rolls the page
                 // counter back, so the next load-more asks for the same page again.
                 load = true;
                 if (page > 1) page--;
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
        // Setting page back to 1 is what makes the success handler clear dataLists instead of
        // appending.
        page=1;
        getMessageList();
    }


}
