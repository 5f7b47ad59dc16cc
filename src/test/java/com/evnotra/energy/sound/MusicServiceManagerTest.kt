/*
 * Checks under Robolectric that the music-service singleton holds calls made before its service is
 * bound and replays them in order once the bind completes. It also checks that the service's own
 * timer stops when the service is destroyed. The first test records every MediaPlayer data source
 * and every reported player state through SoundKit, then moves the main-looper clock with idle so
 * the bind, the timer ticks and the forwarded calls all run. tearDown resets the event bus after
 * each test so listeners from one test never reach the next.
 */
package com.evnotra.energy.sound

import android.content.Intent
import com.evnotra.energy.TestSupport
import com.evnotra.energy.service.MusicService
import com.evnotra.energy.sound.SoundKit.idle
import com.evnotra.energy.util.music.MusicServiceManager
import com.evnotra.energy.util.music.interf.ITimingListener
import com.yuanmo.energy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class MusicServiceManagerTest {
    @After fun tearDown() = TestSupport.resetEventBus()

    /** Job: calls made before the bind completes reach MusicService once bound; later calls are forwarded directly. */
    @Test
    fun forwardsCallsToTheBoundService() {
        // This must run before any playback: it clears the source list and installs the provider
        // that makes every source a one-second sound.
        SoundKit.recordSources()
        // The state listener goes on the controller before any manager call, so the very first
        // state change is captured.
        val states = SoundKit.states(TestSupport.bindMusicService())
        val ticks = mutableListOf<Long>()
        val manager = MusicServiceManager.getInstance()
        manager.playMusic("rawresource:///${R.raw.noise_wave}")
        manager.setLooping(true)
        manager.registerTimingListener(object : ITimingListener {
            override fun onTiming(currentTime: Long) { ticks += currentTime }
        })
        manager.startTiming()
        // The main looper has not run yet, so every manager call above is still held and no state
        // has been reported.
        assertEquals(emptyList<Int>(), states) // not bound yet

        idle() // the bind completes: the queued calls run in order
        assertEquals(listOf(1), states)
        assertEquals(listOf(SoundKit.raw(R.raw.noise_wave)), SoundKit.sources)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        // Without looping, the one-second sound would end during this wait; with it on, three
        // seconds of looper time give exactly the ticks 1, 2 and 3.
        idle(3000) // looping: no "finished"; the timer ticks each second
        assertEquals(listOf(1), states)
        assertEquals(listOf(1L, 2L, 3L), ticks)

        manager.closeTiming()
        manager.pauseMusic()
        // The pause reported 2 and this play reports 1 again, before the stop's 3, giving [1, 2,
        // 1, 3]; the source list stays at one entry because nothing is loaded anew.
        manager.playMusic("rawresource:///${R.raw.noise_wave}") // resumes the prepared sound
        manager.stopMusic()
        manager.releaseWakeLock()
        idle(2000)
        // closeTiming ran before these two further seconds, so the tick list does not grow.
        assertEquals(listOf(1L, 2L, 3L), ticks)
        assertEquals(listOf(1, 2, 1, 3), states)
        assertEquals(1, SoundKit.sources.size)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    /** The service's timer stops with the service. */
    @Test
    fun destroyedServiceStopsTiming() {
        // The service is built directly, not through the manager, so only its own controller
        // drives it.
        val service = Robolectric.buildService(MusicService::class.java).create()
        val ticks = mutableListOf<Long>()
        (service.get().onBind(Intent()) as MusicService.MusicController).run {
            registerTimingListener(object : ITimingListener {
                override fun onTiming(currentTime: Long) { ticks += currentTime }
            })
            startTiming()
        }
        idle(1000)
        service.destroy()
        idle(3000)
        // One second before destroy gives one tick; the three seconds after it add none.
        assertEquals(listOf(1L), ticks)
    }
}
