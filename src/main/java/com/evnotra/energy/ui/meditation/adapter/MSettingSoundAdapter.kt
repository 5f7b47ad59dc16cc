/*
 * Shows meditation sound covers in a list and marks the row at selectedPosition with a check
 * image. Tapping a row passes its entity to itemClickAction and then records that row as selected.
 */
package com.evnotra.energy.ui.meditation.adapter

import android.view.View
import android.widget.ImageView
import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.ui.whitenoise.entity.LocalMusicEntity
import com.makeramen.roundedimageview.RoundedImageView
import com.yuanmo.energy.R

class MSettingSoundAdapter : BaseRVAdapter<LocalMusicEntity>() {

    var itemClickAction: (LocalMusicEntity) -> Unit = {}

    /**
     * Defaults to the first row. The mark is applied only when a row is bound.
     */
    var selectedPosition: Int = 0

    override fun getItemLayoutId(viewType: Int): Int = R.layout.meditation_setting_sound_item

    override fun onBindHolder(holder: BaseRVAdapter.CustomViewHolder, position: Int) {
        val entity: LocalMusicEntity = getData()[position]
        holder.itemView.apply {
            findViewById<RoundedImageView>(R.id.ivSound).setImageResource(entity.backgroundResId)
            findViewById<ImageView>(R.id.ivSelect).visibility =
                if (selectedPosition == position) View.VISIBLE else View.GONE
            setOnClickListener {
                itemClickAction.invoke(entity)
                selectedPosition = position
            }
        }
    }
}
