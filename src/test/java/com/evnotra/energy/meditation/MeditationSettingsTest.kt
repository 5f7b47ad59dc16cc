/*
 * Drives the screen where a meditation is set up (MeditationSettingTimeActivity) on a
 * MeditationRig, and checks that choices are saved to PreferenceStore.meditationConfig. `open`
 * saves a config, builds the screen and idles. Before any helper is used, `rig` and `controller`
 * must exist. `drag` moves WheelViews with real touch events and then settles them by calling
 * computeScroll frame by frame. `glideLoad`, `rows` and `row` read Glide requests and dialog list
 * rows through reflection and manual layout. The tests cover the opening state and Begin, the
 * nested more-settings dialogs, a dialog that survives recreation, and the hour and minute wheels
 * wrapping and refusing 00:00.
 */
package com.evnotra.energy.meditation

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.BaseRequestOptions
import com.evnotra.energy.meditation.MeditationRig.Companion.field
import com.evnotra.energy.ui.meditation.MeditationBeginActivity
import com.evnotra.energy.ui.meditation.MeditationSettingTimeActivity
import com.evnotra.energy.ui.meditation.config.MeditationConfigEntity
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.music.MusicPlayer
import com.evnotra.energy.widget.picker.WheelView
import com.yuanmo.energy.R
import jp.wasabeef.glide.transformations.BlurTransformation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MeditationSettingsTest {
    private lateinit var rig: MeditationRig
    private lateinit var controller: ActivityController<MeditationSettingTimeActivity>
    /**
     * A getter, so it returns the rebuilt activity once bellDialogComesBackAfterRecreation
     * replaces the controller.
     */
    private val screen get() = controller.get()

    @After
    fun tearDown() {
        controller.close()
        rig.release()
    }

    private fun open(config: MeditationConfigEntity) {
        rig = MeditationRig(config)
        controller = Robolectric.buildActivity(MeditationSettingTimeActivity::class.java).setup()
        rig.idle()
    }

    private fun View.wheel(id: Int) = findViewById<WheelView>(id)
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { rig.idle() }
    /**
     * The wheels and buttons are looked up from the window's decor view.
     */
    private fun root() = screen.window.decorView

    /**
     * Drags [wheel] by [rows] (positive: finger up, to later items), holding still before letting go (no fling),
     * then runs the frames that settle it (Robolectric draws none, so the frame hook computeScroll is called here).
     * Robolectric's text makes rows a few pixels high and a one-row drag would be a tap: cyclic drags add a lap.
     */
    private fun drag(wheel: WheelView, rows: Int) {
        // The drag of rows × itemHeight is split into ten moves. Rows are negated because moving
        // the finger up lowers y. For example, rows = 5 gives step = −itemHeight / 2, and ten
        // moves reach −5 itemHeights.
        val step = -rows * (field(wheel, "itemHeight") as Float) / 10
        val (x, y) = wheel.width / 2f to wheel.height / 2f
        // Every event shares this down time, and each event is placed `at` milliseconds after it.
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, at: Long, dy: Float) = wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, x, y + dy, 0))
        send(MotionEvent.ACTION_DOWN, 0, 0f)
        // First 200 ms: ten moves, 20 ms apart, out to the full offset.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i * 20L, i * step)
        // Then the finger rests at the full offset for another 500 ms, so the velocity tracker
        // sees no motion at release.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, 200 + i * 50L, 10 * step)
        // The finger is lifted at 710 ms, where it rested.
        send(MotionEvent.ACTION_UP, 710, 10 * step)
        // 30 frames of 16 ms, about 480 ms in total, for the wheel to snap to a row.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            wheel.computeScroll()
        }
        rig.idle()
    }

    /** The model of Glide's request on [view], and whether it is blurred. */
    private fun glideLoad(view: ImageView): Pair<Any?, Boolean> {
        // Glide keeps its request in this view tag. The model and the options are private fields
        // read by reflection.
        val request = view.getTag(R.id.glide_custom_view_target_tag)!!
        val options = field(request, "requestOptions") as BaseRequestOptions<*>
        // The load counts as blurred only when its Bitmap transformation is a BlurTransformation.
        return field(request, "model") to (options.transformations[Bitmap::class.java] is BlurTransformation)
    }

    /** The rows of a list, laid out as on a phone screen. */
    private fun rows(list: RecyclerView): List<View> {
        // The list is laid out at 1080 × 4000 px so every row becomes a child. getChildAt sees
        // only rows that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The more-settings row titled [title]. */
    private fun row(more: DialogFragment, title: Int) = rows(more.requireView().findViewById(R.id.rvSetting))
        .first { it.findViewById<TextView>(R.id.tvOption)?.text == screen.getString(title) }

    private fun View.content() = findViewById<TextView>(R.id.tvContent).text.toString()

    /**
     * Fails the test when no fragment carries the tag, because the null cannot be cast.
     */
    private fun FragmentManager.dialog(tag: String) = findFragmentByTag(tag) as DialogFragment

    @Test
    fun opensAtSavedDurationOverBlurredSoundAndBeginSavesIt() {
        // 5400 s is 1 h 30 min, so the hour wheel stands at 1 and the minute wheel at 30.
        open(MeditationConfigEntity(duration = 5400, bgmPosition = 2))
        assertEquals(1 to 30, root().wheel(R.id.wvHour).currentItem to root().wheel(R.id.wvMinute).currentItem)
        assertEquals(R.drawable.home_bg_wave to true, glideLoad(screen.findViewById(R.id.ivBackground)))
        root().click(R.id.btnBegin)
        // Begin writes the wheels' time back to the stored config before starting the session
        // screen.
        assertEquals(5400L, PreferenceStore.meditationConfig.duration)
        assertEquals(MeditationBeginActivity::class.java.name, rig.nextStarted()?.component?.className)
        // Toggling cbLimited makes the next Begin save 0, the duration that has no limit.
        root().click(R.id.cbLimited)
        root().click(R.id.btnBegin)
        assertEquals(0L, PreferenceStore.meditationConfig.duration)
    }

    @Test
    fun moreSettingsDialogsSaveAndRefreshBothScreens() {
        open(MeditationConfigEntity(duration = 600, bgmPosition = 2, startBellTimes = 1, intervalDuration = 5))
        root().click(R.id.ivMore)
        val more = screen.supportFragmentManager.dialog("MeditationSettingMoreDialog")
        val times = screen.getString(R.string.lg_times)

        // A row's text is the count followed by the "times" string.
        assertEquals("1$times", row(more, R.string.lg_starting_bell).content())
        // 100 ms lets the child dialog show and lay out before it is looked up.
        row(more, R.string.lg_starting_bell).performClick(); rig.idle(100)
        val bell = more.childFragmentManager.dialog("MeditationSettingBellDialog").requireView()
        drag(bell.wheel(R.id.wvBell), 5) // not cyclic: stops at the last item
        bell.click(R.id.btnSave)
        // Dragging five rows on from one stops at the last item, and saving stores 3.
        assertEquals(3, PreferenceStore.meditationConfig.startBellTimes)
        assertEquals("3$times", row(more, R.string.lg_starting_bell).content())

        row(more, R.string.lg_ambient_sound).performClick(); rig.idle(100)
        val sound = more.childFragmentManager.dialog("MeditationSettingSoundDialog").requireView()
        rows(sound.findViewById(R.id.rvData))[3].performClick(); rig.idle(100) // fire: previewed through the service
        // The preview plays in the service's own player, so its MediaPlayer is read from there.
        val preview = field(field(rig.service, "player") as MusicPlayer, "mediaPlayer") as android.media.MediaPlayer
        assertEquals(DataSource.toDataSource("android.resource://${rig.app.packageName}/2131623947"), shadowOf(preview).dataSource)
        assertTrue(preview.isPlaying)
        sound.click(R.id.btnSave)
        // Saving the sound stops the preview.
        assertFalse(preview.isPlaying)
        assertEquals(3, PreferenceStore.meditationConfig.bgmPosition)
        assertEquals(screen.getString(R.string.lg_fire), row(more, R.string.lg_ambient_sound).content())
        // The settings screen behind the dialogs has already reloaded its background for the new
        // sound, still blurred.
        assertEquals(R.drawable.home_bg_fire to true, glideLoad(screen.findViewById(R.id.ivBackground)))

        row(more, R.string.lg_interval).performClick(); rig.idle(100)
        val interval = more.childFragmentManager.dialog("MeditationSettingIntervalDialog").requireView()
        drag(interval.wheel(R.id.wvMinute), 61) // cyclic: a lap and one
        interval.click(R.id.btnSave)
        assertEquals(65L, PreferenceStore.meditationConfig.intervalDuration)

        // Complete closes the more-settings dialog.
        more.requireView().click(R.id.tvComplete)
        assertNull(screen.supportFragmentManager.findFragmentByTag("MeditationSettingMoreDialog"))
        // Begin writes the settings screen's copy of the config: the refresh kept it up to date.
        root().click(R.id.btnBegin)
        // Begin writes every value changed in the dialogs, together with the unchanged 600 s
        // duration.
        assertEquals(MeditationConfigEntity(duration = 600, bgmPosition = 3, startBellTimes = 3, intervalDuration = 65), PreferenceStore.meditationConfig)
    }

    @Test
    fun bellDialogComesBackAfterRecreation() {
        open(MeditationConfigEntity(duration = 600))
        root().click(R.id.ivMore)
        row(screen.supportFragmentManager.dialog("MeditationSettingMoreDialog"), R.string.lg_ending_bell).performClick(); rig.idle(100)
        val saved = Bundle() // as the system saves and restores the screen, e.g. when the device turns
        // The state is saved before the old screen is torn down. The new screen restores from the
        // same Bundle, and with it the more-settings dialog and its child bell dialog.
        controller.saveInstanceState(saved).pause().stop().destroy()
        controller = Robolectric.buildActivity(MeditationSettingTimeActivity::class.java).setup(saved); rig.idle(100)
        val more = screen.supportFragmentManager.dialog("MeditationSettingMoreDialog")
        val bell = more.childFragmentManager.dialog("MeditationSettingBellDialog").requireView()
        // The restored bell dialog is still the ending-bell one, not the starting-bell one.
        assertEquals(screen.getString(R.string.lg_ending_bell), bell.findViewById<TextView>(R.id.tvTitle).text)
    }

    @Test
    fun wheelsSelectByDragWrapAndNeverRestAtZero() {
        // A stored duration of 0 opens with cbLimited checked.
        open(MeditationConfigEntity(duration = 0))
        val hour = root().wheel(R.id.wvHour)
        val minute = root().wheel(R.id.wvMinute)
        assertTrue(screen.findViewById<android.widget.CheckBox>(R.id.cbLimited).isChecked)
        assertEquals(0 to 5, hour.currentItem to minute.currentItem) // 00:00 opens at 00:05
        // Dragging the minute wheel from 5 down to 0 would give 00:00, so it rests at 1.
        drag(minute, -5)
        assertEquals(0 to 1, hour.currentItem to minute.currentItem) // 00:00 refused from the minute side
        // Hour −25 is a lap of 24 plus one, so 0 moves back to 23. Minute −61 moves 1 back to 0,
        // and 23:00 is allowed.
        drag(hour, -25)
        drag(minute, -61)
        assertEquals(23 to 0, hour.currentItem to minute.currentItem) // wrapped below 00
        // Hour +25 moves 23 on to 0. Together with minute 0 that would be 00:00, so the minute is
        // moved to 1.
        drag(hour, 25)
        assertEquals(0 to 1, hour.currentItem to minute.currentItem) // wrapped past 23; refused from the hour side
        // A lap of 60 plus 2 moves the minute from 1 to 3.
        drag(minute, 62)
        assertEquals(3, minute.currentItem)
    }
}


