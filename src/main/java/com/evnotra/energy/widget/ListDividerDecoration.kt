package com.evnotra.energy.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap of dividerSizePx after every item but the last and draws the divider drawable in the
 * middle of it, at the drawable's intrinsic thickness (the whole gap when it has none).
 *
 * @param orientation LinearLayoutManager.VERTICAL (rows) or HORIZONTAL (columns)
 */
class ListDividerDecoration(context: Context, private val orientation: Int, private val dividerSizePx: Int) :
    RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null
    private val bounds = Rect()

    init {
        // Without setDrawable, the theme's list divider is used.
        val typedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        divider = typedArray.getDrawable(0)
        typedArray.recycle()
    }

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSizePx)
        } else {
            outRect.set(0, 0, dividerSizePx, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val layoutManager = parent.layoutManager ?: return
        c.save()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            layoutManager.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == LinearLayoutManager.VERTICAL) {
                val thickness = thickness(divider.intrinsicHeight)
                val bottom = bounds.bottom + Math.round(child.translationY)
                val top = bottom - dividerSizePx + (dividerSizePx - thickness) / 2
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + thickness)
            } else {
                val thickness = thickness(divider.intrinsicWidth)
                val right = bounds.right + Math.round(child.translationX)
                val left = right - dividerSizePx + (dividerSizePx - thickness) / 2
                divider.setBounds(left, parent.paddingTop, left + thickness, parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
        c.restore()
    }

    private fun thickness(intrinsic: Int) = if (intrinsic in 1..dividerSizePx) intrinsic else dividerSizePx

    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position == RecyclerView.NO_POSITION || position >= state.itemCount - 1
    }
}
