package com.evnotra.energy

import org.greenrobot.eventbus.EventBus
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
}
