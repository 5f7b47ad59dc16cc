/*
 * Lets horizontal drags pass through to child views while keeping vertical scrolling. A move is
 * not intercepted when its horizontal distance from the down point is greater than its vertical
 * one.
 */
package com.evnotra.energy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

// scrollview 会拦截子view事件，导致内部的viewpager左右滑动的事件无法响应
// 如果是左右滑动，那么不拦截事件，scrollview不滑动
class VpScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    private var lastX = 0f
    private var lastY = 0f
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val x = ev?.x ?: 0f
        val y = ev?.y ?: 0f
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_MOVE -> {
                val changeX = abs(x - lastX)
                val changeY = abs(y - lastY)
                // lastX and lastY are only set on ACTION_DOWN, so both distances are measured from
                // the start of the touch. For example, a drag of 30px across and 10px down returns
                // false.
                if (changeX > changeY) {
                    return false
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }
}
