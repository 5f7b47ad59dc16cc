/*
 * Runs the meditation session screen (MeditationBeginActivity) on a MeditationRig, which puts the
 * Rx timers on one TestScheduler and binds the real MusicService. `begin` must run first in every
 * test because it creates `rig` and `controller`, which all the helpers use. Time moves through
 * rig.pass, while screen-off gaps move only ShadowSystemClock. Results are read from the shown
 * time, the MediaPlayers reached by reflection, the shadow vibrator and the next started intent.
 * The tests cover a countdown with bells, an unlimited count-up with interval bells, pause and
 * continue, catching up after screen off, the ring's measurement, and leaving by back or finish.
 */
package com.evnotra.energy.meditation

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.RectF
import android.media.MediaPlayer
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import com.evnotra.energy.meditation.MeditationRig.Companion.assertBackTo
import com.evnotra.energy.meditation.MeditationRig.Companion.field
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.energy.ui.meditation.MeditationBeginActivity
import com.evnotra.energy.ui.meditation.MeditationEndActivity
import com.evnotra.energy.ui.meditation.config.MeditationConfigEntity
import com.evnotra.energy.util.music.MusicPlayer
import com.evnotra.energy.widget.GradualProgressView
import com.yuanmo.energy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
// The session reads the clock through System.currentTimeMillis: let it see Robolectric's clock.
@Config(instrumentedPackages = ["com.evnotra.energy.ui.meditation", "com.evnotra.lib.utilandview.utils"])
class MeditationSessionTest {
    private lateinit var rig: MeditationRig
    private lateinit var controller: ActivityController<MeditationBeginActivity>
    /**
     * A getter, so after any rebuild it always returns the current controller's activity.
     */
    private val screen get() = controller.get()

    @After
    fun tearDown() {
        // The activity is closed first. Then the rig drops its scheduler hooks and event-bus
        // state, so the next test starts clean.
        controller.close()
        rig.release()
    }

    private fun begin(config: MeditationConfigEntity) {
        rig = MeditationRig(config)
        controller = Robolectric.buildActivity(MeditationBeginActivity::class.java).setup()
        // Lets the MediaPlayers finish preparing and the new window lay out, which happens a
        // moment after setup.
        rig.idle()
    }

    private fun shown() = screen.findViewById<TextView>(R.id.tvDuration).text.toString()
    private fun click(id: Int) = screen.findViewById<View>(id).performClick().also { rig.idle() }

    /** The looping ambient sound in the service, and the activity's bell player. */
    private fun ambient() = (field(rig.service, "player") as MusicPlayer?)?.let { field(it, "mediaPlayer") as MediaPlayer? }
    /**
     * The bell player is a lazy delegate. While it has not been created this returns null instead
     * of forcing creation through `value`.
     */
    private fun bell() = (field(screen, "promptTonePlayer\$delegate") as Lazy<*>)
        .takeIf { it.isInitialized() }?.let { field(it.value!!, "mediaPlayer") as MediaPlayer? }

    /**
     * Builds the DataSource that Robolectric records for an android.resource URI, so an expected
     * sound can be compared with a shadow player's dataSource.
     */
    private fun raw(id: Int) = DataSource.toDataSource("android.resource://${rig.app.packageName}/$id")
    private fun vibrator() = shadowOf(rig.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

    /**
     * Fails unless the next started screen is MeditationEndActivity. Returns the seconds passed in
     * "key_duration", or -1 if the extra is missing.
     */
    private fun endScreenDuration(): Long {
        val next = rig.nextStarted()
        assertEquals(MeditationEndActivity::class.java.name, next?.component?.className)
        return next!!.getLongExtra("key_duration", -1)
    }

    @Test
    fun countdownPlaysSoundAndBellsAndEndsByItself() {
        // A 120 s countdown with two start bells, vibration at the start, and one end bell.
        begin(MeditationConfigEntity(duration = 120, bgmPosition = 3, startBellTimes = 2, startVibrate = true, endBellTimes = 1))
        assertEquals("02:00", shown())
        val sound = ambient()!!
        assertEquals(raw(2131623947), shadowOf(sound).dataSource) // fire, bgmPosition 3
        assertTrue(sound.isPlaying && sound.isLooping)
        val firstBell = bell()!!
        assertEquals(raw(R.raw.meditation_clock), shadowOf(firstBell).dataSource)
        assertTrue(firstBell.isPlaying)
        // The start vibration lasts 1000 ms.
        assertEquals(1000L, vibrator().milliseconds)
        rig.pass(3)
        assertNotSame(firstBell, bell()) // the second start bell, 3 s later
        // After 3 + 57 = 60 s, the count reads 120 − 60 = 01:00 and no end screen has started yet.
        rig.pass(57)
        assertEquals("01:00", shown())
        assertNull(rig.nextStarted())
        val lastBell = bell()
        rig.pass(60)
        // After another 60 s the countdown reaches zero by itself, and the end screen receives the
        // full 120 s.
        assertEquals(120L, endScreenDuration())
        assertNull(ambient())
        assertNotSame(lastBell, bell()) // the end bell
        assertTrue(bell()!!.isPlaying)
    }

    @Test
    fun unlimitedCountsUpWithIntervalBells() {
        // A duration of 0 means no limit: the display counts up, and a bell and vibration come
        // every 5 s.
        begin(MeditationConfigEntity(duration = 0, startBellTimes = 0, intervalBellTimes = 1, intervalVibrate = true, intervalDuration = 5))
        rig.pass(4)
        assertEquals("00:04", shown())
        assertNull(bell())
        rig.pass(1)
        assertEquals("00:05", shown())
        assertTrue(bell()!!.isPlaying)
        assertEquals(1000L, vibrator().milliseconds)
        val first = bell()
        rig.pass(4)
        // The player is unchanged until the next interval at 10 s, when a new bell player replaces
        // it.
        assertEquals(first, bell())
        rig.pass(1)
        assertNotSame(first, bell())
    }

    @Test
    fun pauseHoldsEverythingUntilContinueAndFinishReportsTimeDone() {
        // A 600 s countdown with no start bell.
        begin(MeditationConfigEntity(duration = 600, startBellTimes = 0, endBellTimes = 1))
        rig.pass(10)
        assertEquals("09:50", shown())
        click(R.id.tvPause)
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tvPause).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.groupPauseStatus).visibility)
        assertFalse(ambient()!!.isPlaying)
        // During 30 s of pause, both the display and the ambient sound stay stopped.
        rig.pass(30)
        assertEquals("09:50", shown())
        click(R.id.tvContinue)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvPause).visibility)
        assertTrue(ambient()!!.isPlaying)
        assertEquals("09:50", shown())
        rig.pass(5)
        assertEquals("09:45", shown())
        click(R.id.tvFinish)
        // 10 s before the pause plus 5 s after it gives 15 s. The 30 paused seconds are not
        // counted.
        assertEquals(15L, endScreenDuration())
        assertNull(ambient())
        controller.pause().stop().destroy() // the closed screen is no longer the service's listener
        // After destruction, the service holds neither of the screen's listeners.
        assertNull(field(rig.service, "timingListener"))
        assertNull(field(rig.service, "stateListener"))
    }

    @Test
    fun screenOffTimeIsCaughtUpAndCanEndTheSession() {
        begin(MeditationConfigEntity(duration = 300, startBellTimes = 0))
        rig.pass(10)
        assertEquals("04:50", shown())
        // Asleep: the clock moves on, the timers do not.
        rig.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF)); rig.idle()
        // 10 s of timers plus 100 s on the clock gives 110 s of 300, leaving 190 s, shown as
        // 03:10.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100))
        rig.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON)); rig.idle()
        assertEquals("03:10", shown())
        rig.pass(10)
        assertEquals("03:00", shown())
        // Off past the end: the session ends with the full duration.
        rig.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF)); rig.idle()
        // 1000 s is far beyond the 180 s left. The reported duration is capped at the configured
        // 300 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1000))
        rig.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON)); rig.idle()
        assertEquals(300L, endScreenDuration())
        assertNull(ambient()) // ended as at the natural end: sound stopped, the end bell rings
        assertTrue(bell()!!.isPlaying)
    }

    @Test
    fun progressThumbRunsOnTheRingOfTheLastMeasure() {
        begin(MeditationConfigEntity(duration = 300))
        val ring = screen.findViewById<GradualProgressView>(R.id.gpvProgress)
        // The width of the thumb bitmap that runs along the ring.
        val thumb = (field(ring, "bitmap") as Bitmap).width
        // The ring is measured twice, first at 800 px and then at 400 px, so the path must follow
        // the last measure.
        for (size in listOf(800, 400)) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY).let { ring.measure(it, it) }
        val circle = RectF().also { (field(ring, "path") as Path).computeBounds(it, true) }
        // At 400 px the path's right bound is expected at (400 − thumb) / 2, within 1 px. A path
        // kept from the 800 px measure would lie farther out.
        assertEquals((400 - thumb) / 2f, circle.right, 1f)
    }

    @Test
    fun backTwiceWithinASecondOrFinishingAtZeroGoesToMain() {
        begin(MeditationConfigEntity(duration = 300))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // a real clock is never within 1 s of 0
        // The first press only shows the "press again" toast and starts nothing.
        screen.onBackPressed()
        assertEquals(screen.getString(R.string.lg_double_click_back), ShadowToast.getTextOfLatestToast())
        assertNull(rig.nextStarted())
        // 1.5 s after the first press is more than a second, so this press again counts as a first
        // one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        screen.onBackPressed()
        assertNull(rig.nextStarted())
        // 0.5 s after the previous press is within a second, so this back press leaves for
        // MainActivity.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        screen.onBackPressed()
        assertBackTo(MainActivity::class.java)
        // Finishing with no counted time goes to MainActivity rather than the end screen.
        click(R.id.tvFinish)
        assertBackTo(MainActivity::class.java)
    }
}

