/*
 * Defines a clickable text span drawn in orange without an underline, for use inside a Spannable
 * shown by a TextView.
 */
package com.fast.location.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public class ProtecolTextView extends ClickableSpan {
    private Context mContext;

    public ProtecolTextView(Context context)
    {
        this.mContext=context;
    }

    @Override
    public void updateDrawState(@android.support.annotation.NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#FC7A3E"));
        ds.setUnderlineText(false);
    }

    /**
     * Empty, so a tap does nothing unless a subclass overrides onClick.
     */
    @Override
    public void onClick(@android.support.annotation.NonNull android.view.View widget) {

    }
}
