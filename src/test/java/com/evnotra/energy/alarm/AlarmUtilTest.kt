/*
 * Checks where AlarmUtil.scheduleAlarm puts an alarm that starts at 10:00 and ends at a chosen
 * time. Each check sets the local clock with setLocalNow, schedules the alarm, and reads the
 * trigger back from the shadow AlarmManager as minutes from that day's midnight. The tests cover
 * every-day repeats, chosen days, one-time alarms tied to the day of notRepeatDate, and the
 * request code of id plus 1000 that cancelAlarm relies on.
 */
package com.evnotra.energy.alarm

import android.util.SparseArray
import com.evnotra.energy.alarm.AlarmTestSupport.setLocalNow
import com.evnotra.energy.alarm.AlarmTestSupport.triggerOf
import com.evnotra.energy.receiver.AlarmReceiver
import com.evnotra.energy.ui.alarm.AlarmUtil
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.util.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar.FRIDAY
import java.util.Calendar.SATURDAY
import java.util.Calendar.SUNDAY
import java.util.Calendar.WEDNESDAY

/** AlarmUtil's next ring time (read back from the AlarmManager it schedules on) and its request codes. */
@RunWith(RobolectricTestRunner::class)
class AlarmUtilTest {
    @Before
    fun setUp() = AlarmTestSupport.setUp()

    @After
    fun tearDown() = AlarmTestSupport.tearDown()

    /**
     * Id 7 gives request code 1007. The default end is 18:00, and the time strings use unpadded
     * minutes.
     */
    private fun alarm(repeat: String, end: String = "18:0", notRepeatDate: Long = 0) =
        AlarmConfigEntity(id = 7, startTime = "10:0", endTime = end, repeatDate = repeat, notRepeatDate = notRepeatDate)

    /** Minutes from today's midnight to [hour]:[minute] [days] days on. */
    private fun day(days: Int, hour: Int, minute: Int) = days * 1440L + hour * 60 + minute

    /** Schedules [alarm] at the local [weekDay] [hour]:[minute]; the ring time as minutes from that day's midnight, or null. */
    private fun ringAt(alarm: AlarmConfigEntity, weekDay: Int, hour: Int, minute: Int): Long? {
        setLocalNow(weekDay, hour, minute)
        // The alarm is cancelled first, because triggerOf uses singleOrNull and would give null if
        // two alarms held code 1007.
        AlarmUtil.cancelAlarm(alarm.id)
        AlarmUtil.scheduleAlarm(alarm)
        // The result is null when nothing is scheduled for the alarm.
        return triggerOf(alarm.id)?.let { AlarmTestSupport.minutesFromToday(it) }
    }

    @Test
    fun everyDayRingsInTheWindowOrAtTheNextStart() {
        val everyDay = alarm("0,1,2,3,4,5,6")
        assertEquals(day(0, 10, 0), ringAt(everyDay, WEDNESDAY, 9, 0))
        // Inside the window the ring falls on the next 5-minute step from 10:00, so 10:07 gives
        // 10:10.
        assertEquals(day(0, 10, 10), ringAt(everyDay, WEDNESDAY, 10, 7))
        // The end time itself still rings: 17:58 gives 18:00.
        assertEquals(day(0, 18, 0), ringAt(everyDay, WEDNESDAY, 17, 58))
        // With the end at 17:59, the next step (18:00) is past the end, so the ring moves to 10:00
        // tomorrow.
        assertEquals(day(1, 10, 0), ringAt(alarm("0,1,2,3,4,5,6", end = "17:59"), WEDNESDAY, 17, 58))
        // After the window on Saturday the ring goes to Sunday, which is also a repeat day.
        assertEquals(day(1, 10, 0), ringAt(everyDay, SATURDAY, 18, 30))
    }

    @Test
    fun chosenDaysRingOnTheNextChosenDayAcrossTheWeekEnd() {
        val weekend = alarm("0,6")
        assertEquals(day(0, 10, 0), ringAt(weekend, SATURDAY, 9, 0))
        assertEquals(day(0, 12, 5), ringAt(weekend, SATURDAY, 12, 1))
        assertEquals(day(1, 10, 0), ringAt(weekend, SATURDAY, 19, 0))
        // After Sunday's window the next weekend day is Saturday, 6 days on.
        assertEquals(day(6, 10, 0), ringAt(weekend, SUNDAY, 19, 0))
        assertEquals(day(1, 10, 0), ringAt(weekend, FRIDAY, 12, 0))
        // From Friday evening the weekday alarm skips to Monday, 3 days on.
        assertEquals(day(3, 10, 0), ringAt(alarm("1,2,3,4,5"), FRIDAY, 19, 0))
        // a single chosen day, today, after its window: next week, not today's past start
        assertEquals(day(7, 10, 0), ringAt(alarm("3"), WEDNESDAY, 19, 0))
        // When today's window has no step left, a single chosen day moves a full week on.
        assertEquals(day(7, 10, 0), ringAt(alarm("3", end = "17:59"), WEDNESDAY, 17, 58))
    }

    @Test
    fun oneTimeAlarmRingsTodayOrTomorrowAndSwitchesOffAfterItsWindow() {
        // The day of notRepeatDate, given in milliseconds, is the only day a one-time alarm rings.
        val now = System.currentTimeMillis()
        assertEquals(day(0, 10, 0), ringAt(alarm("", notRepeatDate = now), WEDNESDAY, 9, 0))
        assertEquals(day(0, 10, 10), ringAt(alarm("", notRepeatDate = now), WEDNESDAY, 10, 7))
        // A date tomorrow gives 10:00 tomorrow, even at 19:00 today.
        assertEquals(day(1, 10, 0), ringAt(alarm("", notRepeatDate = now + 86_400_000), WEDNESDAY, 19, 0))
        assertEquals(day(2, 10, 0), ringAt(alarm("", notRepeatDate = now + 2 * 86_400_000), WEDNESDAY, 19, 0))
        // A date already past schedules nothing.
        assertNull(ringAt(alarm("", notRepeatDate = now - 86_400_000), WEDNESDAY, 9, 0))

        val todayOnly = alarm("", notRepeatDate = now)
        // The alarm is stored at index 1, so its switch-off can be read back from the store.
        PreferenceStore.alarmConfigs = mutableListOf(AlarmConfigEntity(id = 3), todayOnly)
        val codes = AlarmTestSupport.CodeCatcher().codes
        assertNull(ringAt(todayOnly, WEDNESDAY, 18, 30))
        assertFalse(PreferenceStore.alarmConfigs[1].isOpen)
        // Past the window on its own day, the alarm is switched off in the store and a Code event
        // with value 1 is posted.
        assertEquals(listOf(1), codes)
        // saved after the window the evening before: switched off after today's window, not rung again tomorrow
        assertNull(ringAt(alarm("", notRepeatDate = now + 1_800_000), WEDNESDAY, 18, 30))
    }

    @Test
    fun requestCodeIsTheAlarmIdPlus1000() {
        AlarmUtil.scheduleAlarm(alarm("0,6"))
        AlarmUtil.scheduleAlarm(AlarmConfigEntity(id = 8))
        // Ids 7 and 8 are scheduled under codes 1007 and 1008.
        assertEquals(listOf(1007, 1008), AlarmTestSupport.requestCodes())
        val intent = shadowOf(AlarmTestSupport.scheduled().first { shadowOf(it.operation).requestCode == 1007 }.operation).savedIntent
        assertEquals(AlarmReceiver.ALARM_ACTION, intent.action)
        // The broadcast carries the request code as EXTRA_TASK_ID.
        assertEquals(1007, intent.getIntExtra(AlarmReceiver.EXTRA_TASK_ID, 0))

        AlarmUtil.cancelAlarm(7)
        assertEquals(listOf(1008), AlarmTestSupport.requestCodes())
        // after a restart AlarmUtil's map is empty: cancel still finds the alarm
        (AlarmUtil::class.java.getDeclaredField("pendingIntents").apply { isAccessible = true }.get(null) as SparseArray<*>).clear()
        // With AlarmUtil's map cleared, cancelAlarm(8) still removes code 1008.
        AlarmUtil.cancelAlarm(8)
        assertEquals(listOf<Int>(), AlarmTestSupport.requestCodes())
    }
}
