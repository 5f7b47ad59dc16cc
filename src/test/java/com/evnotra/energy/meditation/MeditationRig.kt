package com.evnotra.energy.meditation

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.evnotra.energy.TestSupport
import com.evnotra.energy.service.MusicService
import com.evnotra.energy.ui.meditation.config.MeditationConfigEntity
import com.evnotra.energy.util.PreferenceStore
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Shared set-up of the meditation tests: Rx timers on one TestScheduler, the real MusicService bound, a fresh config. */
class MeditationRig(config: MeditationConfigEntity) {
    val app: Application = RuntimeEnvironment.getApplication()
    val rx = TestScheduler()
    val service: MusicService

    init {
        TestSupport.playAnySound(60_000)
        // Frames only as the clock moves: else each idle() runs the progress ring's animation to its end.
        ShadowChoreographer.setPaused(true)
        RxJavaPlugins.setIoSchedulerHandler { rx }
        RxJavaPlugins.setComputationSchedulerHandler { rx }
        RxAndroidPlugins.setMainThreadSchedulerHandler { rx }
        service = Robolectric.buildService(MusicService::class.java).create().get()
        TestSupport.bindMusicService(service)
        PreferenceStore.meditationConfig = config
    }

    /** [seconds] of wall time with the app awake: the main looper (service timing) and the Rx timers run. */
    fun pass(seconds: Int) {
        repeat(seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            rx.advanceTimeBy(1, TimeUnit.SECONDS)
        }
        idle()
    }

    /** Runs what is due within [ms] (Robolectric's MediaPlayer is prepared and a new window laid out a moment later). */
    fun idle(ms: Long = 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        rx.triggerActions()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** The next activity the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun release() {
        TestSupport.forgetMusicServiceManager()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        TestSupport.resetEventBus()
    }

    companion object {
        /** The next screen started is [screen], brought back with the finished session above it closed. */
        fun assertBackTo(screen: Class<*>) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(screen.name, next?.component?.className)
            assertTrue(next!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        }

        /** A private field of an app object (the players are not exposed). */
        fun field(target: Any, name: String): Any? =
            generateSequence<Class<*>>(target.javaClass) { it.superclass }.firstNotNullOf { c ->
                c.declaredFields.firstOrNull { it.name == name }
            }.apply { isAccessible = true }.get(target)
    }
}
