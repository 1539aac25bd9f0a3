package com.fast.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that lays out every row at full height, so it can sit inside a ScrollView. */
public class ChildListView extends ListView {

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list report the height of all its rows. The >> 2 keeps
        // the size out of the two top bits that MeasureSpec uses for the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
