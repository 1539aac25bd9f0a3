/*
 * Shows the comments for one charging station, whose id arrives as the "id" Intent extra, and
 * loads them with the member token into CommentAdapter. Pull-to-refresh repeats the request. The
 * spinner is cleared on every response, and code "100" clears login data and opens the login
 * screen.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.CommentItem;
import com.fast.location.model.CommentItemDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * describe :客服评论列表
 */
public class ActivityCommentList extends AbsListViewBaseActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private ListView mCommentList;
    private ImageView mIvBack;
    //充电站客服评论adapter
    private CommentAdapter mCommentAdapter;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private SmartScrollView mSmartScrollView;
    private String id;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_comment_list);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);

        refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartScrollView = (SmartScrollView) findViewById(R.id.smart_scrollview);
        mCommentList = (ListView) findViewById(R.id.comments_list);

        mIvBack.setOnClickListener(this);
        // A missing extra leaves id null, which makes every load, including refreshes, return
        // without sending a request.
        id=getIntent().getStringExtra("id");
        mCommentAdapter=new CommentAdapter(this);
        mCommentList.setAdapter(mCommentAdapter);
        // The first load runs without turning the spinner on, so the spinner appears only when the
        // user pulls.
        getCommentsList();
        refreshLayout.setListViewAndScrollView(mCommentList, mSmartScrollView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setLoading(false);
        refreshLayout.setShowFooter(false);
        // 通知刷新主题颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    //获取客服评论里列表
    private void getCommentsList() {
        // Guards against the null id from a launch without the extra; setRefreshing(false) is not
        // reached on this path.
        if (id==null)
            return;
        HttpInterface.getChargeDetailCommentList(id,AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<CommentItemDao>(CommentItemDao.class) {
            @Override
            public void onSuccess(int i, Header[] headers, String s, CommentItemDao dao) {
                // The spinner is stopped before the result is inspected, so it clears for every
                // code and for a null response.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // Code "0" is success, and only a non-null, non-empty list reaches the adapter.
                if (dao != null && "0".equals(dao.getCode())) {
                    if (dao.getData()!=null){
                        List<CommentItem> data=dao.getData();
                        // An empty list does not call setContents, so the adapter keeps whatever
                        // rows it showed before; no empty-state view is toggled here.
                        if (data.size()>0){
                            mCommentAdapter.setContents(data);
                        }
                    }
                } else if (dao != null && "100".equals(dao.getCode())) {
                    // Code "100" ends the session: login data is cleared, the login screen is
                    // opened, and the server message is shown if present.
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(),ActivityLogin.class);
                    startActivity(intent);
                    if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                        Toast.makeText(ActivityCommentList.this.getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                    // Other codes only show the server message and leave the list unchanged.
                    Toast.makeText(ActivityCommentList.this.getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, CommentItemDao dao) {
                // A failed request shows nothing to the user; the spinner is cleared and the
                // existing comments stay.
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
    public void onRefresh() {
        getCommentsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
