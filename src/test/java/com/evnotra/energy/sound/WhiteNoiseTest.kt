/*
 * Drives the white-noise screen, its view model, its pager adapter and the greeting periods under
 * Robolectric, judging playback by SoundKit's recorded states and data sources. setUp gives each
 * test fresh preferences, an empty source list and a newly bound music service with a state
 * listener, so no guide has been seen and no state is recorded. tearDown resets the event bus.
 * Screens are opened in CommonActivity with the fragment class and the start sound as extras, and
 * the main looper is idled after each click so posted UI work and the calls to the service run
 * before the asserts.
 */
package com.evnotra.energy.sound

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.TestSupport
import com.evnotra.energy.sound.SoundKit.idle
import com.evnotra.energy.sound.SoundKit.raw
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.ui.home.SettingFragment
import com.evnotra.energy.ui.meditation.MeditationSettingTimeActivity
import com.evnotra.energy.ui.whitenoise.WhiteNoiseFragment
import com.evnotra.energy.ui.whitenoise.adapter.MusicPagerAdapter
import com.evnotra.energy.ui.whitenoise.entity.getMusicEntities
import com.evnotra.energy.ui.whitenoise.viewmodel.WhiteNoiseViewModel
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.TimeOfDay
import com.yuanmo.energy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class WhiteNoiseTest {
    private lateinit var states: MutableList<Int>

    @Before fun setUp() {
        SoundKit.freshPrefs()
        SoundKit.recordSources()
        states = SoundKit.states(TestSupport.bindMusicService())
    }

    @After fun tearDown() = TestSupport.resetEventBus()

    /**
     * key_bgm_position picks the sound the pager opens on; the controller is returned unstarted so
     * each test chooses its own lifecycle steps.
     */
    private fun open(sound: Int) = Robolectric.buildActivity(CommonActivity::class.java,
        Intent(EnergyApplication.getContext(), CommonActivity::class.java)
            .putExtra("key_clazz", WhiteNoiseFragment::class.java).putExtra("key_bgm_position", sound))

    /**
     * Idling after the click lets the handlers and the forwarded service calls finish before the
     * next assert.
     */
    private fun CommonActivity.click(id: Int) { findViewById<View>(id).performClick(); idle() }

    /** Job: opened from the home menu at a sound; tap, guides, swipe, pause, saved position, leaving, buttons. */
    @Test
    fun whiteNoiseScreen() {
        // Setting the screen up at 14:00 local time makes the time label show the afternoon text
        // checked below; the zone shift lasts only for the setup.
        val screen = SoundKit.atLocalTime(14, 0) { open(2).setup() }
        val activity = screen.get()
        idle()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val adapter = pager.adapter as MusicPagerAdapter
        // The pager's item index is mapped through getRealPosition back to a sound index, here the
        // 2 the screen was opened with.
        assertEquals(2, adapter.getRealPosition(pager.currentItem))
        assertEquals(activity.getString(R.string.lg_home_after), activity.findViewById<TextView>(R.id.tvTime).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvGuide).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.guideViewSwipe).visibility)

        activity.click(R.id.ivPlay) // plays sound 2 looping; the tip guide ends, the swipe guide shows
        assertEquals(listOf(1), states)
        // Sound 2 plays noise_fire; after the swipe to sound 3 the source becomes noise_stream.
        assertEquals(raw(R.raw.noise_fire), SoundKit.sources.last())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvGuide).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.guideViewSwipe).visibility)
        // The sound loops, so three seconds past its one-second length add no state.
        idle(3000)
        assertEquals(listOf(1), states)

        pager.currentItem = pager.currentItem + 1 // a swipe while playing moves playback on
        idle()
        // Moving while playing stops the old sound and plays the new one, appending 3 and then 1.
        assertEquals(listOf(1, 3, 1), states)
        assertEquals(raw(R.raw.noise_stream), SoundKit.sources.last())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.guideViewSwipe).visibility)

        activity.click(R.id.ivPlay) // tap again pauses
        assertEquals(listOf(1, 3, 1, 2), states)
        screen.pause()
        // The saved home position is the real position after the swipe, 3, stored by the time the
        // screen is paused.
        assertEquals(3, PreferenceStore.meditationConfig.homeBgmPosition)
        screen.stop().destroy() // leaving stops playback
        assertEquals(listOf(1, 3, 1, 2, 3), states)

        // The guide flags live in PreferenceStore, which only setUp resets, so a second screen in
        // the same test treats both guides as already used.
        val again = open(0).setup().get() // guides once used never show again
        idle()
        assertEquals(View.GONE, again.findViewById<View>(R.id.tvGuide).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.guideViewSwipe).visibility)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ivPlay).visibility)
        again.click(R.id.ivSettings)
        val settings = shadowOf(again).nextStartedActivity
        assertEquals(CommonActivity::class.java.name, settings.component?.className)
        assertEquals(SettingFragment::class.java, settings.getSerializableExtra("key_clazz"))
        again.click(R.id.ivNoiseSetting)
        assertEquals(MeditationSettingTimeActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    /** The track title shows and fades on play, also on a view made again (detached and attached). */
    @Test
    fun titleShowsOnARecreatedView() {
        // With the choreographer paused, animation frames advance only as the looper clock moves,
        // so the fade below is measured in idle time.
        ShadowChoreographer.setPaused(true) // animation frames only as the clock moves
        val activity = open(0).setup().get()
        idle()
        val fragments = activity.supportFragmentManager
        val fragment = fragments.fragments.first { it is WhiteNoiseFragment }
        // Detaching and attaching again makes the fragment build a new view while the fragment
        // object stays the same.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        activity.click(R.id.ivPlay)
        // Twelve 100 ms steps make 1.2 s: past the 0.2 s icon fade and only partway into the 2 s
        // title fade, so the title's alpha is still above zero.
        repeat(12) { idle(100) } // the play icon fades out in 0.2 s, then the title shows and fades over 2 s
        assertTrue(activity.findViewById<View>(R.id.tvTypeName).alpha > 0f)
    }

    /** View model: select while stopped only moves; toggle plays/pauses; select after pause stops; select while playing switches. */
    @Test
    fun viewModelPlayPauseSelectSequence() {
        // The view model is built on its own, without a screen; it reaches the service bound in
        // setUp.
        val vm = WhiteNoiseViewModel()
        vm.selectMusic(1)
        idle()
        // Selecting while stopped only moves the selection: no state is reported and no source is
        // loaded.
        assertEquals(emptyList<Int>(), states)
        vm.togglePlay()
        idle()
        assertEquals(true, vm.playingState.value)
        assertEquals(listOf(1), states)
        assertEquals(raw(R.raw.noise_wave), SoundKit.sources.last())
        vm.togglePlay()
        // The toggle above pauses (2); this first select after the pause stops (3); the repeated
        // select of the same sound adds nothing, leaving [1, 2, 3].
        vm.selectMusic(2) // paused: stopped, not restarted
        vm.selectMusic(2)
        idle()
        assertEquals(false, vm.playingState.value)
        assertEquals(listOf(1, 2, 3), states)
        vm.togglePlay()
        idle()
        assertEquals(raw(R.raw.noise_fire), SoundKit.sources.last())
        vm.selectMusic(3)
        idle()
        // Selecting while playing switches the sound: a stop and a play, 3 and then 1, follow the
        // play of sound 2.
        assertEquals(listOf(1, 2, 3, 1, 3, 1), states)
        // Only three sources were loaded, one for each sound that actually started; the paused and
        // then stopped sound was not loaded again.
        assertEquals(listOf(raw(R.raw.noise_wave), raw(R.raw.noise_fire), raw(R.raw.noise_stream)), SoundKit.sources)
    }

    /** The white-noise pager opens on the first sound and maps its last page back into range. */
    @Test
    fun musicPagerRealPositionAtBothEnds() {
        val adapter = MusicPagerAdapter(EnergyApplication.getContext(), getMusicEntities())
        assertEquals(0, adapter.getRealPosition(adapter.getStartPosition()))
        // One page before the start position wraps to the last sound, index 4, and the last page
        // also maps to 4, while page 0 maps to 0.
        assertEquals(4, adapter.getRealPosition(adapter.getStartPosition() - 1))
        assertEquals(0, adapter.getRealPosition(0))
        assertEquals(4, adapter.getRealPosition(adapter.count - 1))
    }

    /** The four greeting periods cover the whole day: exactly one holds around each boundary. */
    @Test
    fun greetingPeriodsLeaveNoGap() {
        val periods = listOf(TimeOfDay::isLateNight, TimeOfDay::isMorning, TimeOfDay::isAfternoon, TimeOfDay::isEvening)
        // Each row is hour, minute, second and the index of the period expected to hold; the times
        // sit 30 s before and exactly at each six-hour boundary, plus one second after midnight.
        for ((hour, minute, second, expected) in listOf(
            listOf(0, 0, 1, 0), listOf(5, 59, 30, 0), listOf(6, 0, 0, 1), listOf(11, 59, 30, 1),
            listOf(12, 0, 0, 2), listOf(17, 59, 30, 2), listOf(18, 0, 0, 3), listOf(23, 59, 30, 3))) {
            // filter collects every period that holds at that time, so a list of exactly one index
            // rules out both a gap and an overlap.
            val holding = SoundKit.atLocalTime(hour, minute, second) { periods.indices.filter { periods[it]() } }
            assertEquals("at $hour:$minute:$second", listOf(expected), holding)
        }
    }
}
