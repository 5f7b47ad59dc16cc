package com.evnotra.energy.util

import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Weekday names in the device language. Day codes follow the repeatDate format ("1,2,3,4,5" is
 * Monday to Friday): 0 is Sunday, 1 Monday, up to 6 for Saturday.
 */
object WeekDayNames {

    /** The seven names, index 0 = Sunday. */
    fun getWeekDayNames(): List<String> {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        return (Calendar.SUNDAY..Calendar.SATURDAY).map { names[it] }
    }

    fun getWeekDayName(day: Int): String = getWeekDayNames()[day]
}
