// Stand-in for SmartRefreshLayout 1.x: pull-to-refresh built on the support library's SwipeRefreshLayout (its spinner takes the header's colours).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Inside this class the simple name OnRefreshListener means SwipeRefreshLayout's, so SmartRefresh's is spelt out.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) refreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (header instanceof ClassicsHeader) {
            setColorSchemeColors(((ClassicsHeader) header).getAccentColor());
            setProgressBackgroundColorSchemeColor(((ClassicsHeader) header).getPrimaryColor());
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    // There is no load-more footer: nothing in the app turns loading more on.
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    /** Shows the spinner and refreshes as if pulled. */
    public void autoRefresh() {
        // The listener runs at once inside this call; SmartRefresh's autoRefresh calls it later,
        // after its header animation.
        setRefreshing(true);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }
}
