package com.evnotra.energy.util.music

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.service.MusicService
import com.evnotra.energy.util.music.interf.IPlayerStateChanged
import com.evnotra.energy.util.music.interf.ITimingListener

/**
 * 音乐服务管理：绑定 MusicService，并把调用转给它的 MusicController。
 * 绑定完成前的调用先排队，连接后按顺序执行。
 */
class MusicServiceManager private constructor() {

    private var controller: MusicService.MusicController? = null
    private val pendingCalls = mutableListOf<(MusicService.MusicController) -> Unit>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val musicController = service as? MusicService.MusicController ?: return
            controller = musicController
            val calls = pendingCalls.toList()
            pendingCalls.clear()
            calls.forEach { it(musicController) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            controller = null
        }
    }

    init {
        val context = EnergyApplication.getContext()
        context.bindService(Intent(context, MusicService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    private fun call(action: (MusicService.MusicController) -> Unit) {
        val musicController = controller
        if (musicController != null) {
            action(musicController)
        } else {
            pendingCalls.add(action)
        }
    }

    fun playMusic(url: String) = call { it.playMusic(url) }

    fun setLooping(loop: Boolean) = call { it.setLooping(loop) }

    fun pauseMusic() = call { it.pauseMusic() }

    fun stopMusic() = call { it.stopMusic() }

    fun releaseWakeLock() = call { it.releaseWakeLock() }

    fun startForeground() = call { it.startForeground() }

    fun stopForeground() = call { it.stopForeground() }

    fun startTiming() = call { it.startTiming() }

    fun resetTiming() = call { it.resetTiming() }

    fun closeTiming() = call { it.closeTiming() }

    fun registerTimingListener(listener: ITimingListener?) = call { it.registerTimingListener(listener) }

    fun registerPlayStateListener(listener: IPlayerStateChanged?) = call { it.registerPlayStateListener(listener) }

    companion object {
        @Volatile
        private var instance: MusicServiceManager? = null

        @JvmStatic
        fun getInstance(): MusicServiceManager =
            instance ?: synchronized(this) { instance ?: MusicServiceManager().also { instance = it } }
    }
}
