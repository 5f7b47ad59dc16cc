/*
 * Checks the screen shown when a meditation session ends, under Robolectric. Each test calls
 * `end`, which saves a meditation config, starts MeditationEndActivity with a duration in seconds
 * under "key_duration", and reads the activity's views. Every controller `end` creates is kept in
 * `opened`, so tearDown closes all of them and resets the event bus after each test. The first
 * test checks the time, date, cover picture and the three ways out. The second checks which hour,
 * minute and second groups are visible for durations of different sizes.
 */
package com.evnotra.energy.meditation

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evnotra.energy.TestSupport
import com.evnotra.energy.meditation.MeditationRig.Companion.assertBackTo
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.energy.ui.meditation.MeditationEndActivity
import com.evnotra.energy.ui.meditation.MeditationSettingTimeActivity
import com.evnotra.energy.ui.meditation.config.MeditationConfigEntity
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MeditationEndTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every screen that `end` builds, so tearDown can close each one and none outlives its test.
     */
    private val opened = mutableListOf<ActivityController<MeditationEndActivity>>()

    @After
    fun tearDown() {
        opened.forEach { it.close() }
        TestSupport.resetEventBus()
    }

    /**
     * The config is saved before the activity is built because setup() runs creation at once. The
     * cover asserted later follows the saved bgmPosition.
     */
    private fun end(duration: Long, bgmPosition: Int = 0): MeditationEndActivity {
        PreferenceStore.meditationConfig = MeditationConfigEntity(bgmPosition = bgmPosition)
        val intent = Intent(app, MeditationEndActivity::class.java).putExtra("key_duration", duration)
        return Robolectric.buildActivity(MeditationEndActivity::class.java, intent).setup().also { opened += it }.get()
    }

    private fun MeditationEndActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MeditationEndActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsTimeDoneDateAndSoundThenLeaves() {
        // The date is read before and after the screen starts, so the check still holds if
        // midnight passes in between. The pattern puts the day and the short month on two lines.
        val today = { SimpleDateFormat("dd\nMMM.", Locale.US).format(System.currentTimeMillis()) }
        val before = today()
        val screen = end(3725, bgmPosition = 2)
        assertTrue(screen.text(R.id.tvDate) in setOf(before, today()))
        // 3725 s is 1 h (3600) plus 2 min (120) plus 5 s, and each unit is shown as two digits.
        assertEquals(listOf("01", "02", "05"), listOf(R.id.tvHour, R.id.tvMinute, R.id.tvSecond).map { screen.text(it) })
        assertEquals(R.drawable.home_bg_wave, shadowOf(screen.findViewById<ImageView>(R.id.ivCover).drawable).createdFromResId)

        screen.findViewById<View>(R.id.btnAgain).performClick()
        assertBackTo(MeditationSettingTimeActivity::class.java)
        assertTrue(screen.isFinishing)
        // Each remaining exit runs on a fresh screen. The finish button and back both go to
        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which assertBackTo checks.
        end(60).findViewById<View>(R.id.btnFinish).performClick()
        assertBackTo(MainActivity::class.java)
        end(60).onBackPressed()
        assertBackTo(MainActivity::class.java)
    }

    @Test
    fun leadingZeroUnitsAreHiddenButLowerOnesShow() {
        val groups = listOf(R.id.groupHour, R.id.groupMinute, R.id.groupSecond)
        // 3600 s gives a nonzero hour, so all three groups show, including the zero minutes and
        // seconds.
        end(3600).let { s ->
            assertEquals(listOf(true, true, true), groups.map { s.shown(it) })
            assertEquals(listOf("01", "00", "00"), listOf(R.id.tvHour, R.id.tvMinute, R.id.tvSecond).map { s.text(it) })
        }
        // 65 s is 1 min 5 s. Only the leading zero hour is hidden.
        end(65).let { s ->
            assertEquals(listOf(false, true, true), groups.map { s.shown(it) })
            assertEquals("01" to "05", s.text(R.id.tvMinute) to s.text(R.id.tvSecond))
        }
        // 7 s has no minutes or hours, so only the seconds group shows.
        assertEquals(listOf(false, false, true), end(7).let { s -> groups.map { s.shown(it) } })
        // With the default bgmPosition of 0, the cover is the default picture.
        assertEquals(R.drawable.home_bg_default, shadowOf(end(7).findViewById<ImageView>(R.id.ivCover).drawable).createdFromResId)
    }
}
