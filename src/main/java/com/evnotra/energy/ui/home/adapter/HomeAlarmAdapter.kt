/*
 * Binds the home list of alarm configurations. Each row shows a bowl image, the formatted window
 * times, the interval and ring count, and the name with its repeat days. Toggling a row's switch
 * updates the item, schedules or cancels it through AlarmUtil and writes it back to the list in
 * PreferenceStore. Tapping the bowl passes that audio's URL to onBowlClick.
 */
package com.evnotra.energy.ui.home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.ui.alarm.AlarmClockHelper
import com.evnotra.energy.ui.alarm.AlarmUtil
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.util.ImageLoader
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.WeekDayNames
import com.evnotra.energy.widget.ShSwitchView
import com.yuanmo.energy.R
import java.util.Calendar
import kotlin.math.floor

class HomeAlarmAdapter : BaseRVAdapter<AlarmConfigEntity>() {

    var onBowlClick: (String) -> Unit = {}

    /**
     * Pads "H:M" text to two digits each, so "8:5" becomes "08:05"; text without a colon, or with
     * parts that are not numbers, throws.
     */
    private fun formatTime(time: String): String {
        return time.split(":").let {
            String.format("%02d:%02d", it[0].toInt(), it[1].toInt())
        }
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.home_alarm_item
    }

    override fun onBindHolder(holder: BaseRVAdapter.CustomViewHolder, position: Int) {
        val alarm = getData()[position]
        // audioId is used as a list index, so it must stay within the bounds of the audio list.
        val audio = AlarmClockHelper.getAlarmAudios()[alarm.audioId]

        holder.itemView.run {

            ImageLoader.loadImage(context, audio.bowlResId, findViewById<ImageView>(R.id.ivBowl))
            findViewById<TextView>(R.id.tvStartTime).text = formatTime(alarm.startTime)
            findViewById<TextView>(R.id.tvEndTime).text = formatTime(alarm.endTime)
            findViewById<TextView>(R.id.tvInterval).text = context.getString(R.string.lg_alarm_interval, alarm.intervalTime.toString(), alarm.bellRingCount.toString())
            findViewById<TextView>(R.id.tvRepeatDay).text = String.format("%s，%s", alarm.alarmName, formatRepeatDays(alarm.repeatDate))
            findViewById<ShSwitchView>(R.id.switchAlarm).run {
                setOnSwitchStateChangeListener { isOpen, _ ->
                    alarm.isOpen = isOpen
                    getData()[position] = alarm
                    if (isOpen) {
                        // The trigger date is computed before scheduling, so AlarmUtil sees the
                        // updated notRepeatDate.
                        computeNextTrigger(alarm)
                        AlarmUtil.scheduleAlarm(alarm)
                    } else {
                        AlarmUtil.cancelAlarm(alarm.id)
                    }
                    val configs = PreferenceStore.alarmConfigs
                    // The stored copy is found with indexOf, so matching relies on the entity's
                    // equality; if nothing matches, the list is saved back unchanged.
                    val index = configs.indexOf(alarm)
                    if (index != -1) {
                        configs[index] = alarm
                    }
                    PreferenceStore.alarmConfigs = configs
                }
                setOn(alarm.isOpen)
            }
            findViewById<ImageView>(R.id.ivBowl).setOnClickListener {
                onBowlClick(audio.audioUrl)
            }
        }
    }

    private fun formatRepeatDays(repeatDate: String): String {
        // Empty text means no repeat; otherwise comma-separated day numbers become names, so
        // "1,3,5" gives three names joined by spaces, and seven entries give the everyday label.
        return if (repeatDate.isEmpty())
            context.getString(R.string.lg_no_repeat)
        else {
            val days = repeatDate.split(",")
            if (days.isEmpty()) {
                return context.getString(R.string.lg_no_repeat)
            }
            if (days.size == 7) {
                return context.getString(R.string.lg_everyday)
            }
            return days.map { WeekDayNames.getWeekDayName(it.toInt()) }.joinToString(" ")
        }
    }

    // Only alarms without repeat days get a trigger date: today, or tomorrow once the window has passed
    private fun computeNextTrigger(entity: AlarmConfigEntity) {
        if (entity.repeatDate.isNotEmpty()) {
            return
        }
        val startCal = Calendar.getInstance()
        val endCal = Calendar.getInstance()

        val (startH, startM) = entity.startTime.split(":").let {
            it[0].toInt() to it[1].toInt()
        }
        startCal[Calendar.HOUR_OF_DAY] = startH
        startCal[Calendar.MINUTE] = startM
        startCal[Calendar.SECOND] = 0
        val (endH, endM) = entity.endTime.split(":").let {
            it[0].toInt() to it[1].toInt()
        }
        endCal[Calendar.HOUR_OF_DAY] = endH
        endCal[Calendar.MINUTE] = endM
        endCal[Calendar.SECOND] = 0

        val interval = entity.intervalTime
        val now = System.currentTimeMillis()

        // Counts the whole intervals elapsed since today's start and adds one. With start 08:00,
        // end 09:00, interval 15 and the time now 08:20, 20/15 floors to 1, giving offset 2 and
        // 08:30, which is inside the window, so today is kept. At 09:10, 70/15 floors to 4, giving
        // offset 5 and 09:15, past the end, so tomorrow is stored. At 07:50, floor(-0.67) is -1,
        // giving offset 0 and 08:00.
        val offset = (floor((now - startCal.timeInMillis).toFloat() / 60000 / interval) + 1).toInt()

        startCal.add(Calendar.MINUTE, offset * interval)

        if (startCal.timeInMillis > endCal.timeInMillis) {
            val nextDay = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, 1)
            }
            // The stored value is the current time of day moved one day ahead, not the computed
            // slot.
            entity.notRepeatDate = nextDay.timeInMillis
        } else {
            entity.notRepeatDate = Calendar.getInstance().timeInMillis
        }
    }
}
