/*
 * Holds the built-in alarm sounds and the default alarm settings. Three arrays of images, raw
 * audio files and display names are read with the same index. They are combined once, lazily, into
 * a list of audio entries, and getAlarmAudios returns that same list on every call.
 * createDefaultAlarms builds a fresh weekday and weekend pair on each call.
 */
package com.evnotra.energy.ui.alarm

import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.ui.alarm.entity.AlarmAudioEntity
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.yuanmo.energy.R

object AlarmClockHelper {
    /**
     * The order must match audioResIds and bowlNames, because entry i takes its image, sound and
     * name from index i of each array.
     */
    private val bowlImgResIds by lazy {
        arrayOf(
            R.drawable.bowl_picture_ombu,
            R.drawable.bowl_picture_kalo,
            R.drawable.bowl_picture_pahada,
            R.drawable.bowl_picture_dengze,
            R.drawable.bowl_picture_sakya,
            R.drawable.bowl_picture_gong_hanchi,
            R.drawable.bowl_picture_kangse
        )
    }

    private val audioResIds by lazy {
        arrayOf(
            R.raw.alarm_ombu,
            R.raw.alarm_kalo,
            R.raw.alarm_pahada,
            R.raw.alarm_dengze,
            R.raw.alarm_sakya,
            R.raw.alarm_gong_hanchi,
            R.raw.alarm_kangse
        )
    }

    private val bowlNames by lazy {
        arrayOf("OMBU", "KAIO", "PAHADA", "DENGZE", "SAKYA", "GONG HANCHI", "KANGSE")
    }

    private val alarmAudioList by lazy {
        arrayListOf<AlarmAudioEntity>().apply {
            audioResIds.indices.forEach { i ->
                add(AlarmAudioEntity(i, bowlImgResIds[i], "rawresource:///${audioResIds[i]}", bowlNames[i]))
            }
        }
    }

    /**
     * Returns the shared, mutable list, so any change a caller makes is seen by every later
     * caller.
     */
    fun getAlarmAudios() = alarmAudioList

    /**
     * Builds a new list on each call with fixed ids. In repeatDate, 0 and 6 are the weekend days,
     * going by the names.
     */
    fun createDefaultAlarms() = arrayListOf<AlarmConfigEntity>().apply {
        val weekdayAlarm = AlarmConfigEntity(
            id = 100001,
            repeatDate = "1,2,3,4,5",
            alarmName = EnergyApplication.mContext.getString(R.string.lg_default_name_weekday)
        )
        add(weekdayAlarm)

        val weekendAlarm = AlarmConfigEntity(
            id = 100002,
            repeatDate = "0,6",
            alarmName = EnergyApplication.mContext.getString(R.string.lg_default_name_weekend)
        )
        add(weekendAlarm)
    }
}
