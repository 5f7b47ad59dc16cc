/*
 * Drives the alarm editor through Robolectric. Each test opens AlarmClockEditActivity, with an
 * optional AlarmConfigEntity in the "extra_alarm_config" extra. It then clicks rows that show
 * dialog fragments, turns their wheels or edits their fields, and reads the results back from the
 * row texts, PreferenceStore and the AlarmManager through AlarmTestSupport. Every click is
 * followed by running the main looper, so dialogs and saves have finished before the next
 * assertion. The last test binds the repeat adapter on its own, without the activity.
 */
package com.evnotra.energy.alarm

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evnotra.energy.alarm.AlarmTestSupport.idle
import com.evnotra.energy.alarm.AlarmTestSupport.requestCodes
import com.evnotra.energy.ui.alarm.AlarmClockEditActivity
import com.evnotra.energy.ui.alarm.adapter.AlarmAudioAdapter
import com.evnotra.energy.ui.alarm.adapter.AlarmRepeatAdapter
import com.evnotra.energy.ui.alarm.entity.AlarmRepeatEntity
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.WeekDayNames
import com.evnotra.energy.widget.AlarmConfigView
import com.evnotra.energy.widget.picker.WheelView
import com.yuanmo.energy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.Calendar.WEDNESDAY

/** The alarm editor (AlarmClockEditActivity) with its dialogs, bowl pager and save. */
@RunWith(RobolectricTestRunner::class)
class AlarmEditTest {
    private lateinit var edit: AlarmClockEditActivity

    @Before
    fun setUp() = AlarmTestSupport.setUp()

    @After
    fun tearDown() = AlarmTestSupport.tearDown()

    /**
     * With no alarm the extra is null, and the editor opens for a new alarm.
     */
    private fun open(alarm: AlarmConfigEntity? = null) {
        val intent = Intent(AlarmTestSupport.app, AlarmClockEditActivity::class.java).putExtra("extra_alarm_config", alarm)
        // setup() takes the activity through create, start and resume, so its views exist before
        // any lookup.
        edit = Robolectric.buildActivity(AlarmClockEditActivity::class.java, intent).setup().get()
    }

    /**
     * idle() after the click lets posted work run, such as a dialog fragment being shown, before
     * the caller searches for it.
     */
    private fun click(id: Int) = edit.findViewById<View>(id).performClick().also { idle() }

    private fun right(id: Int) = edit.findViewById<AlarmConfigView>(id).rightText

    /** Clicks [row] of the editor and returns the view of the dialog it shows under [tag]. */
    private fun dialog(row: Int, tag: String): View {
        click(row)
        // The cast fails if no fragment has this tag, and requireView throws if it has no view, so
        // a dialog that was never shown fails the test here.
        return (edit.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun View.wheel(id: Int) = findViewById<WheelView>(id)

    /**
     * The name dialog confirms with R.id.tvRight, so that caller passes it; the other dialogs use
     * btnSave.
     */
    private fun View.save(id: Int = R.id.btnSave) = findViewById<View>(id).performClick().also { idle() }

    @Test
    fun dialogsEditTheAlarmAndSaveSchedulesIt() {
        // The clock is set to a known Wednesday morning, so the schedule checked after the save is
        // fixed.
        AlarmTestSupport.setLocalNow(WEDNESDAY, 9, 0)
        val played = mutableListOf<ShadowMediaPlayer>()
        // Every MediaPlayer created is kept, so the last entry is the one the bowl pager started.
        ShadowMediaPlayer.setCreateListener { _, player -> played += player }
        // The catcher registers before open(), so it records the Code event the save posts.
        val codes = AlarmTestSupport.CodeCatcher().codes
        open()

        dialog(R.id.tvStartTime, "AlarmAudioTimeDialog").run {
            // The start-time wheels of a new alarm open at hour item 10 and minute item 0.
            assertEquals(listOf(10, 0), listOf(wheel(R.id.wvHour).currentItem, wheel(R.id.wvMinute).currentItem))
            wheel(R.id.wvHour).currentItem = 11
            save()
        }
        assertEquals("11:00", edit.findViewById<TextView>(R.id.tvStartTime).text.toString())
        dialog(R.id.acvPlaybackInterval, "AlarmAudioTimeDialog").run {
            assertEquals(4, wheel(R.id.wvMinute).currentItem)
            // The interval shown is the wheel item plus one: item 4 is the default, and item 9
            // gives "10".
            wheel(R.id.wvMinute).currentItem = 9
            save()
        }
        assertEquals(edit.getString(R.string.lg_interval_unit, "10"), right(R.id.acvPlaybackInterval))
        dialog(R.id.acvBellCount, "BellRingCountDialog").run {
            assertEquals(0, wheel(R.id.wvCount).currentItem)
            // The count wheel also counts from one: item 2 shows as 3 strikes and is saved as
            // bellRingCount 3.
            wheel(R.id.wvCount).currentItem = 2
            save()
        }
        assertEquals("3" + edit.getString(R.string.lg_strike), right(R.id.acvBellCount))
        dialog(R.id.acvRepeatDate, "AlarmRepeatDialog").run {
            val days = findViewById<RecyclerView>(R.id.rvDate)
            // Rows 0 to 6 stand for day numbers 0 to 6. Row 3 is the Wednesday row, and unchecking
            // it leaves 0,1,2,4,5,6, so all seven days start checked.
            val wednesday = days.findViewHolderForAdapterPosition(3)!!.itemView
            assertTrue(wednesday.findViewById<CheckBox>(R.id.cbDate).isChecked)
            wednesday.performClick()
            save()
        }
        assertEquals(listOf(0, 1, 2, 4, 5, 6).joinToString(" ") { WeekDayNames.getWeekDayName(it) }, right(R.id.acvRepeatDate))
        dialog(R.id.acvAlarmName, "AlarmNameDialog").run {
            assertEquals("Alarm 1", findViewById<EditText>(R.id.etName).text.toString())
            findViewById<EditText>(R.id.etName).setText("Morning")
            save(R.id.tvRight)
        }
        assertEquals("Morning", right(R.id.acvAlarmName))
        dialog(R.id.acvAlarmName, "AlarmNameDialog").run {
            assertEquals("Morning", findViewById<EditText>(R.id.etName).text.toString())
            // When the name is emptied, the row falls back to the prefix string followed by the
            // number 1.
            findViewById<EditText>(R.id.etName).setText("")
            save(R.id.tvRight)
        }
        assertEquals(edit.getString(R.string.lg_alarm_prefix) + "1", right(R.id.acvAlarmName))

        // the bowl pager plays the chosen bowl; with no bowls yet it has no rows
        assertEquals(0, AlarmAudioAdapter().itemCount)
        // The pager page is the bowl number plus 2. Page 5 plays R.raw.alarm_dengze, and the save
        // stores audioId 3.
        edit.findViewById<ViewPager2>(R.id.vpAudio).setCurrentItem(3 + 2, false)
        idle()
        val bowl3 = Uri.parse("android.resource://${edit.packageName}/${R.raw.alarm_dengze}")
        assertEquals(DataSource.toDataSource(edit, bowl3), played.last().dataSource)
        // isReallyPlaying is the shadow's own state, so it shows whether start() actually ran on
        // that player.
        assertTrue(played.last().isReallyPlaying)

        // Saving writes the store, schedules the alarm and posts a Code event, all before the
        // looper is idled.
        click(R.id.ivSave)
        // The new alarm takes id 1 from the serial number and goes after the two defaults. The
        // serial number then moves on to 2.
        assertEquals(listOf(100001, 100002, 1), PreferenceStore.alarmConfigs.map { it.id })
        assertEquals(2, PreferenceStore.alarmSerialNumber)
        PreferenceStore.alarmConfigs.last().run {
            // Times are stored as hour:minute without zero padding ("11:0"). The repeat days are
            // stored as a comma list, and saving switches the alarm on.
            assertEquals(listOf("11:0", "0,1,2,4,5,6", "Alarm 1", 10, 3, 3, true), listOf(startTime, repeatDate, alarmName, intervalTime, bellRingCount, audioId, isOpen))
        }
        // Wednesday is off: Thursday 11:00
        assertEquals(1440L + 11 * 60, AlarmTestSupport.minutesFromToday(AlarmTestSupport.triggerOf(1)!!))
        // The save posts exactly one Code event, with value 2.
        assertEquals(listOf(2), codes)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun saveNeedsTheStartBeforeTheEnd() {
        // The start must be strictly before the end. A reversed pair, an equal pair and a
        // one-minute reversal are all refused.
        for ((start, end) in listOf("18:0" to "10:0", "10:30" to "10:30", "10:31" to "10:30")) {
            open(AlarmConfigEntity(id = 100001, startTime = start, endTime = end))
            click(R.id.ivSave)
            assertEquals(edit.getString(R.string.lg_error_time), ShadowToast.getTextOfLatestToast())
            assertFalse(edit.isFinishing)
            // A refused save leaves the stored weekday default ("1,2,3,4,5") unchanged, keeps the
            // editor open and schedules nothing.
            assertEquals("1,2,3,4,5", PreferenceStore.alarmConfigs[0].repeatDate)
            assertEquals(listOf<Int>(), requestCodes())
        }
        // A single minute between start and end is enough for the save to go through.
        for ((start, end) in listOf("9:59" to "10:0", "10:0" to "10:1")) {
            // The alarm is passed in with isOpen false, yet the store then holds true, so saving
            // an edited alarm also switches it on.
            open(AlarmConfigEntity(id = 100001, startTime = start, endTime = end, isOpen = false))
            click(R.id.ivSave)
            assertTrue(edit.isFinishing)
            // an edited alarm keeps its place and takes no new serial number
            assertEquals(listOf(100001, 100002), PreferenceStore.alarmConfigs.map { it.id })
            assertEquals(listOf(start, true), PreferenceStore.alarmConfigs[0].run { listOf(startTime, isOpen) })
            assertEquals(1, PreferenceStore.alarmSerialNumber)
            // Only the saved alarm is scheduled, under id 100001 plus 1000.
            assertEquals(listOf(101001), requestCodes())
        }
        // configs equal by id hash alike
        assertTrue(hashSetOf(AlarmConfigEntity(id = 100001)).contains(PreferenceStore.alarmConfigs[0]))
    }

    @Test
    fun aReboundRepeatRowLeavesTheDayItShowedBefore() {
        // Row 0 holds an unchecked "Sun" and row 1 a checked "Mon".
        val adapter = AlarmRepeatAdapter()
        adapter.setData(listOf(AlarmRepeatEntity("Sun", false), AlarmRepeatEntity("Mon", true)))
        val row = adapter.onCreateViewHolder(FrameLayout(AlarmTestSupport.app), 0)
        adapter.onBindViewHolder(row, 0)
        // The same holder is bound first to row 0 and then to row 1. The selection stays "1", so
        // binding row 1 does not mark row 0 as chosen.
        adapter.onBindViewHolder(row, 1)
        assertEquals("1", adapter.getSelectedDays())
    }
}
