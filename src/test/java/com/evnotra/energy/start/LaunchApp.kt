package com.evnotra.energy.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Starts the app in its host (Robolectric) the way the launcher does, lets time pass and prints the screen shown.
 * Not part of the normal test run (the name matches none of surefire's test patterns):
 *     mvn -B test -Dtest=LaunchApp [-Dlaunch.wait=<ms>, default 2000]
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        // Host time: Rx timers and the main looper advance only when told to, however slow the machine is.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entry = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        var screen = start(launcher.setClassName(app, entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        show(0, screen)

        val waitMs = System.getProperty("launch.wait", "2000").toLong()
        clock.advanceTimeBy(waitMs, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs))
        // The host starts each activity the app asks for, as the system would.
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            screen = start(next)
        }
        show(waitMs, screen)
        RxJavaPlugins.reset()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun show(atMs: Long, activity: Activity) {
        val out = StringBuilder("\n=== after $atMs ms: ${activity.javaClass.simpleName}")
        if (activity.isFinishing) out.append(" (finishing)")
        texts(activity.window.decorView, out)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            out.append("\n  [dialog]")
            texts(it.window!!.decorView, out)
        }
        println(out.append("\n==="))
    }

    private fun texts(view: View, out: StringBuilder) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.append("\n  ").append(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }
}
