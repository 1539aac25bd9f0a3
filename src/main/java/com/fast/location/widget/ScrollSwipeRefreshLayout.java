/*
 * Adds pull-up loading to pull-to-refresh, at the bottom of a ListView or SmartScrollView.
 * dispatchTouchEvent records the raw Y on down and on each move; with showFooter on, a move at the
 * bottom that has risen at least mTouchSlop adds the footer, and a release while the footer shows
 * and no load runs calls loadData 200 ms later. The caller ends a load with setLoading(false) or
 * pullUpLoadEnd, which remove the footer and reset both Y values.
 */
package com.fast.location.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fast.charge.R;

public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * listview实例
     */
    private ListView mListView;
    private SmartScrollView mScrollView;
    private ViewGroup webviewGroup;
    /**
     * 上拉监听器, 到了最底部的上拉加载操作
     */
    private OnLoadListener mOnLoadListener;

    /**
     * ListView的加载中footer布局
     */
    private View mListViewFooter;

    /**
     * 按下Y坐标，上拉大于上拉的阈值则认为是要上拉加载
     */
    private int mYDown;

    /**
     * 最后移动时的Y坐标,与mYDown相减判断是上拉还是下拉
     */
    private int mLastY;

    /**
     * 是否在加载中 (上拉加载更多)
     */
    private boolean isLoading = false;

    /**
     * 是否显示footer
     */
    private boolean showFooter = true;

    /**
     * 是否显示到FooterListView
     */
    private boolean isFooterShowed = false;

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public ScrollSwipeRefreshLayout(final Context context) {
        super(context);
    }

    public ScrollSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets the slop and inflates the footer; after the one-argument
        // constructor mTouchSlop stays 0, so any move without downward travel counts as a pull-up.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    public void setWebViewGroup(ViewGroup webGroup) {
        webviewGroup = webGroup;
    }

    /**
     * 设置ListView
     */
    public void setListView(ListView listView) {
        mListView = listView;
        if (mListView != null) {
            // This class's scroll callbacks are empty, so registering it only replaces any scroll
            // listener set on the list before.
            mListView.setOnScrollListener(this);
        }
    }

    //绑定listview和scrollview
    public void setListViewAndScrollView(ListView listView, SmartScrollView compatScroll) {
        mListView = listView;
        mScrollView = compatScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != webviewGroup) {
            // Once the web content is scrolled more than 1 pixel, this layout declines to handle
            // the touch itself.
            if (webviewGroup.getScrollY() > 1) {
                //网页上滑，下拉刷新不拦截触摸事件
                return false;
            }
        } else {
            //listview
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so multi-touch pointer down and up events match no case and are
        // only passed on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    // canLoad is checked at release; the 200 ms delay comes before isLoading is
                    // set in loadData.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 200);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                if (showFooter)
                    showfooter();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return 判断是否可以上拉加载
     */
    private boolean canLoad() {
        return isFooterShowed && !isLoading;
    }

    /**
     * footer 显示上拉加载状态
     */
    private void showfooter() {
        // Example: mYDown 800, mLastY 760 and a slop of 24 give 40, at least 24, so at the bottom
        // the footer is added once; isFooterShowed keeps later moves from adding it again.
        if (!isFooterShowed && isBottom() && isPullUp()) {
            // Needs mListView set, even when the bottom check used the scroll view.
            mListView.addFooterView(mListViewFooter);
            isFooterShowed = true;
        }
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        if (null != mScrollView) {
            return mScrollView.isScrolledToBottom();
        }
        if (mListView != null && mListView.getAdapter() != null) {
            // Example: 20 adapter items and last visible position 19 count as the bottom.
            return mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        }
        return false;
    }

    /**
     * 是否为上拉操作,即上滑的距离不小于触发阈值
     */
    private boolean isPullUp() {
        return (mYDown - mLastY) >= mTouchSlop;
    }

    /**
     * 设置加载中状态并回调上拉加载方法
     */
    private void loadData() {
        // With no listener nothing happens: isLoading stays false and the footer stays, so the
        // next release can retry.
        if (mOnLoadListener != null) {
            // 设置状态
            isLoading = true;
            mOnLoadListener.onLoad();
        }
    }


    /**
     * 设置是否加载中
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            // The pull-up may already have added the footer in showfooter.
            if (!isFooterShowed) {
                mListView.addFooterView(mListViewFooter);
                isFooterShowed = true;
            }
        } else {
            // Removes the footer even if it was never added; zeroing both Y values makes isPullUp
            // false until a new touch records them, as long as mTouchSlop is above 0.
            mListView.removeFooterView(mListViewFooter);
            isFooterShowed = false;
            mYDown = 0;
            mLastY = 0;
        }

    }

    /**
     * 上拉加载完成
     */
    public void pullUpLoadEnd() {
        isLoading = false;
        if (isFooterShowed) {
            mListView.removeFooterView(mListViewFooter);
            isFooterShowed = false;
        }
        mYDown = 0;
        mLastY = 0;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    /**
     * 触发上拉加载的最小滑动距离
     */
    private int mTouchSlop;

    public void setOnLoadListener(final OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * 上拉加载的监听器
     */
    public interface OnLoadListener {
        /**
         * 加载中
         */
        void onLoad();
    }
}
