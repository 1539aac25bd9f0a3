// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader: a plain View keeping the colours that SmartRefreshLayout gives its spinner.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends View implements RefreshHeader {
    private int accentColor = 0xFF666666;
    private int primaryColor = 0xFFFFFFFF;

    public ClassicsHeader(Context context) {
        super(context);
    }

    /**
     * Only stores the colour; the library's header also recolours its text and arrow with it.
     */
    public ClassicsHeader setAccentColor(int color) {
        accentColor = color;
        return this;
    }

    public ClassicsHeader setPrimaryColor(int color) {
        primaryColor = color;
        return this;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }
}
