package com.evnotra.energy.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A wheel picker drawn as the front half of a turning cylinder: the rows between the two divider
 * lines are the selection. It is dragged and flung by touch, always comes to rest on a whole row,
 * wraps round when cyclic, and reports the row it rests on to the OnItemSelectedListener. A tap on a
 * row turns the wheel to it.
 * <p>
 * The state used for drawing is kept in protected fields so that subclasses can draw the rows their
 * own way in onDraw. It reads no XML attributes; the look is set in code.
 */
public class WheelView extends View {

    /**
     * FILL: divider lines across the whole width; WRAP: lines as wide as the widest text.
     */
    public enum DividerType {
        FILL, WRAP
    }

    private static final float LINE_SPACING_MULTIPLIER = 1.8f;
    private static final int SETTLE_DURATION_MS = 250;
    private static final int SCROLL_IDLE = 0;
    private static final int SCROLL_FLING = 1;
    private static final int SCROLL_SETTLE = 2;

    private WheelAdapter<?> wheelAdapter;
    private OnItemSelectedListener onItemSelectedListener;
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private int scrollMode = SCROLL_IDLE;
    private float settleTarget;
    private boolean flung;
    private boolean tapped;
    private float lastTouchY;
    private int mGravity = Gravity.CENTER;
    private int marginOffset;

    protected Paint paintOuterText;
    protected Paint paintCenterText;
    protected Paint paintIndicator;

    protected DividerType dividerType = DividerType.FILL;
    protected boolean isDividerVisible = true;
    protected boolean isLoop = true;
    protected boolean isCenterLabel = true;
    protected String label;

    protected float textSizeCenter;
    protected float textSizeOut;
    protected float textSizeSecondOut;
    protected int textXOffset;

    /** Rows of the half cylinder, two of them (top and bottom edge) out of sight. Odd. */
    protected int itemsVisible = 11;
    protected float itemHeight;
    protected int maxTextWidth;
    protected int maxTextHeight;
    protected float firstLineY;
    protected float secondLineY;
    /** Baseline of the label beside the selected row. */
    protected float centerY;
    protected float radius;
    protected int CENTER_CONTENT_OFFSET;
    protected int drawCenterContentStart;
    protected int drawOutContentStart;

    /** The item shown in the middle when totalScrollY is 0. */
    protected int initPosition;
    /** Distance the wheel has turned from initPosition, in pixels along the cylinder. */
    protected float totalScrollY;
    /** Whole rows in totalScrollY. */
    protected int change;
    /** The item in the middle row while drawing. */
    protected int preCurrentIndex;
    /** The item between the divider lines (not yet wrapped when cyclic). */
    protected int selectedItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSizeCenter = sp(24);
        textSizeOut = sp(20);
        textSizeSecondOut = sp(16);
        CENTER_CONTENT_OFFSET = Math.round(2 * density);

        paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuterText.setColor(Color.parseColor("#999999"));
        paintOuterText.setTextSize(textSizeOut);

        paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenterText.setColor(Color.WHITE);
        paintCenterText.setTextSize(textSizeCenter);

        paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintIndicator.setColor(Color.parseColor("#33FFFFFF"));
        paintIndicator.setStrokeWidth(density);

        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flung = true;
                fling(velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tapped = true;
                return true;
            }
        });
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- public API

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public final boolean isCyclic() {
        return isLoop;
    }

    public final void setAdapter(WheelAdapter<?> adapter) {
        this.wheelAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter<?> getAdapter() {
        return wheelAdapter;
    }

    /**
     * The item between the divider lines.
     */
    public final int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (isLoop) {
            return getLoopMappingIndex(selectedItem);
        }
        return Math.max(0, Math.min(selectedItem, count - 1));
    }

    /**
     * Shows the item between the divider lines at once, without telling the listener.
     */
    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        scrollMode = SCROLL_IDLE;
        initPosition = currentItem;
        selectedItem = currentItem;
        preCurrentIndex = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * How many rows are seen; an even count is made odd so that one row is in the middle.
     */
    public void setShowItemCount(int count) {
        if (count % 2 == 0) {
            count += 1;
        }
        // Two more rows sit at the top and bottom edges of the half cylinder, out of sight.
        itemsVisible = count + 2;
        requestLayout();
        invalidate();
    }

    /**
     * Horizontal place of the text: Gravity.LEFT, Gravity.RIGHT or Gravity.CENTER.
     */
    public void setGravity(int gravity) {
        this.mGravity = gravity;
        invalidate();
    }

    public int getGravity() {
        return mGravity;
    }

    /**
     * Distance of left- or right-aligned text from its edge, in pixels.
     */
    public void setMarginOffset(int marginOffset) {
        this.marginOffset = marginOffset;
        invalidate();
    }

    /**
     * Horizontal shift of the outer rows, growing with their distance from the middle, in pixels.
     */
    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
        invalidate();
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    // ---------------------------------------------------------------- for subclasses

    protected int getInitPosition() {
        return initPosition;
    }

    /**
     * Wraps any index into 0..count-1 (for cyclic wheels).
     */
    protected int getLoopMappingIndex(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        return ((index % count) + count) % count;
    }

    protected int getTextWidth(Paint paint, String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return (int) Math.ceil(paint.measureText(text));
    }

    /**
     * The text drawn for an item.
     */
    protected String getContentText(Object item) {
        return item == null ? "" : item.toString();
    }

    /**
     * Shrinks the center text until contentText fits the width, and sizes the outer text in step.
     */
    protected void reMeasureTextSize(String contentText) {
        float size = textSizeCenter;
        paintCenterText.setTextSize(size);
        int width = getTextWidth(paintCenterText, contentText);
        int available = getMeasuredWidth();
        while (available > 0 && width > available && size > 1) {
            size--;
            paintCenterText.setTextSize(size);
            width = getTextWidth(paintCenterText, contentText);
        }
        paintOuterText.setTextSize(textSizeOut * size / textSizeCenter);
    }

    protected void measuredCenterContentStart(String content) {
        drawCenterContentStart = contentStart(getTextWidth(paintCenterText, content));
    }

    protected void measuredOutContentStart(String content) {
        drawOutContentStart = contentStart(getTextWidth(paintOuterText, content));
    }

    /**
     * Baseline that centers content, at paintOuterText's current size, in a row of maxTextHeight.
     */
    protected float measuredOutContentHeight(String content) {
        Rect rect = new Rect();
        if (content != null && !content.isEmpty()) {
            paintOuterText.getTextBounds(content, 0, content.length(), rect);
        }
        return (maxTextHeight + rect.height()) / 2f;
    }

    private int contentStart(int textWidth) {
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (horizontal) {
            case Gravity.LEFT:
                return marginOffset;
            case Gravity.RIGHT:
                return getMeasuredWidth() - textWidth - marginOffset;
            default:
                return (getMeasuredWidth() - textWidth) / 2;
        }
    }

    private int getItemsCount() {
        return wheelAdapter == null ? 0 : wheelAdapter.getItemsCount();
    }

    // ---------------------------------------------------------------- measuring

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTextBounds();
        // A whole number of pixels, so that a settled totalScrollY divides into whole rows exactly.
        itemHeight = Math.round(LINE_SPACING_MULTIPLIER * maxTextHeight);
        // The rows are laid round half a circle: its arc holds itemsVisible - 1 rows.
        float halfCircumference = itemHeight * (itemsVisible - 1);
        radius = (float) (halfCircumference / Math.PI);
        int height = (int) (radius * 2);

        int desiredWidth = maxTextWidth + 2 * (marginOffset + Math.abs(textXOffset) + CENTER_CONTENT_OFFSET)
                + getTextWidth(paintCenterText, label);
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        setMeasuredDimension(width, height);

        firstLineY = (height - itemHeight) / 2f;
        secondLineY = (height + itemHeight) / 2f;
        centerY = secondLineY - (itemHeight - maxTextHeight) / 2f - CENTER_CONTENT_OFFSET;
    }

    private void measureTextBounds() {
        paintCenterText.setTextSize(textSizeCenter);
        Rect rect = new Rect();
        maxTextWidth = 0;
        maxTextHeight = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            String text = getContentText(wheelAdapter.getItem(i));
            if (text.isEmpty()) {
                continue;
            }
            paintCenterText.getTextBounds(text, 0, text.length(), rect);
            maxTextWidth = Math.max(maxTextWidth, getTextWidth(paintCenterText, text));
            maxTextHeight = Math.max(maxTextHeight, rect.height());
        }
        if (maxTextHeight == 0) {
            // No items yet: the height of a digit keeps the wheel's size sensible.
            paintCenterText.getTextBounds("0", 0, 1, rect);
            maxTextHeight = rect.height();
        }
        maxTextHeight += 2;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        WheelAdapter<?> adapter = wheelAdapter;
        int count = getItemsCount();
        if (adapter == null || count == 0 || itemHeight <= 0) {
            return;
        }
        int startIndex = Math.max(0, Math.min(initPosition, count - 1));
        change = (int) (totalScrollY / itemHeight);
        preCurrentIndex = startIndex + change % count;
        if (isLoop) {
            preCurrentIndex = getLoopMappingIndex(preCurrentIndex);
        } else {
            preCurrentIndex = Math.max(0, Math.min(preCurrentIndex, count - 1));
        }
        float itemHeightOffset = totalScrollY % itemHeight;

        if (isDividerVisible) {
            float startX = 0;
            float stopX = getMeasuredWidth();
            if (dividerType == DividerType.WRAP) {
                startX = Math.max(10f, (getMeasuredWidth() - maxTextWidth) / 2f - 12);
                stopX = getMeasuredWidth() - startX;
            }
            canvas.drawLine(startX, firstLineY, stopX, firstLineY, paintIndicator);
            canvas.drawLine(startX, secondLineY, stopX, secondLineY, paintIndicator);
        }
        if (!TextUtils.isEmpty(label) && isCenterLabel) {
            float labelStart = getMeasuredWidth() - getTextWidth(paintCenterText, label) - CENTER_CONTENT_OFFSET;
            canvas.drawText(label, labelStart, centerY, paintCenterText);
        }

        for (int i = 0; i < itemsVisible; i++) {
            int index = preCurrentIndex - (itemsVisible / 2 - i);
            Object item;
            if (isLoop) {
                item = adapter.getItem(getLoopMappingIndex(index));
            } else if (index < 0 || index > count - 1) {
                item = "";
            } else {
                item = adapter.getItem(index);
            }
            double radian = (i * itemHeight - itemHeightOffset) / radius;
            float angle = (float) (90.0 - radian / Math.PI * 180.0);
            if (angle >= 90f || angle <= -90f) {
                continue;
            }
            String content = getContentText(item);
            if (!isCenterLabel && !TextUtils.isEmpty(label) && !content.isEmpty()) {
                content = content + label;
            }
            reMeasureTextSize(content);
            measuredCenterContentStart(content);
            measuredOutContentStart(content);
            float offsetCoefficient = (float) Math.pow(Math.abs(angle) / 90f, 2.2);
            float translateY = (float) (radius - Math.cos(radian) * radius - Math.sin(radian) * maxTextHeight / 2);

            canvas.save();
            canvas.translate(0f, translateY);
            if (translateY >= firstLineY && maxTextHeight + translateY <= secondLineY) {
                // Wholly between the lines: the selected row.
                canvas.drawText(content, drawCenterContentStart, maxTextHeight - CENTER_CONTENT_OFFSET, paintCenterText);
                selectedItem = index;
            } else {
                // Center style between the lines, outer style outside them, split where a row
                // crosses a line. Clip bounds are relative to the translated origin.
                float scale = (float) Math.sin(radian);
                canvas.save();
                canvas.clipRect(0f, firstLineY - translateY, getMeasuredWidth(), secondLineY - translateY);
                canvas.scale(1f, scale);
                canvas.drawText(content, drawCenterContentStart, maxTextHeight - CENTER_CONTENT_OFFSET, paintCenterText);
                canvas.restore();

                paintOuterText.setAlpha((int) ((1 - offsetCoefficient) * 255));
                canvas.save();
                canvas.clipRect(0f, 0f, getMeasuredWidth(), firstLineY - translateY);
                canvas.scale(1f, scale * 0.8f);
                canvas.drawText(content, drawOutContentStart + textXOffset * offsetCoefficient, maxTextHeight, paintOuterText);
                canvas.restore();
                canvas.save();
                canvas.clipRect(0f, secondLineY - translateY, getMeasuredWidth(), itemHeight);
                canvas.scale(1f, scale * 0.8f);
                canvas.drawText(content, drawOutContentStart + textXOffset * offsetCoefficient, maxTextHeight, paintOuterText);
                canvas.restore();
            }
            canvas.restore();
            paintCenterText.setTextSize(textSizeCenter);
        }
    }

    // ---------------------------------------------------------------- touch and scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (wheelAdapter == null || getItemsCount() == 0 || itemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                flung = false;
                tapped = false;
                scroller.forceFinished(true);
                scrollMode = SCROLL_IDLE;
                lastTouchY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(event);
                float dy = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                totalScrollY = clampScroll(totalScrollY + dy);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                gestureDetector.onTouchEvent(event);
                if (tapped) {
                    settleTo(tappedRowScroll(event.getY()));
                } else if (!flung) {
                    settleToNearest();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(event);
                if (!flung) {
                    settleToNearest();
                }
                break;
            default:
                gestureDetector.onTouchEvent(event);
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scrollMode == SCROLL_IDLE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            totalScrollY = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (scrollMode == SCROLL_FLING) {
            settleToNearest();
        } else {
            totalScrollY = settleTarget;
            scrollMode = SCROLL_IDLE;
            invalidate();
            onItemSettled();
        }
    }

    private void fling(float velocityY) {
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int min = isLoop ? Integer.MIN_VALUE / 2 : (int) minScrollY();
        int max = isLoop ? Integer.MAX_VALUE / 2 : (int) maxScrollY();
        scroller.forceFinished(true);
        scroller.fling(0, Math.round(totalScrollY), 0, (int) -velocityY, 0, 0, min, max);
        scrollMode = SCROLL_FLING;
        postInvalidateOnAnimation();
    }

    private void settleToNearest() {
        settleTo(Math.round(totalScrollY / itemHeight) * itemHeight);
    }

    /**
     * Turns the wheel to target (a whole number of rows), then reports the item it rests on.
     */
    private void settleTo(float target) {
        settleTarget = clampScroll(target);
        int start = Math.round(totalScrollY);
        scroller.forceFinished(true);
        scroller.startScroll(0, start, 0, Math.round(settleTarget) - start, SETTLE_DURATION_MS);
        scrollMode = SCROLL_SETTLE;
        postInvalidateOnAnimation();
    }

    /**
     * The scroll that brings the row under y to the middle.
     */
    private float tappedRowScroll(float y) {
        double cos = Math.max(-1.0, Math.min(1.0, (radius - y) / radius));
        double arc = Math.acos(cos) * radius;
        int wholeRows = (int) (totalScrollY / itemHeight);
        float offset = totalScrollY % itemHeight;
        long row = Math.round((arc + offset) / itemHeight);
        return (wholeRows + row - itemsVisible / 2) * itemHeight;
    }

    private float minScrollY() {
        int count = getItemsCount();
        int start = Math.max(0, Math.min(initPosition, count - 1));
        return -start * itemHeight;
    }

    private float maxScrollY() {
        int count = getItemsCount();
        int start = Math.max(0, Math.min(initPosition, count - 1));
        return (count - 1 - start) * itemHeight;
    }

    private float clampScroll(float scrollY) {
        if (isLoop || getItemsCount() == 0) {
            return scrollY;
        }
        return Math.max(minScrollY(), Math.min(scrollY, maxScrollY()));
    }

    private void onItemSettled() {
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int start = Math.max(0, Math.min(initPosition, count - 1));
        selectedItem = start + Math.round(totalScrollY / itemHeight);
        if (onItemSelectedListener != null) {
            final int index = getCurrentItem();
            post(() -> {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(index);
                }
            });
        }
    }
}
