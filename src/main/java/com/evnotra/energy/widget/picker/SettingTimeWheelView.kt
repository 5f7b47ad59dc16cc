/*
 * Draws a wheel picker as rows on a rotating drum, dimming and shrinking the outer rows in steps
 * rather than with gradients. onDraw turns totalScrollY into a center adapter index and gathers
 * text for itemsVisible rows around it. It always draws both divider lines and an optional
 * centered label, then projects each row onto a half circle of the inherited radius. Rows crossing
 * a divider are clipped into a center-styled part between the lines and an outer-styled part
 * outside them; the row wholly between the lines becomes selectedItem. The start index is clamped
 * in a local variable, so the stored initial position is only read.
 */
package com.evnotra.energy.widget.picker

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

class SettingTimeWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WheelView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        // With no adapter, nothing is drawn.
        val adapter = adapter ?: return
        val initPos = Math.max(0, getInitPosition())
        // Clamped into 0..count-1 locally; an empty adapter yields -1.
        val startIndex = Math.min(initPos, adapter.getItemsCount() - 1)

        val drawingStrings = arrayOfNulls<Any>(itemsVisible)
        // Whole rows scrolled: totalScrollY 130 over itemHeight 40 gives 3, and the remainder of
        // 10 becomes itemHeightOffset below.
        change = (totalScrollY / itemHeight).toInt()

        try {
            // Only change is taken modulo the count. A zero count throws, is logged, and leaves
            // preCurrentIndex as it was on the previous frame.
            preCurrentIndex = startIndex + change % adapter.getItemsCount()
        } catch (e: ArithmeticException) {
            Log.e("WheelView", "出错了！adapter.getItemsCount() == 0，联动数据不匹配")
        }

        // Non-looping wheels clamp to the first or last item. Looping wheels wrap once: count 10,
        // start 8 and change 5 give 13, which becomes 3.
        if (!isLoop) {
            if (preCurrentIndex < 0) {
                preCurrentIndex = 0
            }
            if (preCurrentIndex > adapter.getItemsCount() - 1) {
                preCurrentIndex = adapter.getItemsCount() - 1
            }
        } else {
            if (preCurrentIndex < 0) {
                preCurrentIndex += adapter.getItemsCount()
            }
            if (preCurrentIndex > adapter.getItemsCount() - 1) {
                preCurrentIndex -= adapter.getItemsCount()
            }
        }

        val itemHeightOffset = (totalScrollY % itemHeight).toFloat()

        // 取出可见项的文本
        var i = 0
        while (i < itemsVisible) {
            // Window centered on preCurrentIndex: with itemsVisible 5, i 0 maps to preCurrentIndex
            // - 2. Out-of-range indexes show empty text when not looping.
            var index = preCurrentIndex - (itemsVisible / 2 - i)
            if (isLoop) {
                index = getLoopMappingIndex(index)
                drawingStrings[i] = adapter.getItem(index)
            } else if (index < 0) {
                drawingStrings[i] = ""
            } else if (index > adapter.getItemsCount() - 1) {
                drawingStrings[i] = ""
            } else {
                drawingStrings[i] = adapter.getItem(index)
            }
            i++
        }

        // 画分割线
        if (dividerType == DividerType.WRAP) {
            // Short dividers: width 300 and maxTextWidth 100 give a start of 88 without a label
            // and 38 with one. Non-positive starts fall back to 10, and the line ends the same
            // distance from the right edge.
            val startX: Float = if (TextUtils.isEmpty(label)) {
                ((measuredWidth - maxTextWidth) / 2).toFloat() - 12
            } else {
                ((measuredWidth - maxTextWidth) / 4).toFloat() - 12
            }
            val finalStartX = if (startX <= 0) 10f else startX
            val stopX = (measuredWidth - finalStartX)
            canvas.drawLine(finalStartX, firstLineY, stopX, firstLineY, paintIndicator)
            canvas.drawLine(finalStartX, secondLineY, stopX, secondLineY, paintIndicator)
        } else {
            canvas.drawLine(0f, firstLineY, measuredWidth.toFloat(), firstLineY, paintIndicator)
            canvas.drawLine(0f, secondLineY, measuredWidth.toFloat(), secondLineY, paintIndicator)
        }

        // Label
        if (!TextUtils.isEmpty(label) && isCenterLabel) {
            // A centered label is drawn once, right-aligned with a CENTER_CONTENT_OFFSET margin on
            // centerY, instead of being appended to each row.
            var drawRightContentStart = (measuredWidth - getTextWidth(paintCenterText, label)).toFloat()
            drawRightContentStart -= CENTER_CONTENT_OFFSET.toFloat()
            canvas.drawText(label, drawRightContentStart, centerY, paintCenterText)
        }
        var row = 0
        // Each row's distance along the arc becomes an angle: 90 at the top of the drum, 0 at the
        // middle and negative below.
        while (row < itemsVisible) {
            canvas.save()
            // 弧长
            val arcLength = row * itemHeight - itemHeightOffset
            // 弧度
            val radian = arcLength / radius.toDouble()
            // 角度
            val angle = (90.0 - radian / Math.PI * 180.0).toFloat()

            // Rows at or past the drum's top or bottom are not drawn; this restore pairs with the
            // save above.
            if (angle >= 90f || angle <= -90f) {
                canvas.restore()
            } else {
                // 根据当前角度计算出偏移系数
                val offsetCoefficient = (abs(angle) / 90.0).pow(2.2).toFloat()
                val drawingContent: String

                // A non-centered label is appended to each row that has text.
                if (!isCenterLabel && !TextUtils.isEmpty(label) && !TextUtils.isEmpty(getContentText(drawingStrings[row]))) {
                    drawingContent = getContentText(drawingStrings[row]) + label
                } else {
                    drawingContent = getContentText(drawingStrings[row])
                }

                // These calls refresh the text size and x starts for this row before any drawing.
                reMeasureTextSize(drawingContent)
                measuredCenterContentStart(drawingContent)
                measuredOutContentStart(drawingContent)
                // Offset of the row's top: the projected drop radius - cos·radius, less half the
                // text height scaled by sin to keep the text centered.
                var translateY =
                    (radius - cos(radian) * radius - sin(radian) * maxTextHeight / 2).toFloat()
                canvas.translate(0.0f, translateY)

                // A row straddling the first divider is clipped above the line in the translated
                // frame and drawn with the outer paint at 0.8 of sin height. The part below the
                // line is drawn with the center paint at full sin height.
                if (translateY <= firstLineY && maxTextHeight + translateY >= firstLineY) {
                    // first Line
                    canvas.save()
                    canvas.clipRect(0f, 0f, measuredWidth.toFloat(), firstLineY - translateY)
                    canvas.scale(1.0f, sin(radian).toFloat() * 0.8f)
                    canvas.drawText(
                        drawingContent,
                        drawOutContentStart.toFloat(),
                        maxTextHeight.toFloat(),
                        paintOuterText
                    )
                    canvas.restore()
                    canvas.save()
                    canvas.clipRect(0f, firstLineY - translateY, measuredWidth.toFloat(), itemHeight)
                    canvas.scale(1.0f, sin(radian).toFloat() * 1.0f)
                    canvas.drawText(
                        drawingContent,
                        drawCenterContentStart.toFloat(),
                        maxTextHeight - CENTER_CONTENT_OFFSET.toFloat(),
                        paintCenterText
                    )
                    canvas.restore()
                } else if (translateY <= secondLineY && maxTextHeight + translateY >= secondLineY) {
                    // second Line
                    canvas.save()
                    // The second divider mirrors this, with the center style above the line and
                    // the outer style below it.
                    canvas.clipRect(0f, 0f, measuredWidth.toFloat(), secondLineY - translateY)
                    canvas.scale(1.0f, sin(radian).toFloat() * 1.0f)
                    canvas.drawText(
                        drawingContent,
                        drawCenterContentStart.toFloat(),
                        maxTextHeight - CENTER_CONTENT_OFFSET.toFloat(),
                        paintCenterText
                    )
                    canvas.restore()

                    canvas.save()
                    canvas.clipRect(0f, secondLineY - translateY, measuredWidth.toFloat(), itemHeight)
                    canvas.scale(1.0f, sin(radian).toFloat() * 0.8f)
                    canvas.drawText(
                        drawingContent,
                        drawOutContentStart.toFloat(),
                        maxTextHeight.toFloat(),
                        paintOuterText
                    )
                    canvas.restore()
                } else if (translateY >= firstLineY && maxTextHeight + translateY <= secondLineY) {
                    // center item
                    canvas.drawText(
                        drawingContent,
                        drawCenterContentStart.toFloat(),
                        maxTextHeight - CENTER_CONTENT_OFFSET.toFloat(),
                        paintCenterText
                    )

                    // 设置选中项
                    selectedItem = preCurrentIndex - (itemsVisible / 2 - row)
                } else {
                    // other item
                    canvas.save()
                    // Other rows are clipped to one itemHeight. The row fully between the dividers
                    // is drawn in the center paint and recorded as selectedItem in the branch
                    // above.
                    canvas.clipRect(0, 0, measuredWidth, itemHeight.toInt())
                    var size: Float
                    var alpha: Float

                    // offsetCoefficient is (|angle|/90)^2.2. It stays under 0.1 up to about 32
                    // degrees from the middle (half opacity, textSizeOut) and under 0.5 up to
                    // about 66 degrees (quarter opacity, textSizeSecondOut). Beyond that, rows are
                    // fully transparent.
                    when {
                        offsetCoefficient < 0.1 -> {
                            size = textSizeOut
                            alpha = 0.5f
                        }

                        offsetCoefficient < 0.5 -> {
                            size = textSizeSecondOut
                            alpha = 0.25f
                        }

                        else -> {
                            size = textSizeSecondOut
                            alpha = 0.0f
                        }
                    }

                    // alpha
                    paintOuterText.alpha = (alpha * 255).toInt()
                    paintOuterText.textSize = size
                    // Recomputed because textSize just changed. The baseline likewise comes from
                    // measuredOutContentHeight at this size, and the x start shifts right by
                    // textXOffset times offsetCoefficient.
                    measuredOutContentStart(drawingContent)
                    val textStartX = (drawOutContentStart + textXOffset * offsetCoefficient)
                    canvas.drawText(
                        drawingContent,
                        textStartX,
                        measuredOutContentHeight(drawingContent),
                        paintOuterText
                    )
                    canvas.restore()
                }
                // Undoes this row's translate, matching the save at the start of the row.
                canvas.restore()
                // Resets the center paint size so the next row starts from textSizeCenter.
                paintCenterText.textSize = textSizeCenter
            }
            row++
        }
    }
}
