/*
 * Binds menu rows with an icon and a name; the first row is always drawn as selected, with white
 * text and a selected container, while all other rows get grey text.
 */
package com.evnotra.energy.ui.home.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.extension.getColorCompat
import com.evnotra.energy.ui.home.entity.HomeMenuEntity
import com.yuanmo.energy.R

class HomeMenuAdapter : BaseRVAdapter<HomeMenuEntity>() {
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.home_menu_item
    }

    override fun onBindHolder(holder: BaseRVAdapter.CustomViewHolder, position: Int) {
        val menu = getData()[position]

        holder.itemView.run {
            findViewById<ImageView>(R.id.ivIcon).setImageResource(menu.menuResId)
            findViewById<TextView>(R.id.tvName).text = menu.menuName
            findViewById<TextView>(R.id.tvName).setTextColor(
                context.getColorCompat(if (position == 0) R.color.color_white else R.color.color_999999)
            )
            // The highlight depends on position alone, so it stays on the first slot whatever item
            // is placed there.
            findViewById<ConstraintLayout>(R.id.clMenu).isSelected = position == 0
        }
    }
}
