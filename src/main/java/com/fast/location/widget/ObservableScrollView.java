/*
 * Lets ScrollView handle each scroll change first, then passes the view itself and the new and old
 * offsets to the one registered listener. A later setOnScollChangedListener call replaces the
 * earlier listener, and null stops the reports.
 */
package com.fast.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports every scroll change to one listener. */
public class ObservableScrollView extends ScrollView {
    private OnScollChangedListener onScollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScollChangedListener(OnScollChangedListener listener) {
        onScollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, ScrollView alone handles the change.
        if (onScollChangedListener != null) {
            onScollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScollChangedListener {
        void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
    }
}
