/*
 * Binds the welcome guide pages and picks each page's background image, title and body text from
 * the adapter position alone. Positions 0, 1 and 2 each map to their own drawable and pair of
 * string resources. The Int data items are never read, and any other position sets nothing on the
 * view.
 */
package com.evnotra.energy.ui.meditation.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.extension.getString
import com.yuanmo.energy.R

/**
 * 欢迎引导页 Adapter
 */
class GuidePageAdapter : BaseRVAdapter<Int>() {

    override fun getItemLayoutId(viewType: Int): Int = R.layout.guide_item

    override fun onBindHolder(holder: BaseRVAdapter.CustomViewHolder, position: Int) {
        holder.itemView.apply {
            // The page index, not its data item, selects the content, so this switch fixes the
            // order of the pages.
            when (position) {
                0 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.background_image_of_guide_page_1)
                    findViewById<TextView>(R.id.tvTip1).text = getString(R.string.lg_splash_page_title1)
                    findViewById<AppCompatTextView>(R.id.tvTip2).text = getString(R.string.lg_splash_page_txt1)
                }
                1 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.background_image_of_guide_page_2)
                    findViewById<TextView>(R.id.tvTip1).text = getString(R.string.lg_splash_page_title2)
                    findViewById<AppCompatTextView>(R.id.tvTip2).text = getString(R.string.lg_splash_page_txt2)
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.background_image_of_guide_page_3)
                    findViewById<TextView>(R.id.tvTip1).text = getString(R.string.lg_splash_page_title3)
                    findViewById<AppCompatTextView>(R.id.tvTip2).text = getString(R.string.lg_splash_page_txt3)
                }
            }
        }
    }
}
