/*
 * Defines a clickable text span drawn in orange without an underline; ProtecolDialog subclasses it
 * inline to give each link its own onClick.
 */
package com.fast.location.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public class UserInfoTextView extends ClickableSpan {
    private Context mContext;

    public UserInfoTextView(Context context)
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
     * Empty here; each use must override it for a tap to do anything.
     */
    @Override
    public void onClick(@android.support.annotation.NonNull android.view.View widget) {

    }
}
