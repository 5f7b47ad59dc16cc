/*
 * Renders a mixed settings list of title rows and option rows. Each item's type chooses both the
 * layout and the bind routine: 1 for MoreSettingTagState titles and 2 for MoreSettingOptionState
 * options. Tapping an option row runs that item's own action.
 */
package com.evnotra.energy.ui.meditation.adapter

import android.view.View
import android.widget.TextView
import com.evnotra.energy.base.BaseRVAdapter
import com.yuanmo.energy.R

/**
 * 冥想设置
 */
class MoreSettingAdapter : BaseRVAdapter<IMoreSettingState>() {

    override fun getItemLayoutId(viewType: Int): Int {
        when (viewType) {
            1 -> {
                return R.layout.meditation_setting_title_item
            }
            2 -> {
                return R.layout.meditation_setting_option_item
            }
        }
        // Any other type falls back to the title layout, though onBindHolder then binds nothing.
        return R.layout.meditation_setting_title_item
    }

    override fun getItemViewType(position: Int): Int {
        return getData()[position].type
    }

    override fun onBindHolder(holder: BaseRVAdapter.CustomViewHolder, position: Int) {
        val entity = getData()[position]
        when (getItemViewType(position)) {
            1 -> {
                // The casts hold because each state class returns a fixed type that matches this
                // switch.
                bindTagHolder(holder, entity as MoreSettingTagState)
            }
            2 -> {
                bindOptionHolder(holder, entity as MoreSettingOptionState)
            }
        }
    }

    private fun bindOptionHolder(
        holder: BaseRVAdapter.CustomViewHolder,
        state: MoreSettingOptionState
    ) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvOption).text = state.title
            findViewById<TextView>(R.id.tvContent).text = state.content
            // A null tip hides the tip view. A non-null tip shows it again, undoing a hidden state
            // left on a reused row.
            state.tip?.let {
                findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTip).text = it
            } ?: let {
                findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            }

            findViewById<View>(R.id.divider).visibility = if (state.showDivider) View.VISIBLE else View.GONE
            // Set on every bind, so a reused row runs the action of the item it now shows.
            setOnClickListener {
                state.onClickAction.invoke()
            }
        }
    }

    private fun bindTagHolder(
        holder: BaseRVAdapter.CustomViewHolder,
        state: MoreSettingTagState
    ) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).apply {
            text = state.title
        }
    }
}
