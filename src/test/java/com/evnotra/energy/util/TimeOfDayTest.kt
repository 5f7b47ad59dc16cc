package com.evnotra.energy.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeOfDayTest {
    @Test
    fun exactlyOnePeriodHoldsNow() {
        val periods = listOf(TimeOfDay.isMorning(), TimeOfDay.isAfternoon(), TimeOfDay.isEvening(), TimeOfDay.isLateNight())
        assertEquals(1, periods.count { it })
    }
}
