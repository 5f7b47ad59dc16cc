/*
 * Binds audio choices into a padded list whose adapter positions wrap around the data.
 * getItemCount adds four rows, and getRealPosition maps every position, padding rows included,
 * back to a data index, so padding rows show wrapped items.
 */
package com.evnotra.energy.ui.alarm.adapter

import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.ui.alarm.entity.AlarmAudioEntity
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.alarm_choose_audio_item.view.*

class AlarmAudioAdapter : BaseRVAdapter<AlarmAudioEntity>() {

    override fun getItemLayoutId(viewType: Int) = R.layout.alarm_choose_audio_item

    override fun onBindHolder(holder: BaseRVAdapter.CustomViewHolder, position: Int) {
        val realPosition = getRealPosition(position)
        val alarmAudioEntity = getData()[realPosition]
        holder.itemView.apply {
            ivBowl.setImageResource(alarmAudioEntity.bowlResId)
        }
    }

    override fun getItemCount(): Int {
        val realCount = super.getItemCount()
        // Four padding rows around the real items, two of them at the start; none without items.
        return if (realCount > 0) realCount + 4 else 0
    }

    // Example with 3 items: position 0 gives offset -2 and ((-2 % 3) + 3) % 3 = 1, position 2
    // gives 0, and position 6 gives 1. With one item, every position maps to 0.
    fun getRealPosition(position: Int): Int {
        val realCount = this.realCount
        if (realCount > 1) {
            // 开头添两个空view，这里去掉两个空view占位
            val offsetPosition = position - 2
            return ((offsetPosition % realCount) + realCount) % realCount
        }
        return 0
    }

    // The item count without padding, read from the base adapter.
    val realCount: Int
        get() = super.getItemCount()
}
