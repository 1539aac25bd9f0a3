/*
 * Clips each draw to a view-sized rectangle with 6 dp rounded corners. The path is rebuilt in
 * every onDraw so it follows size changes, and CENTER_CROP makes the picture fill the view so the
 * corners cut into the image.
 */
package com.fast.location.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView drawn with rounded corners (the station cover). */
public class MLImageView extends ImageView {
    private final Path clip = new Path();
    private final float radius;

    public MLImageView(Context context) {
        this(context, null);
    }

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
