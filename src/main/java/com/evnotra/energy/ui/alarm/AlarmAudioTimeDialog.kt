/*
 * Shows a bottom dialog where the user picks either a clock time on hour and minute wheels (type 0
 * for a start time, 1 for an end time) or an interval in minutes on the minute wheel alone (type
 * 2). newInstance puts type, time and interval in the fragment arguments and keeps the save
 * callback in a field. onViewCreated reads the arguments, splits the "H:M" time into hour and
 * minute, builds the wheels, and only then attaches the button listeners. Save turns the wheel
 * positions back into a string and passes it to the callback before the dialog closes.
 */
package com.evnotra.energy.ui.alarm

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.evnotra.energy.base.BottomDialogFragment
import com.evnotra.energy.extension.click
import com.evnotra.energy.extension.dipToPx
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.alarm_audio_time_dialog.*

class AlarmAudioTimeDialog : BottomDialogFragment() {
    private var type = 0
    private var interval = 0
    private var hour = 0
    private var minute = 0
    private var onSave: ((time: String) -> Unit)? = null
    private val hourStringArray = arrayListOf<String>()
    private val minuteStringArray = arrayListOf<String>()
    private var time = ""
    private val intervalRange = 1..120
    private val minuteRange = 0..59
    private val hourRange = 0..23

    companion object {
        fun newInstance(
            type: Int, time: String = "", interval: Int = 5, onSave: (time: String) -> Unit
        ): AlarmAudioTimeDialog {
            val fragment = AlarmAudioTimeDialog()
            fragment.onSave = onSave
            fragment.arguments = bundleOf(
                Pair("key_type", type),
                Pair("key_time", time),
                Pair("key_interval", interval)
            )
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.alarm_audio_time_dialog

    override fun setWindowLayout() {
        super.setWindowLayout()
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            decorView.setBackgroundResource(R.drawable.shape_setting_dialog_top)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        type = arguments?.getInt("key_type") ?: 0
        // The "8:0" fallback applies only when there are no arguments; newInstance's default time
        // is "", which skips parsing below and leaves the wheels at 00:00.
        time = arguments?.getString("key_time") ?: "8:0"
        interval = arguments?.getInt("key_interval") ?: 5

        if (time.isNotEmpty()) {
            // For "7:30", hour becomes 7 and minute becomes 30; toInt throws if either part is not
            // a number.
            time.split(":").run {
                hour = this[0].toInt()
                minute = this[1].toInt()
            }
        }

        setupWheels()
        initListeners()
    }

    private fun initListeners() {
        btnCancel.click { this.dismiss() }
        btnSave.click {
            when (type) {
                2 -> {
                    // The interval wheel starts at 1, so index 4 is reported as "5".
                    onSave?.invoke("${wvMinute.currentItem + intervalRange.first}")
                }

                else -> {
                    // Both time ranges start at 0, so the wheel indices are the hour and minute
                    // values, written without padding (for example "8:5"), which is the form the
                    // parsing above reads back.
                    onSave?.invoke("${wvHour.currentItem}:${wvMinute.currentItem}")
                }
            }
            this.dismiss()
        }
    }

    private fun setupHourWheel() {
        // Fills the list with "00" to "23" in order, so index and hour value are the same.
        hourRange.forEach { hourStringArray.add(String.format("%02d", it)) }
        wvHour.run {
            isCyclic = true
            adapter = com.bigkoo.pickerview.adapter.ArrayWheelAdapter(hourStringArray)
            currentItem = hour
            setShowItemCount(5)

            // In time mode the hour wheel aligns right and the minute wheel aligns left, each with
            // the same 27dp offset.
            if (type != 2) {
                gravity = Gravity.RIGHT
                setMarginOffset(dipToPx(27F).toInt())
            }
        }
    }

    private fun setupMinuteWheel(mode: Int) {
        // mode 2 picks an interval in minutes instead of the minute of a clock time
        val range = if (mode == 2) intervalRange else minuteRange
        // An interval of 5 gives position 4, and a value below 1 is held at position 0.
        val position = if (mode == 2) {
            (interval - range.first).coerceAtLeast(0)
        } else {
            minute
        }
        // Interval mode labels the wheel "01" to "120"; time mode labels it "00" to "59".
        range.forEach { minuteStringArray.add(String.format("%02d", it)) }
        wvMinute.run {
            isCyclic = true
            adapter = com.bigkoo.pickerview.adapter.ArrayWheelAdapter(minuteStringArray)
            currentItem = position
            setShowItemCount(5)

            if (mode != 2) {
                gravity = Gravity.LEFT
                setMarginOffset(dipToPx(27F).toInt())
            }
        }
    }

    // Any type other than 0, 1 or 2 leaves both wheels without an adapter.
    private fun setupWheels() {
        when (type) {
            0 -> {
                tvTitle.text = getString(R.string.lg_start_time)
                setupHourWheel()
                setupMinuteWheel(0)
            }

            1 -> {
                tvTitle.text = getString(R.string.lg_end_time)
                setupHourWheel()
                setupMinuteWheel(1)
            }

            2 -> {
                tvTitle.text = getString(R.string.lg_interval2)
                tvMinuteTip.visibility = View.VISIBLE
                wvHour.visibility = View.GONE
                setupMinuteWheel(2)
            }
        }
    }
}
