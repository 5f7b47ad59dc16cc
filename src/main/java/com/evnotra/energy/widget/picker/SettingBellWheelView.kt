/*
 * Draws a wheel picker whose rows appear to sit on a rotating drum, with rows fading toward the
 * edges through gradient shaders. Each frame, onDraw turns totalScrollY into a center adapter
 * index and collects the text for itemsVisible rows around it. It then draws the two divider lines
 * and an optional centered label, and projects each row onto a half circle of the inherited
 * radius. Rows crossing a divider are split by clipping: the part between the lines uses the
 * center paint and the rest uses the faded outer paint. The row lying fully between the lines
 * becomes selectedItem.
 */
package com.evnotra.energy.widget.picker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log

class SettingBellWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WheelView(context, attrs) {


    /**
     * Built lazily on first use, so maxTextHeight is only read then. The gradient runs from 0 to
     * maxTextHeight in a row's own translated coordinates, so it shades every row the same way,
     * from the translucent grey at its top to the opaque grey at its bottom.
     */
    private val shaderTop by lazy {
        LinearGradient(
            0f, 0f, 0f, maxTextHeight.toFloat(),
            intArrayOf(Color.parseColor("#20999999"), Color.parseColor("#999999")), null, Shader.TileMode.CLAMP
        )
    }

    /**
     * Mirror of shaderTop: opaque at the row's top and translucent at its bottom, used for rows
     * below the middle.
     */
    private val shaderBottom by lazy {
        LinearGradient(
            0f, 0f, 0f, maxTextHeight.toFloat(),
            intArrayOf(Color.parseColor("#999999"), Color.parseColor("#20999999")), null, Shader.TileMode.CLAMP
        )
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until an adapter is set.
        val adapter = adapter ?: return
        // Clamps initPosition into 0..count-1 and writes it back to the field; with an empty
        // adapter the min step below yields -1.
        initPosition = Math.max(0, initPosition)
        initPosition = Math.min(initPosition, adapter.getItemsCount() - 1)

        // 画布中间滑动项的索引
        val centerItemPosition = initPosition

        // 定义数组以保存要绘制文本的数据
        val drawingStrings = arrayOfNulls<Any>(itemsVisible)

        // Number of whole rows scrolled; for example, totalScrollY 130 with itemHeight 40 gives
        // change 3.
        change = (totalScrollY / itemHeight).toInt()

        try {
            // Only change is reduced modulo the item count, so the sum can leave the range and is
            // corrected below. A zero count throws here, is logged, and leaves preCurrentIndex at
            // its previous value.
            preCurrentIndex = centerItemPosition + change % adapter.getItemsCount()
        } catch (e: ArithmeticException) {
            Log.e("WheelView", "出错了！adapter.getItemsCount() == 0，联动数据不匹配")
        }

        // Without looping, the index is clamped to the ends. With looping, one wrap is applied:
        // for example, count 10, initPosition 8 and change 5 give 13, which wraps to 3.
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

        // Leftover pixels within the current row (10 in the example above), which shift every
        // row's position along the arc.
        val itemHeightOffset = (totalScrollY % itemHeight).toFloat()

        // 取出可见项的文本
        var counter = 0
        while (counter < itemsVisible) {
            // Centers the window on preCurrentIndex: with itemsVisible 7, counter 0 maps to
            // preCurrentIndex - 3 and counter 3 to preCurrentIndex itself. Out-of-range slots get
            // empty text when not looping.
            var index = preCurrentIndex - (itemsVisible / 2 - counter)
            // 获取文字
            if (isLoop) {
                index = getLoopMappingIndex(index)
                drawingStrings[counter] = adapter.getItem(index)
            } else if (index < 0) {
                drawingStrings[counter] = ""
            } else if (index > adapter.getItemsCount() - 1) {
                drawingStrings[counter] = ""
            } else {
                drawingStrings[counter] = adapter.getItem(index)
            }
            counter++
        }
        // 画每个圆环的分线
        if (isDividerVisible) {
            if (dividerType == DividerType.WRAP) {// 线的长度贴合内容宽度
                // Short dividers: measuredWidth 300 and maxTextWidth 100 give a start of 88
                // without a label and 38 with one. A start of zero or less falls back to 10, and
                // the stop mirrors the start on the right.
                val startX: Float = if (TextUtils.isEmpty(label)) { // 隐藏Label的情况
                    ((measuredWidth - maxTextWidth) / 2).toFloat() - 12
                } else { // 左边距等于右边距
                    ((measuredWidth - maxTextWidth) / 4).toFloat() - 12
                }
                val finalStartX: Float = if (startX <= 0) 10f else startX
                val stopX = (measuredWidth - finalStartX)

                canvas.drawLine(finalStartX, firstLineY, stopX, firstLineY, paintIndicator)
                canvas.drawLine(finalStartX, secondLineY, stopX, secondLineY, paintIndicator)


            } else {// 画线占横屏
                canvas.drawLine(0f, firstLineY, measuredWidth.toFloat(), firstLineY, paintIndicator)
                canvas.drawLine(0f, secondLineY, measuredWidth.toFloat(), secondLineY, paintIndicator)
            }
        }
        // Label
        if (!TextUtils.isEmpty(label) && isCenterLabel) {
            // CenterItem
            var drawRightContentStart = (measuredWidth - getTextWidth(paintCenterText, label)).toFloat()
            // A centered label is drawn once, right-aligned against the view edge less
            // CENTER_CONTENT_OFFSET, on the centerY baseline, rather than appended to each row.
            drawRightContentStart -= CENTER_CONTENT_OFFSET.toFloat()
            canvas.drawText(label, drawRightContentStart, centerY, paintCenterText)
        }
        counter = 0
        // Second pass lays each visible row on the drum. The row's distance down the arc becomes
        // an angle: 90 degrees at the top, 0 at the middle and negative below.
        while (counter < itemsVisible) {
            canvas.save()
            // 计算圆周弧长
            val arcLength = counter * itemHeight - itemHeightOffset
            //计算的弧度
            val radian = arcLength / radius.toDouble()
            // 弧度转化成角度(大约)
            val angle = (90.0 - radian / Math.PI * 180.0).toFloat()

            // Rows at or beyond the top or bottom of the half circle are skipped; this restore
            // balances the save made at the start of the row.
            if (angle >= 90.0f || angle <= -90.0f) {
                canvas.restore()
            } else {
                // 根据当前角度计算出偏移系数
                val offsetCoefficient = Math.pow(Math.abs(angle) / 90.0, 2.2).toFloat()
                // When the label is not centered, it is appended to the text of every non-empty
                // row.
                val drawingContent: String
                if (!isCenterLabel && !TextUtils.isEmpty(label) && !TextUtils.isEmpty(getContentText(drawingStrings[counter]))) {
                    drawingContent = getContentText(drawingStrings[counter]) + label
                } else {
                    drawingContent = getContentText(drawingStrings[counter])
                }

                // These calls refresh the text size and the x starts (drawCenterContentStart,
                // drawOutContentStart) for this row's text before any drawing uses them.
                reMeasureTextSize(drawingContent)
                measuredCenterContentStart(drawingContent)
                measuredOutContentStart(drawingContent)

                // Offset of the row's top: the drum projection radius - cos·radius, less half the
                // text height scaled by sin, so the text stays centered on its projected position.
                val translateY = (radius - Math.cos(radian) * radius - Math.sin(radian) * maxTextHeight / 2).toFloat()
                //根据Math.sin(radian)来更改canvas坐标系原点，然后缩放画布，使得文字高度进行缩放
                canvas.translate(0.0f, translateY)
                // A row crossing the first divider is drawn twice, clipped in its translated
                // coordinates. Above firstLineY - translateY it uses the outer paint squashed to
                // 0.8 of sin; below that it uses the center paint at full sin scale, so the style
                // changes exactly at the line.
                if (translateY <= firstLineY && maxTextHeight + translateY >= firstLineY) {
                    // first Line
                    canvas.save()
                    canvas.clipRect(0f, 0f, measuredWidth.toFloat(), firstLineY - translateY)
                    canvas.scale(1.0f, Math.sin(radian).toFloat() * 0.8f)
                    paintOuterText.shader = shaderTop
                    // offsetCoefficient is (|angle|/90)^2.2, which is 0 at the middle and 1 at the
                    // edges. At 45 degrees it is about 0.22, giving an alpha of about 199.
                    paintOuterText.alpha = ((1 - offsetCoefficient) * 255).toInt()
                    canvas.drawText(drawingContent, drawOutContentStart.toFloat(), maxTextHeight.toFloat(), paintOuterText)
                    // 还原一下
                    canvas.restore()
                    canvas.save()
                    canvas.clipRect(0f, firstLineY - translateY, measuredWidth.toFloat(), itemHeight)
                    canvas.scale(1.0f, Math.sin(radian).toFloat() * 1.0f)
                    canvas.drawText(
                        drawingContent,
                        drawCenterContentStart.toFloat(),
                        (maxTextHeight - CENTER_CONTENT_OFFSET).toFloat(),
                        paintCenterText
                    )
                    canvas.restore()
                } else if (translateY <= secondLineY && maxTextHeight + translateY >= secondLineY) {
                    // second Line
                    canvas.save()
                    // Same split for the second divider, with the center style above the line and
                    // the faded outer style below it.
                    canvas.clipRect(0f, 0f, measuredWidth.toFloat(), secondLineY - translateY)
                    canvas.scale(1.0f, Math.sin(radian).toFloat() * 1.0f)
                    canvas.drawText(
                        drawingContent,
                        drawCenterContentStart.toFloat(),
                        (maxTextHeight - CENTER_CONTENT_OFFSET).toFloat(),
                        paintCenterText
                    )
                    canvas.restore()

                    canvas.save()
                    canvas.clipRect(0f, secondLineY - translateY, measuredWidth.toFloat(), itemHeight)

                    canvas.scale(1.0f, Math.sin(radian).toFloat() * 0.8f)
                    paintOuterText.shader = shaderBottom
                    paintOuterText.alpha = ((1 - offsetCoefficient) * 255).toInt()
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
                        (maxTextHeight - CENTER_CONTENT_OFFSET).toFloat(),
                        paintCenterText
                    )
                    // 设置选中项
                    selectedItem = preCurrentIndex - (itemsVisible / 2 - counter)
                } else {
                    // other item
                    canvas.save()
                    // Rows clear of both dividers: the fully enclosed row (branch above) is drawn
                    // in the center paint and recorded as selectedItem. The others are clipped to
                    // one itemHeight, shaded by their position and shifted right by textXOffset
                    // times offsetCoefficient.
                    canvas.clipRect(0, 0, measuredWidth, itemHeight.toInt())


                    // A positive angle means the row is above the middle, so the top shader fades
                    // it toward the upper edge; a negative angle uses the bottom shader.
                    if (angle > 0) {
                        paintOuterText.shader = shaderTop
                    } else {
                        paintOuterText.shader = shaderBottom
                    }
                    paintOuterText.alpha = ((1 - offsetCoefficient) * 255).toInt()
                    canvas.drawText(
                        drawingContent,
                        (drawOutContentStart + textXOffset * offsetCoefficient),
                        maxTextHeight.toFloat(),
                        paintOuterText
                    )

                    canvas.restore()
                }
                // Undoes this row's translate, matching the save at the start of the row.
                canvas.restore()
                // Resets the center paint size so each row starts from textSizeCenter, whatever
                // the measuring for this row changed.
                paintCenterText.textSize = textSizeCenter

            }

            counter++
        }


    }


}
