package com.evnotra.energy.alarm

import android.app.AlarmManager
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.TestSupport
import com.evnotra.energy.state.Code
import com.evnotra.energy.ui.alarm.AlarmUtil
import com.evnotra.energy.util.PreferenceStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Set-up shared by the alarm tests: static state of the app reset, clock and time zone under control. */
object AlarmTestSupport {
    private val startZone: TimeZone = TimeZone.getDefault()

    val app get() = RuntimeEnvironment.getApplication()

    private val alarmManager get() = app.getSystemService(AlarmManager::class.java)

    /** Call in @Before: a clean store with the policy agreed, AlarmUtil pointed at this test's AlarmManager. */
    fun setUp() {
        // PreferenceStore keeps the preferences of the first app of the JVM: empty them.
        PreferenceStore.resetPreferences()
        PreferenceStore.clearMachineConfig()
        PreferenceStore.setAgreePolicy(true)
        PreferenceStore.setHasShowHomeListGuide(true)
        PreferenceStore.setBatteryAlertShown(true)
        EnergyApplication.players.clear()
        // AlarmUtil's lazy AlarmManager comes from the first app: give it this app's.
        val lazy = AlarmUtil::class.java.getDeclaredField("alarmManager\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, alarmManager)
        TestSupport.playAnySound()
        TestSupport.enableClicks()
    }

    /** Call in @After. */
    fun tearDown() {
        TimeZone.setDefault(startZone)
        TestSupport.resetEventBus()
    }

    fun scheduled(): List<ShadowAlarmManager.ScheduledAlarm> = shadowOf(alarmManager).scheduledAlarms

    fun requestCodes() = scheduled().map { shadowOf(it.operation).requestCode }.sorted()

    /** The time the alarm with [alarmId] is scheduled at, or null. */
    fun triggerOf(alarmId: Int) =
        scheduled().singleOrNull { shadowOf(it.operation).requestCode == alarmId + 1000 }?.triggerAtTime

    /** Shifts the default time zone so that the local clock now reads [weekDay] (Calendar.SUNDAY..) [hour]:[minute]:00. */
    fun setLocalNow(weekDay: Int, hour: Int, minute: Int) {
        val now = System.currentTimeMillis()
        val wall = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = now
            set(Calendar.DAY_OF_WEEK, weekDay)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
        }
        TimeZone.setDefault(SimpleTimeZone((wall.timeInMillis - now).toInt(), "test"))
    }

    /** Minutes from today's local midnight to [millis]. */
    fun minutesFromToday(millis: Long) = Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        (millis - timeInMillis) / 60_000
    }

    fun idle() = ShadowLooper.idleMainLooper()

    /** Records the Code events posted on the app's EventBus. */
    class CodeCatcher {
        val codes = mutableListOf<Int>()

        init {
            EventBus.getDefault().register(this)
        }

        @Subscribe
        fun onCode(code: Code) {
            codes += code.value
        }
    }
}
