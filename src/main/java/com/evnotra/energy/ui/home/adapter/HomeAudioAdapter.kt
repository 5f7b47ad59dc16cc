package com.evnotra.energy.ui.home.adapter

import android.widget.ImageView
import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.ui.alarm.entity.AlarmAudioEntity
import com.yuanmo.energy.R

class HomeAudioAdapter : BaseRVAdapter<AlarmAudioEntity>() {

    /**
     * This is compared with real positions. At -1, every bowl is dimmed.
     */
    private var selectedIndex: Int = -1

    // two extra items at each end, mapped back by toRealPosition; none while there is no data
    override fun getItemCount(): Int {
        return if (super.getItemCount() > 0) super.getItemCount() + 4 else 0
    }

    fun toRealPosition(position: Int): Int {
        // Kotlin's % keeps the sign of the dividend, so negatives are wrapped below. With 3 items,
        // position 0 gives -2, which becomes 1; position 6 gives 1. With 0 or 1 items it always
        // returns 0.
        val rawPosition = if (getRealCount() > 1) {
            (position - 2) % getRealCount()
        } else {
            0
        }

        return if (rawPosition < 0) {
            rawPosition + getRealCount()
        } else {
            rawPosition
        }
    }

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.home_vp_audio_item
    }

    fun getRealCount(): Int {
        return super.getItemCount()
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onBindHolder(holder: BaseRVAdapter.CustomViewHolder, position: Int) {
        val realPosition = toRealPosition(position)
        val alarmAudioEntity = getData()[realPosition]

        holder.itemView.run {
            findViewById<ImageView>(R.id.ivBowl).setImageResource(alarmAudioEntity.bowlResId)
            // The selected bowl is fully opaque, and the rest are drawn at 40%.
            findViewById<ImageView>(R.id.ivBowl).alpha = if (selectedIndex == realPosition) 1f else 0.4f
        }
    }
}
