package com.evnotra.energy.sound

import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.service.MusicService
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.music.interf.IPlayerStateChanged
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Shared set-up of the sound tests: the audio device, the bound music service and the leaked singletons. */
object SoundKit {
    /** Every data source handed to a MediaPlayer, in order (any source plays as a one-second sound). */
    val sources = mutableListOf<DataSource>()

    fun recordSources(durationMs: Int = 1000) {
        sources.clear()
        ShadowMediaPlayer.setMediaInfoProvider { ds -> sources += ds; ShadowMediaPlayer.MediaInfo(durationMs, 0) }
    }

    /** The source MusicPlayer gives MediaPlayer for the app's `rawresource:///<id>`. */
    fun raw(id: Int): DataSource {
        val app = EnergyApplication.getContext()
        return DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/$id"))
    }

    /**
     * PreferenceStore keeps the SharedPreferences of the first test's application (it has no setter for some
     * values, e.g. the home bowl position): the store [name] of PreferenceStore.
     */
    fun prefs(name: String): SharedPreferences =
        PreferenceStore::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as SharedPreferences

    /** Each test starts from a fresh install. */
    fun freshPrefs() {
        PreferenceStore.resetPreferences()
        PreferenceStore.clearMachineConfig()
    }

    fun states(controller: MusicService.MusicController): MutableList<Int> = mutableListOf<Int>().also { list ->
        controller.registerPlayStateListener(object : IPlayerStateChanged {
            override fun onPlayerStateChange(playerState: Int) { list += playerState }
        })
    }

    fun idle(ms: Long = 0) {
        if (ms == 0L) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Runs [block] with the local clock reading [hour]:[minute]:[second] today (the zone is shifted, not the clock). */
    fun <T> atLocalTime(hour: Int, minute: Int, second: Int = 0, block: () -> T): T {
        val old = TimeZone.getDefault()
        val dayMs = 24 * 3600_000L
        val wanted = ((hour * 60 + minute) * 60 + second) * 1000L
        var offset = (wanted - System.currentTimeMillis() % dayMs) % dayMs
        if (offset > 12 * 3600_000L) offset -= dayMs
        if (offset < -12 * 3600_000L) offset += dayMs
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "t6"))
        try {
            return block()
        } finally {
            TimeZone.setDefault(old)
        }
    }
}
