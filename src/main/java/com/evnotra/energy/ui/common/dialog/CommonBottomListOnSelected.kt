/*
 * A shared (Int) -> Unit callback that ignores the selected position.
 */
package com.evnotra.energy.ui.common.dialog

internal object CommonBottomListOnSelected : (Int) -> Unit {
    override fun invoke(position: Int) {
        onSelected(position)
    }

    fun onSelected(position: Int) {}
}
