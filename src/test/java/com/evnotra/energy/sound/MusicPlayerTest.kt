/*
 * Checks MusicPlayer on Robolectric's MediaPlayer. Each state change reaches `listener`, which
 * appends it to `states`. setUp records which sources are opened, and tearDown resets the event
 * bus. The first test follows one pooled player through play, pause, resume, seek, stop and return
 * to the pool. The second checks counted repeats, looping, and a source that cannot be opened, all
 * on a player built directly.
 */
package com.evnotra.energy.sound

import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.TestSupport
import com.evnotra.energy.sound.SoundKit.idle
import com.evnotra.energy.util.music.MusicPlayer
import com.evnotra.energy.util.music.interf.IPlayerStateChanged
import com.yuanmo.energy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class MusicPlayerTest {
    /**
     * Every state passed to the listener, in order.
     */
    private val states = mutableListOf<Int>()
    private val listener = object : IPlayerStateChanged {
        override fun onPlayerStateChange(playerState: Int) { states += playerState }
    }

    @Before fun setUp() = SoundKit.recordSources()
    @After fun tearDown() = TestSupport.resetEventBus()

    /** Job: a raw sound is prepared, played, paused, resumed, sought and stopped; states 0..3 reach the listener. */
    @Test
    fun playsRawSoundThroughMediaPlayer() {
        // Taken from the pool. It is returned at the end to check reuse.
        val player = MusicPlayer.obtain()
        player.play("rawresource:///${R.raw.noise_rain}", listener)
        player.setPlaying(true) // asked before the sound is ready: starts once prepared
        idle()
        assertEquals(listOf(SoundKit.raw(R.raw.noise_rain)), SoundKit.sources)
        assertEquals(listOf(0, 1), states)
        assertTrue(player.isPlaying)
        assertEquals(1000L, player.duration)
        idle(400)
        // After about 400 ms more of playback, the position is allowed 300 to 500 ms to cover
        // idling slack.
        assertTrue(player.currentPosition in 300L..500L)
        player.setPlaying(false)
        player.seekTo(100)
        idle()
        assertEquals(100L, player.currentPosition)
        player.setPlaying(true)
        player.stopPlayback()
        // 0 and 1 came from playing, 2 from the pause, 1 again on resume, and 3 on stop. The seek
        // adds no state.
        assertEquals(listOf(0, 1, 2, 1, 3), states)
        assertFalse(player.isPlaying)
        player.returnToPool()
        // After returnToPool, the next obtain hands back the same instance.
        assertSame(player, MusicPlayer.obtain())
    }

    /** playFromPosition(url, listener, count): finished (4) only after the count-th play; looping never finishes; a bad source stops (3). */
    @Test
    fun repeatsCountTimesThenFinishes() {
        val player = MusicPlayer(EnergyApplication.getContext())
        player.playFromPosition("rawresource:///${R.raw.alarm_ombu}", listener, 3)
        player.setPlaying(true)
        idle()
        // About 2.9 s in, playback is still within the third of three plays of the 1000 ms sound.
        idle(2900)
        assertEquals(listOf(0, 1), states)
        assertTrue(player.isPlaying)
        // Crossing 3000 ms ends the third play: state 4 is reported and playback stops.
        idle(200)
        assertEquals(listOf(0, 1, 4), states)
        assertFalse(player.isPlaying)

        states.clear()
        // Looping is set before play. After 5 s of a looping sound, no state 4 has been reported.
        player.setLooping(true)
        player.play("rawresource:///${R.raw.alarm_kalo}", listener)
        player.setPlaying(true)
        idle()
        idle(5000)
        assertEquals(listOf(0, 1), states)
        assertTrue(player.isPlaying)
        // Releasing the player sends no further state.
        player.releasePlayer()
        assertEquals(listOf(0, 1), states)

        states.clear() // a source that cannot be opened reports stopped
        ShadowMediaPlayer.addException(SoundKit.raw(R.raw.noise_none), IOException("bad file"))
        player.play("rawresource:///${R.raw.noise_none}", listener)
        idle()
        // Only 3 is reported: the source fails before anything is prepared.
        assertEquals(listOf(3), states)
    }
}
