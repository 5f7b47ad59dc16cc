package com.evnotra.energy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb, teal with the thumb on the right when on,
 * grey with the thumb on the left when off. A click toggles it and tells the listener; setOn only
 * changes the state shown.
 */
public class ShSwitchView extends View {

    /**
     * Called when the user toggles the switch.
     */
    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn, ShSwitchView view);
    }

    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;
    private static final int COLOR_TRACK_ON = Color.parseColor("#29C4C4");
    private static final int COLOR_TRACK_OFF = Color.parseColor("#5E5E5E");
    private static final int COLOR_THUMB_ON = Color.WHITE;
    private static final int COLOR_THUMB_OFF = Color.parseColor("#BDBDBD");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener onSwitchStateChangeListener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(v -> {
            setOn(!on);
            if (onSwitchStateChangeListener != null) {
                onSwitchStateChangeListener.onSwitchStateChange(on, this);
            }
        });
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        if (this.on != on) {
            this.on = on;
            invalidate();
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.onSwitchStateChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        trackRect.set(left, top, right, bottom);
        trackPaint.setColor(on ? COLOR_TRACK_ON : COLOR_TRACK_OFF);
        canvas.drawRoundRect(trackRect, height / 2f, height / 2f, trackPaint);

        float margin = height * 0.08f;
        float thumbRadius = height / 2f - margin;
        float cx = on ? right - margin - thumbRadius : left + margin + thumbRadius;
        thumbPaint.setColor(on ? COLOR_THUMB_ON : COLOR_THUMB_OFF);
        canvas.drawCircle(cx, top + height / 2f, thumbRadius, thumbPaint);
    }
}
