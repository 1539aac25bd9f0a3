/*
 * GridView that measures itself tall enough to lay out every row instead of the height its parent
 * offers, so the grid itself does not need to scroll.
 */
package com.fast.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollGridView extends GridView {

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollGridView(Context context) {
        super(context);
    }

    /**
     * Integer.MAX_VALUE >> 2，使高度值放得进 MeasureSpec 的尺寸位，从而展开全部条目
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // Width follows the parent's spec unchanged; the parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
