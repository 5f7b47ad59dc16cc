/*
 * Draws a full faint ring with an arc on top whose start angle moves with elapsed time, so the
 * spin speed stays the same whatever the frame rate. onSizeChanged sets the square bounds both
 * arcs share, and onVisibilityChanged resets the frame clock and starts drawing again. Each onDraw
 * then asks for the next frame while the view is shown.
 */
package com.evnotra.lib.utilandview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress indicator: an arc spinning round a faint ring while the view is shown.
 */
public class ProgressWheel extends View {

    private static final int DEFAULT_SIZE_DP = 40;
    private static final int BAR_WIDTH_DP = 3;
    private static final float SWEEP_ANGLE = 90f;
    /**
     * Degrees per second.
     */
    private static final float SPIN_SPEED = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float startAngle;
    private long lastFrameTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width in pixels, e.g. 3 dp at density 2.0 gives 6 px; the rim uses the same
        // width.
        float barWidth = BAR_WIDTH_DP * getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(Color.parseColor("#29C4C4"));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(Color.parseColor("#33FFFFFF"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp plus padding, e.g. 120 px at density 3 with no padding; resolveSize lets
        // an exact or smaller parent limit win.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centred on the bounds, so insetting by half of it keeps the whole stroke
        // inside the largest square centred in the padded area.
        float inset = barPaint.getStrokeWidth() / 2f;
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight);
        float left = getPaddingLeft() + (contentWidth - diameter) / 2f;
        float top = getPaddingTop() + (contentHeight - diameter) / 2f;
        circleBounds.set(left + inset, top + inset, left + diameter - inset, top + diameter - inset);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarting the clock keeps the arc from jumping ahead by all the time it spent hidden.
        lastFrameTime = SystemClock.uptimeMillis();
        if (visibility == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);

        long now = SystemClock.uptimeMillis();
        if (lastFrameTime != 0) {
            // A 16 ms frame advances 270 * 16 / 1000 = 4.32 degrees; a frame with no clock yet
            // does not move.
            startAngle = (startAngle + SPIN_SPEED * (now - lastFrameTime) / 1000f) % 360f;
        }
        lastFrameTime = now;
        // Minus 90 puts angle 0 at the top of the circle instead of at the right.
        canvas.drawArc(circleBounds, startAngle - 90, SWEEP_ANGLE, false, barPaint);

        // Keeps spinning only while it can be seen.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
