/*
 * Shows a bottom sheet where the user picks which weekdays an alarm repeats on. newInstance stores
 * the current repeat string in the arguments and keeps the callback in a field. onViewCreated
 * first builds one entity per weekday name, marking it checked when the repeat string contains
 * that day's index. It then binds that list to the adapter and wires the buttons. Tapping a row
 * flips its checked flag, and Save passes the adapter's selected-days string to the callback.
 */
package com.evnotra.energy.ui.alarm

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yuanmo.energy.R
import com.evnotra.energy.base.BottomDialogFragment
import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.extension.click
import com.evnotra.energy.ui.alarm.adapter.AlarmRepeatAdapter
import com.evnotra.energy.ui.alarm.entity.AlarmRepeatEntity
import com.evnotra.energy.util.WeekDayNames

/**
 * 闹钟重复时间修改对话框
 */
class AlarmRepeatDialog : BottomDialogFragment() {
    private val alarmRepeatAdapter: AlarmRepeatAdapter by lazy { AlarmRepeatAdapter() }
    /**
     * This is filled by initDates and read by initRecyclerView, so initDates must run first.
     */
    private lateinit var dateList: List<AlarmRepeatEntity>
    private var onSave: ((String) -> Unit)? = null

    private fun initDates() {
        val repeatDates = arguments?.getString(KEY_REPEAT_DATES) ?: ""
        // A day is checked when its zero-based index appears as a digit in the string. For
        // example, "135" checks indices 1, 3 and 5, and an empty string checks none.
        dateList = WeekDayNames.getWeekDayNames().mapIndexed { index, value -> //将一周的名称依次赋值
            AlarmRepeatEntity(value, repeatDates.contains(index.toString()))
        }
    }

    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.btnCancel).click {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.btnSave).click {
            onSave?.invoke(alarmRepeatAdapter.getSelectedDays())
            dismiss()
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvDate).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter = alarmRepeatAdapter
            adapter.setOnItemClickListener(object : BaseRVAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // This changes the stored entity in place, so Save later sees the new flag.
                    // Only the tapped row is redrawn.
                    val entity = alarmRepeatAdapter.getData()[position]
                    entity.isChecked = !entity.isChecked
                    adapter.notifyItemChanged(position)
                }
            })
            this.adapter = adapter
            // The data is set only after the adapter is attached to the list.
            alarmRepeatAdapter.setData(dateList)
        }
    }

    override fun setWindowLayout() {
        super.setWindowLayout()
        dialog?.window?.let {
            // The sheet spans the full screen width, and its height fits its content.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.decorView.setBackgroundResource(R.drawable.shape_setting_dialog_top) //设置背景
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Changing this order would read dateList before it is set and throw.
        initDates()
        initRecyclerView()
        initListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.alarm_repeat_dialog
    }

    companion object Factory {
        private const val KEY_REPEAT_DATES = "key_repeat_dates"

        /**
         * repeatDates holds the weekday indices as digits, matching what initDates checks for.
         */
        fun newInstance(repeatDates: String, onSave: (String) -> Unit): AlarmRepeatDialog {
            return AlarmRepeatDialog().apply {
                this.onSave = onSave
                arguments = bundleOf(KEY_REPEAT_DATES to repeatDates)
            }
        }
    }
}
