/*
 * Holds one percentage and draws it as a ring. setCurrent clamps the value, stores it and asks for
 * a redraw. onDraw paints a full grey circle, then a primary-coloured arc clockwise from the top
 * over current × 3.6 degrees, so 56 sweeps 201.6 degrees.
 */
package com.fast.location.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fast.charge.R;

/** A ring showing a percentage (a charging connector's state of charge) as a green arc over a grey track. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float current;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Sets the percentage shown, 0 to 100. */
    public void setCurrent(float current) {
        // Out-of-range input is clamped, so 150 draws the full ring and -10 draws none.
        this.current = Math.max(0, Math.min(100, current));
        invalidate();
    }

    public float getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Insetting the oval by half the 4 dp stroke keeps the line inside the view instead of cut
        // off at the edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0xFFE6E6E6);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        canvas.drawArc(oval, -90, current * 3.6f, false, paint);
    }
}
