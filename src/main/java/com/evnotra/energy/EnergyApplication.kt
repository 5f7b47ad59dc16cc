package com.evnotra.energy

import android.app.Activity
import android.app.Application
import android.content.Context
import com.evnotra.energy.extension.lifecycleCallbacks
import com.evnotra.energy.util.music.MusicPlayer
import org.greenrobot.eventbus.EventBus

/**
 * The app's start: keeps the application context, installs the crash handler and the EventBus
 * index, and tracks the open activities for getTopActivity() and exitApp().
 */
class EnergyApplication : Application() {

    companion object {
        lateinit var mContext: Context

        lateinit var instance: EnergyApplication
            private set

        private val activityStack = mutableListOf<Activity>()

        /** Ringing alarm players, keyed by alarm id. */
        val players: MutableMap<Int, MusicPlayer> = mutableMapOf()

        fun getContext(): Context = mContext

        fun getAppContext(): Context = mContext

        fun getAlarmPlayerMap(): MutableMap<Int, MusicPlayer> = players

        /** The most recently created activity that is still alive, or null when none is open. */
        fun getTopActivity(): Activity? = activityStack.lastOrNull()

        /** Finishes every open activity. */
        fun exitApp() {
            activityStack.toList().forEach { it.finish() }
            activityStack.clear()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        mContext = applicationContext
        CrashHandler.getInstance().init(this)
        EventBus.builder().addIndex(EventBusIndex()).installDefaultEventBus()
        lifecycleCallbacks(
            onCreated = { activityStack.add(it) },
            onDestroyed = { activityStack.remove(it) }
        )
    }
}
