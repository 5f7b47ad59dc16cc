package com.evnotra.energy.base

import android.view.Gravity
import android.view.ViewGroup

/**
 * A dialog that sits at the bottom of the screen across the full width.
 */
abstract class BottomDialogFragment : BaseDialogFragment() {

    override fun setWindowLayout() {
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
