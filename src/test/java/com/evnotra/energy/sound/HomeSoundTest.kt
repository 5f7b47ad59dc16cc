/*
 * Tests the sound parts of the home screen in MainActivity: the endless bowl pager, the bowl
 * button on an alarm row, the menu that opens white noise, and the bottom sheet. setUp gives every
 * test fresh preferences, records which sources players are given, accepts the policy and stores
 * bowl 3 as the home selection, all before the activity is built. Sounds are checked through
 * SoundKit.sources and through HomeFragment's lazily created player, reached by reflection. A
 * separate test checks HomeAudioAdapter's page-to-bowl mapping on its own.
 */
package com.evnotra.energy.sound

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evnotra.energy.TestSupport
import com.evnotra.energy.sound.SoundKit.idle
import com.evnotra.energy.sound.SoundKit.raw
import com.evnotra.energy.ui.alarm.AlarmClockHelper
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.ui.home.HomeFragment
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.energy.ui.home.adapter.HomeAudioAdapter
import com.evnotra.energy.ui.whitenoise.WhiteNoiseFragment
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.music.MusicPlayer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yuanmo.energy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeSoundTest {
    private lateinit var activity: MainActivity
    /**
     * The bowl list. Its indices are the real positions the pager maps its pages onto.
     */
    private val bowls = AlarmClockHelper.getAlarmAudios()

    @Before fun setUp() {
        SoundKit.freshPrefs()
        SoundKit.recordSources(60_000)
        PreferenceStore.setAgreePolicy(true)
        // Stored before the activity is built, so the pager opens on bowl 3.
        SoundKit.prefs("configPrefs").edit().putInt("homeSelectedAudioPosition", 3).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    @After fun tearDown() = TestSupport.resetEventBus()

    /**
     * Reads HomeFragment's lazy player. Taking `value` creates it if nothing has played yet.
     */
    private val player: MusicPlayer get() {
        val home = activity.supportFragmentManager.findFragmentById(R.id.flContainer) as HomeFragment
        return (HomeFragment::class.java.getDeclaredField("audioPlayer\$delegate").apply { isAccessible = true }
            .get(home) as Lazy<*>).value as MusicPlayer
    }

    private fun assertPlays(bowl: Int) {
        idle()
        // The expected source is built from the resource id after the last '/' of the bowl's
        // audioUrl.
        assertEquals(raw(bowls[bowl].audioUrl.substringAfterLast('/').toInt()), SoundKit.sources.last())
        assertTrue(player.isPlaying)
    }

    /**
     * Clicks the whole row at [position], or the view [id] inside it when one is given.
     */
    private fun RecyclerView.tap(position: Int, id: Int = 0) = findViewHolderForAdapterPosition(position)!!.itemView
        .let { if (id == 0) it else it.findViewById<View>(id) }.performClick()

    /** Job: the bowl pager opens at the stored bowl, plays on select and on a tap of the selected bowl, wraps at both ends. */
    @Test
    fun bowlPager() {
        val pager = activity.findViewById<ViewPager2>(R.id.vpAudio)
        val name = activity.findViewById<TextView>(R.id.tvAudioName)
        val pages = pager.getChildAt(0) as RecyclerView
        // Page 5 holds bowl 3, since pages 2 to 8 carry bowls 0 to 6.
        assertEquals(5, pager.currentItem)
        assertEquals("DENGZE", name.text)
        assertEquals(emptyList<Any>(), SoundKit.sources) // opening plays nothing

        // Page 6 is a neighbouring page, not the selected one, so tapping it plays nothing.
        pages.tap(6) // a neighbour: nothing
        idle()
        assertEquals(emptyList<Any>(), SoundKit.sources)
        pages.tap(5)
        assertPlays(3)

        pager.setCurrentItem(6, true)
        idle(1000)
        assertEquals("SAKYA", name.text)
        assertPlays(4)

        activity.findViewById<RecyclerView>(R.id.rvAlarm).tap(0, R.id.ivBowl) // the bowl of an alarm row
        // The alarm row plays its own bowl, given by its stored audioId, through the same player.
        assertPlays(PreferenceStore.alarmConfigs[0].audioId)

        pager.setCurrentItem(2, false)
        // Page 1 is an extra page standing for bowl 6. The pager is moved to page 8, the real page
        // of bowl 6.
        pager.setCurrentItem(1, true) // before the first bowl: the last one, on its real page
        idle(1000)
        assertEquals(8, pager.currentItem)
        assertEquals("KANGSE", name.text)
        assertPlays(6)
        // Page 9 stands for bowl 0, so the pager lands on page 2.
        pager.setCurrentItem(9, true) // after the last bowl: the first one
        idle(1000)
        assertEquals(2, pager.currentItem)
        assertEquals("OMBU", name.text)
        assertPlays(0)
    }

    /** The endless mapping: two extra pages at each end map onto the last and first bowls; no pages before the data. */
    @Test
    fun audioPagerRealPositionAtBothEnds() {
        assertEquals(0, HomeAudioAdapter().itemCount)
        val adapter = HomeAudioAdapter().apply { setData(bowls) }
        // 7 bowls plus two extra pages at each end gives 11 pages.
        assertEquals(11, adapter.itemCount)
        // Pages 0 and 1 copy pages 7 and 8 (bowls 5 and 6). Pages 9 and 10 copy pages 2 and 3
        // (bowls 0 and 1).
        assertEquals(listOf(5, 6, 0, 1, 5, 6, 0, 1), listOf(0, 1, 2, 3, 7, 8, 9, 10).map(adapter::toRealPosition))
    }

    /** Job: the menu's first item opens nothing, the others open white noise at sound position - 1. */
    @Test
    fun menuOpensWhiteNoise() {
        val menu = activity.findViewById<RecyclerView>(R.id.rvMenu)
        // Tapping the first menu item starts no activity.
        menu.tap(0)
        assertNull(shadowOf(activity).nextStartedActivity)
        menu.tap(2)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CommonActivity::class.java.name, started.component?.className)
        assertEquals(WhiteNoiseFragment::class.java, started.getSerializableExtra("key_clazz"))
        // Menu item 2 opens white noise at position 1.
        assertEquals(1, started.getIntExtra("key_bgm_position", -1))
    }

    /** Job: expanding the sheet shows its mask, darkens the bars and ends the list guide for good; collapsing undoes it. */
    @Test
    fun bottomSheet() {
        val guide = activity.findViewById<View>(R.id.guideSwipeList)
        val mask = activity.findViewById<View>(R.id.viewBottomSheetMask)
        assertEquals(View.VISIBLE, guide.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewGuideMask).visibility)
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.flyCoordinatorContainer))
        // Expanding the sheet shows the mask, sets the status bar to the darker colour, hides the
        // list guide and stores that it was shown.
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        idle(1000)
        assertEquals(View.VISIBLE, mask.visibility)
        assertEquals(activity.getColor(R.color.color_1A1A1A), activity.window.statusBarColor)
        assertEquals(View.GONE, guide.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewGuideMask).visibility)
        assertTrue(PreferenceStore.hasShowHomeListGuide)
        // Collapsing hides the mask and restores the status bar colour. The guide flag stays set.
        sheet.state = BottomSheetBehavior.STATE_COLLAPSED
        idle(1000)
        assertEquals(View.GONE, mask.visibility)
        assertEquals(activity.getColor(R.color.color_353535), activity.window.statusBarColor)
    }
}
