package com.evnotra.energy

import android.content.ComponentName
import android.content.Intent
import com.evnotra.energy.service.MusicService
import com.evnotra.energy.util.music.MusicServiceManager
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Shared test set-up: Robolectric makes a new EnergyApplication for each test in one JVM. */
object TestSupport {
    /** EnergyApplication installs the default EventBus once per start; forget the last test's one. Call in @After. */
    fun resetEventBus() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** ButterKnife's click debounce is static: a click at the end of an earlier test can leave it off. Call in @Before. */
    fun enableClicks() {
        Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
    }

    /** Robolectric's MediaPlayer plays any source as a sound of [durationMs] (it has no audio device). */
    fun playAnySound(durationMs: Int = 1000) {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(durationMs, 0) }
    }

    /**
     * Lets MusicServiceManager's bindService complete with [service]'s binder (Robolectric hosts no service) and
     * forgets the manager of an earlier test. The connection arrives when the main looper runs.
     */
    fun bindMusicService(
        service: MusicService = Robolectric.buildService(MusicService::class.java).create().get()
    ): MusicService.MusicController {
        forgetMusicServiceManager()
        val binder = service.onBind(Intent()) as MusicService.MusicController
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), binder)
        return binder
    }

    /** MusicServiceManager keeps the binding of the test that made it. */
    fun forgetMusicServiceManager() {
        MusicServiceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
