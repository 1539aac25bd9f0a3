/*
 * Answers whether the content can scroll down any further. isScrolledToBottom is also true when
 * the content fits inside the view, since no downward scroll is possible then.
 */
package com.fast.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells whether its content is scrolled to the end. */
public class SmartScrollView extends ScrollView {

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScrolledToBottom() {
        return !canScrollVertically(1);
    }
}
