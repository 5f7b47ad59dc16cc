/*
 * Shows one checkbox per day and writes each check straight into its entity. getSelectedDays turns
 * the checked positions into comma-separated indices, the same form AlarmUtil splits from
 * repeatDate.
 */
package com.evnotra.energy.ui.alarm.adapter

import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.ui.alarm.entity.AlarmRepeatEntity
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.alarm_repeat_item.view.*

class AlarmRepeatAdapter : BaseRVAdapter<AlarmRepeatEntity>() {

    override fun getItemLayoutId(viewType: Int) = R.layout.alarm_repeat_item
    override fun onBindHolder(holder: BaseRVAdapter.CustomViewHolder, position: Int) {
        val alarmRepeatEntity = getData()[position]
        holder.itemView.apply {
            tvDate.text = alarmRepeatEntity.date
            // Removing the listener first stops a recycled view's previous listener from firing on
            // this isChecked change and writing into another entity.
            cbDate.setOnCheckedChangeListener(null)
            cbDate.isChecked = alarmRepeatEntity.isChecked
            cbDate.setOnCheckedChangeListener { buttonView, isChecked ->
                alarmRepeatEntity.isChecked = isChecked
            }
        }
    }

    // Indices come in ascending order, for example checked rows 1, 3 and 5 give "1,3,5"; with
    // nothing checked the result is empty, which AlarmUtil treats as a one-time alarm.
    fun getSelectedDays(): String {
        val builder = StringBuilder()
        getData().forEachIndexed { index, it ->
            if (it.isChecked) {
                if (builder.isNotEmpty()) builder.append(",")
                builder.append(index)
            }
        }
        return builder.toString()
    }
}
