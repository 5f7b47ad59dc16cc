/*
 * Tests the alarm list on MainActivity. The activity starts from the store that
 * AlarmTestSupport.setUp or the test itself prepared. The tests tap rows, the switch, the swipe
 * menu's delete and the add controls, then check PreferenceStore, the scheduled request codes and
 * the count text. Code events posted on the default EventBus make the screen reload or scroll, so
 * the tests post them directly. Activities the screen starts are read back as intents from the
 * shadow, not launched.
 */
package com.evnotra.energy.alarm

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnotra.energy.alarm.AlarmTestSupport.idle
import com.evnotra.energy.alarm.AlarmTestSupport.requestCodes
import com.evnotra.energy.state.Code
import com.evnotra.energy.ui.alarm.AlarmClockEditActivity
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.energy.util.PreferenceStore
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yuanmo.energy.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The alarm list of the main screen (HomeFragment, HomeAlarmAdapter). */
@RunWith(RobolectricTestRunner::class)
class AlarmListTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AlarmTestSupport.setUp()
    }

    @After
    fun tearDown() = AlarmTestSupport.tearDown()

    private fun startMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idle() runs the list loading that the start posted to the main looper.
        idle()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !! then
     * fails the test.
     */
    private fun row(position: Int) = main.findViewById<SwipeRecyclerView>(R.id.rvAlarm).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * nextStartedActivity removes the intent it returns, and gives null if nothing was started
     * since the last call.
     */
    private fun startedActivity() = shadowOf(main).nextStartedActivity

    private fun ids() = PreferenceStore.alarmConfigs.map { it.id }

    @Test
    fun listShowsTheDefaultsOpensSwitchesAndDeletesAlarms() {
        startMain()
        // the policy is agreed, so the open alarms are scheduled (on a background thread)
        for (i in 1..100) if (requestCodes() != listOf(101001, 101002)) Thread.sleep(50).also { idle() }
        // Both default alarms are scheduled under their id plus 1000.
        assertEquals(listOf(101001, 101002), requestCodes())
        assertEquals(main.getString(R.string.lg_alarm_count, "2"), text(R.id.tvAlarmCount))
        val weekdayRow = row(0).findViewById<TextView>(R.id.tvRepeatDay).text.toString()
        val weekendRow = row(1).findViewById<TextView>(R.id.tvRepeatDay).text.toString()
        // The row text is passed as the assertion message, so a failure shows what the row said.
        assertTrue(weekdayRow, weekdayRow.startsWith(main.getString(R.string.lg_default_name_weekday)))
        assertTrue(weekendRow, weekendRow.startsWith(main.getString(R.string.lg_default_name_weekend)))
        // The defaults repeat on weekdays 1 to 5 and on weekend days 0 and 6.
        assertEquals(listOf("1,2,3,4,5", "0,6"), PreferenceStore.alarmConfigs.map { it.repeatDate })

        // tap: the editor opens on that alarm
        row(0).performClick()
        val edit = startedActivity()
        assertEquals(AlarmClockEditActivity::class.java.name, edit.component!!.className)
        // The editor receives the whole entity as a serializable extra under "extra_alarm_config".
        assertEquals(100001, (edit.getSerializableExtra("extra_alarm_config") as AlarmConfigEntity).id)

        // the switch saves the alarm and cancels or schedules it
        row(1).findViewById<View>(R.id.switchAlarm).performClick()
        // Switching off stores isOpen false and cancels code 101002 at once, while 101001 stays.
        assertFalse(PreferenceStore.alarmConfigs[1].isOpen)
        assertEquals(listOf(101001), requestCodes())
        row(1).findViewById<View>(R.id.switchAlarm).performClick()
        assertTrue(PreferenceStore.alarmConfigs[1].isOpen)
        assertEquals(listOf(101001, 101002), requestCodes())

        // the swipe menu's delete
        row(0).findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0).performClick()
        // Delete removes the alarm from the store and cancels its code, so only 100002 and 101002
        // are left.
        assertEquals(listOf(100002), ids())
        assertEquals(listOf(101002), requestCodes())
        // The count text is compared literally here, as it reads in the test locale.
        assertEquals("Alarms: 1", text(R.id.tvAlarmCount))
    }

    @Test
    fun addStopsAtTenAlarmsAndAnEmptyListShowsTheAddRow() {
        // Ten alarms with ids 1 to 10 reach the add limit.
        PreferenceStore.alarmConfigs = MutableList(10) { AlarmConfigEntity(id = it + 1) }
        startMain()
        main.findViewById<View>(R.id.ivAlarmEdit).performClick()
        assertEquals(main.getString(R.string.lg_error_alarm_count), ShadowToast.getTextOfLatestToast())
        // A refused add shows the lg_error_alarm_count toast and starts no activity.
        assertNull(startedActivity())
        // the Code event scrolls to its position
        val rows = main.findViewById<SwipeRecyclerView>(R.id.rvAlarm).layoutManager as LinearLayoutManager
        // Not all ten rows fit on the screen at first.
        assertTrue(rows.findLastVisibleItemPosition() < 9)
        EventBus.getDefault().post(Code(9))
        // The looper is advanced two seconds of clock time, so that delayed scrolling work also
        // runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(rows.findLastVisibleItemPosition() >= 9)

        // The limit is read from the store at click time, so nine stored alarms let the editor
        // open.
        PreferenceStore.alarmConfigs = MutableList(9) { AlarmConfigEntity(id = it + 1) }
        idle()
        main.findViewById<View>(R.id.ivAlarmEdit).performClick()
        assertEquals(AlarmClockEditActivity::class.java.name, startedActivity().component!!.className)

        // the Code event reloads the list
        PreferenceStore.alarmConfigs = mutableListOf()
        EventBus.getDefault().post(Code(0))
        // The reload runs during post, before the looper is idled, so the zero count and the empty
        // view are already shown here.
        assertEquals(main.getString(R.string.lg_alarm_count, "0"), text(R.id.tvAlarmCount))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvEmpty).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rvAlarm).visibility)
        idle()
        // An empty list shows the llyAdd row in place of the list, and tapping it opens the
        // editor.
        main.findViewById<View>(R.id.llyAdd).performClick()
        assertEquals(AlarmClockEditActivity::class.java.name, startedActivity().component!!.className)
    }
}
