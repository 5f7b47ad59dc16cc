/*
 * Draws a row of page indicators, all vertically centred: the selected one as a rounded bar of
 * selectedIndicatorWidth, and each other one as a circle of indicatorRadius centred in its
 * normalIndicatorWidth slot. Colours, sizes, spacing, count and selection come from XML attributes
 * with dp defaults, and init checks them once. onMeasure sizes the width exactly to the row.
 * setIndicatorCount triggers a new layout, while setSelectedPosition triggers a redraw.
 */
package com.evnotra.energy.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.yuanmo.energy.R
import com.evnotra.energy.extension.dp2px
import com.evnotra.energy.extension.getColorCompat

class PagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 画笔
     */
    private val circlePaint = getPaint()

    /**
     * 选中图标的颜色-默认 color_white
     */
    private var selectedIndicatorColor: Int = 0

    /**
     * 未选中图标的颜色-默认 color_8DD8E1
     */
    private var normalIndicatorColor: Int = 0

    /**
     * 选中时的宽度-默认 10dp
     */
    private var selectedIndicatorWidth: Float = 0f

    /**
     * 未选中时的宽度-默认 4dp
     */
    private var normalIndicatorWidth: Float = 0f

    /**
     *  Indicators间距离 ，默认 5dp
     */
    private var indicatorSpacing: Float = 0f

    /**
     * 指示器的高度，默认 4dp
     */
    private var indicatorHeight: Float = 0f

    /**
     * 指示器的圆角半径,默认2dp
     */
    private var indicatorRadius: Float = 0f

    /**
     * 当前选中的位置
     */
    private var selectedPosition: Int = 0

    /**
     * 总共有多少个点点
     */
    private var indicatorNumber: Int = 0


    init {
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.PagerIndicatorView)
        selectedIndicatorColor = obtainStyledAttributes.getColor(
            R.styleable.PagerIndicatorView_selectedIndicatorColor,
            context.getColorCompat(R.color.color_white)
        )  //选中颜色
        normalIndicatorColor = obtainStyledAttributes.getColor(
            R.styleable.PagerIndicatorView_normalIndicatorColor,
            context.getColorCompat(R.color.color_8DD8E1)
        ) //未选中颜色
        selectedIndicatorWidth = obtainStyledAttributes.getDimension(
            R.styleable.PagerIndicatorView_selectedIndicatorWidth,
            context.dp2px(10).toFloat()
        )  //选中图标长度
        normalIndicatorWidth = obtainStyledAttributes.getDimension(
            R.styleable.PagerIndicatorView_normalIndicatorWidth,
            context.dp2px(4).toFloat()
        )  //未选中图标长度
        indicatorSpacing = obtainStyledAttributes.getDimension(
            R.styleable.PagerIndicatorView_indicatorSpacing,
            context.dp2px(5).toFloat()
        )

        indicatorHeight = obtainStyledAttributes.getDimension(
            R.styleable.PagerIndicatorView_indicatorHeight,
            context.dp2px(4).toFloat()
        )

        indicatorRadius = obtainStyledAttributes.getDimension(
            R.styleable.PagerIndicatorView_indicatorRadius,
            context.dp2px(2).toFloat()
        )
        selectedPosition = obtainStyledAttributes.getInteger(
            R.styleable.PagerIndicatorView_selectedPosition,
            0
        )
        indicatorNumber =
            obtainStyledAttributes.getInteger(R.styleable.PagerIndicatorView_indicatorNumber, 5)
        obtainStyledAttributes.recycle() //回收

        // The checks run on the copied values after recycle; the defaults are 5 indicators with
        // position 0.
        if (selectedPosition >= indicatorNumber) {
            throw IllegalArgumentException("selectedPosition can not ge indicatorNumber!")
        }
        if (indicatorNumber <= 0) {
            throw IllegalArgumentException("indicatorNumber can not le 0!")
        }
    }

    /**
     * Fill style with anti-aliasing gives the rounded bars and circles smooth edges.
     */
    private fun getPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true //抗锯齿
        paint.style = Paint.Style.FILL /* 设置实心 */
        return paint
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        // top centres the indicator height in the padded area: measuredHeight 20, paddingTop 2,
        // paddingBottom 0 and height 4 give (20 + 2 - 0 - 4) / 2 = 9.
        super.onDraw(canvas)
        // 从第paddingLeft的位置开始画点
        var left = paddingLeft.toFloat()
        // 上边距
        val top =
            (measuredHeight + paddingTop - paddingBottom - indicatorHeight) / 2
        //开始改变画笔属性
        for (i in 0 until indicatorNumber) {
            if (i == selectedPosition) {
                /* 选中的点 */
                circlePaint.color = selectedIndicatorColor
            } else {
                /* 设置未选中的颜色 */
                circlePaint.color = normalIndicatorColor
            }
            // Each slot advances left by its own width plus the spacing, so the selected bar takes
            // more room than a dot. With the defaults and position 0 selected, index 1 starts 10dp
            // + 5dp = 15dp after paddingLeft.
            val innerIndicatorWidth =
                if (i == selectedPosition) selectedIndicatorWidth else normalIndicatorWidth
            val rectF =
                RectF(left, top, left + innerIndicatorWidth, top + indicatorHeight)
            if (i == selectedPosition) {
                canvas?.drawRoundRect(rectF, indicatorRadius, indicatorRadius, circlePaint)
            } else {
                // Dots are circles of indicatorRadius, so with the defaults (2dp radius, 4dp width
                // and height) each dot exactly fills its slot.
                canvas?.drawCircle(rectF.centerX(), rectF.centerY(), indicatorRadius, circlePaint)
            }
            left += innerIndicatorWidth + indicatorSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width ignores widthMeasureSpec and is always the full row. With the defaults and 5
        // indicators it is 10 + 4×4 + 5×4 = 46dp plus horizontal padding.
        val width =
            paddingLeft + paddingRight + (selectedIndicatorWidth + normalIndicatorWidth * (indicatorNumber - 1) + indicatorSpacing * (indicatorNumber - 1)).toInt()
        var height: Int = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        // Any mode other than EXACTLY, meaning AT_MOST or UNSPECIFIED, uses the indicator height
        // plus vertical padding.
        if (heightMode != MeasureSpec.EXACTLY /* wrap_content */) {
            height = paddingTop + paddingBottom + indicatorHeight.toInt()
        }
        setMeasuredDimension(width, height)
    }

    /**
     * 设置指示器数量
     */
    fun setIndicatorCount(indicatorNumber: Int) {
        // requestLayout is needed because the count changes the measured width, and the onDraw
        // loop then follows the new count.
        this.indicatorNumber = indicatorNumber
        requestLayout()
    }

    /**
     * 指定滚动到的索引位置
     */
    fun setSelectedPosition(selectedPosition: Int) {
        // Only the drawing changes, so invalidate is enough; the row width depends on the count
        // alone.
        this.selectedPosition = selectedPosition
        invalidate()
    }

}
