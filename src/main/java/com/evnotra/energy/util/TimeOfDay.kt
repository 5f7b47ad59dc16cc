/*
 * Tells which of four periods of the day the device's current local time falls in, each checked by
 * isBetween against today's clock times.
 */
package com.evnotra.energy.util

import java.util.Calendar

object TimeOfDay {

    fun isMorning(): Boolean {
        return isBetween("6:00","11:59")
    }

    fun isAfternoon(): Boolean {
        return isBetween("12:00","17:59")
    }

    fun isEvening(): Boolean {
        return isBetween("18:00","23:59")
    }

    fun isLateNight(): Boolean {
        return isBetween("0:00","5:59")
    }


    /**
     * 判断当前时间是否在指定的时间段之间
     */
    fun isBetween(begin:String, end: String): Boolean {
        // Both ends are inclusive: begin counts from second 0 and end runs through 59.999 seconds,
        // so 11:59:30 is morning and 12:00:00 is afternoon. A string without a colon returns
        // false, and a non-numeric part makes toInt throw.
        val beginTimeArr = begin.split(":")
        val endTimeArr = end.split(":")
        if (beginTimeArr.size < 2 || endTimeArr.size < 2) {
            return false
        }
        val beginCalendar = Calendar.getInstance()
        beginCalendar[Calendar.HOUR_OF_DAY] = beginTimeArr[0].toInt()
        beginCalendar[Calendar.MINUTE] = beginTimeArr[1].toInt()
        beginCalendar[Calendar.SECOND] = 0
        beginCalendar[Calendar.MILLISECOND] = 0

        val endCalendar = Calendar.getInstance()
        endCalendar[Calendar.HOUR_OF_DAY] = endTimeArr[0].toInt()
        endCalendar[Calendar.MINUTE] = endTimeArr[1].toInt()
        endCalendar[Calendar.SECOND] = 59
        endCalendar[Calendar.MILLISECOND] = 999

        val currentTime = Calendar.getInstance()
        // A range whose begin is later than its end, such as 22:00 to 2:00, never matches.
        return !currentTime.before(beginCalendar) && !currentTime.after(endCalendar)
    }

}
