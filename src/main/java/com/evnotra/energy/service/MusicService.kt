/*
 * A bound service that plays one network audio stream at a time through MusicPlayer. Clients
 * control it through the MusicController binder, which forwards each call to the service.
 * stateCallback turns player state codes into listener calls. PLAY takes a wake lock and starts a
 * one-second progress ticker; STOP disposes the ticker and releases the player; FINISH only
 * disposes the ticker. A separate Handler-driven counter ticks timingElapsed once a second for the
 * timing listener, independent of playback. onCreate goes foreground only briefly and prepares the
 * wake lock.
 */
package com.evnotra.energy.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.os.PowerManager.WakeLock
import androidx.core.app.NotificationCompat
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.util.Logger
import com.evnotra.energy.util.SchedulerTransformers
import com.evnotra.energy.util.music.MusicPlayer
import com.evnotra.energy.util.music.interf.IPlayProgressListener
import com.evnotra.energy.util.music.interf.IPlayerStateChanged
import com.evnotra.energy.util.music.interf.ITimingListener
import com.yuanmo.energy.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 音乐播放服务：播放网络音频，并管理播放计时与唤醒锁
 */

class MusicService : Service() {

    /**
     * Null until the first playUrl creates it. After that it is reused until a STOP code resets
     * playerStarted.
     */
    private var player: MusicPlayer? = null
    /**
     * Becomes true once a player is created. Only PLAYER_STATE_STOP resets it, so the next playUrl
     * builds a new player.
     */
    private var playerStarted: Boolean = false
    //Disposable 产生的时机：创建一个Observable 生成一个事件序列
    // ===>一个Observer订阅它===>这个订阅的关系就是一个Disposable
    private var timingDisposable: Disposable? = null

    /**
     * 音频播放器监听
     */
    private var stateListener: IPlayerStateChanged? = null
    /**
     * Receives position and duration, each 0 when there is no player. It is called once on PLAY
     * and then every second.
     */
    private var progressListener: IPlayProgressListener? = null
    /**
     * Receives the running timingElapsed count from timingTask.
     */
    private var timingListener: ITimingListener? = null
    /**
     * Created in onCreate; the wake-lock helpers do nothing while it is still null.
     */
    private var wakeLock: WakeLock? = null

    /**
     * Each bind returns a new MusicController, but every controller drives this same service
     * instance and its state.
     */
    override fun onBind(intent: Intent): IBinder?  = MusicController()

        override fun onCreate() {
            super.onCreate()

            //开启前台服务（通知栏显示正在运行中）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id "666" is shared with startForegroundNotification, and IMPORTANCE_NONE
                // keeps the channel silent.
                val channel = NotificationChannel("666", "channel_sync", NotificationManager.IMPORTANCE_NONE)

                channel.vibrationPattern = longArrayOf(0)
                val builder = NotificationCompat.Builder(this, "666")
                builder.setSmallIcon(R.mipmap.ic_launcher)
                builder.setContentTitle(getString(R.string.launcher_name))
                builder.setContentText(getString(R.string.launcher_name) + "正在运行")
                builder.setAutoCancel(true)

                builder.setVibrate(longArrayOf(0))
                builder.setSound(null)
                builder.setPriority(NotificationCompat.PRIORITY_MAX)
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.createNotificationChannel(channel)
                // Notification id 888 is also used by startForegroundNotification, so a later call
                // replaces this notification instead of adding one.
                startForeground(888, builder.build())

                // After 500 ms the service leaves the foreground and removes the notification, so
                // creation is foreground only briefly.
                Handler().postDelayed({ stopForeground(true) }, 500)
            }

            val powerManager: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MusicService::class.java.name)
            // Because the lock is not reference-counted, a single release drops it no matter how
            // many acquires came before.
            wakeLock?.setReferenceCounted(false)
        }


        override fun onDestroy() {
                super.onDestroy()
            // The progress ticker and the timer stop before the player stops, so no progress or
            // timing callback arrives after destruction.
            timingDisposable?.dispose()
            stopTiming()
            stopPlayer()
            Logger.logError("service 销毁")
            // Released last, after playback and both timers are stopped.
            releaseWakeLock()
            }

    override fun onUnbind(intent: Intent?): Boolean {
        // Unbinding releases the player and the wake lock but leaves the timers and listeners as
        // they are.
        releasePlayer()
        releaseWakeLock()
        Logger.logError("service onUnbind")
        return super.onUnbind(intent)
    }


    /**
     * 播放网络音频
     */
    fun playUrl(url: String) {
        // An empty URL is ignored without touching the current player.
        if (url.isEmpty()) {
            return
        }

        // Only the first call after a STOP loads the URL; later calls just resume. For example,
        // playUrl("a") and then playUrl("b") keeps playing "a".
        if (!playerStarted) {
            player = MusicPlayer(EnergyApplication.getContext())
            player?.play(url, stateCallback)
            playerStarted = true
        } else {
            player?.setPlaying(true)
        }

    }

    /**
     * 设置循环播放
     */
    fun setLooping(isLoop: Boolean) {
            // Forwards to the player; does nothing before the first playUrl.
            player?.setLooping(isLoop)
            }

    /**
     * 跳转
     */
        fun seekTo(position: Long) {
            player?.seekTo(position)
            }

    /**
     * 播放回调
     */
    private val stateCallback = object : IPlayerStateChanged {
                override fun onPlayerStateChange(code: Int) {
                        when (code) {
                                // 开始播放
                                IPlayerStateChanged.PLAYER_STATE_READY -> {
                                        // READY resumes at once, so playback starts without
                                        // waiting for a client call.
                                        player?.setPlaying(true)
                                        }
                                // 恢复播放
                                IPlayerStateChanged.PLAYER_STATE_PLAY -> {
                                        Logger.logInfo("开始播放")
                                        // acquireWakeLock releases first, so each PLAY restarts
                                        // the 50-second timeout.
                                        acquireWakeLock()
                                        stateListener?.onPlayerStateChange(IPlayerStateChanged.PLAYER_STATE_PLAY)
                                        // Sends one update right away so listeners see the
                                        // position before the first one-second tick.
                                        progressListener?.onProgress(getCurrentDuration() ?: 0, getDuration()?:0)
                                        // Disposing first keeps repeated PLAY codes from stacking
                                        // several tickers.
                                        timingDisposable?.dispose()
                                        // Emits 0, 1, 2… each second. The emitted value is
                                        // ignored, and each tick re-reads the player's position
                                        // and duration.
                                        timingDisposable = io.reactivex.Flowable.interval(1, TimeUnit.SECONDS)
                                            .compose(SchedulerTransformers.applySchedulers())
                                            .subscribe(Consumer<Long> {
                                                        progressListener?.onProgress(getCurrentDuration() ?: 0, getDuration()?:0)
                                                        }, Consumer<Throwable> { it.printStackTrace() })

                                        }
                                // 暂停播放
                                IPlayerStateChanged.PLAYER_STATE_PAUSE -> {
                                        Logger.logInfo("暂停播放")

                                        stateListener?.onPlayerStateChange(IPlayerStateChanged.PLAYER_STATE_PAUSE)
                                        }
                                // 停止播放
                                IPlayerStateChanged.PLAYER_STATE_STOP ->{
                                    // STOP cancels the ticker, tells the listener, and releases
                                    // the player. Clearing playerStarted makes the next playUrl
                                    // build a new player.
                                    timingDisposable?.dispose()
                                    stateListener?.onPlayerStateChange(IPlayerStateChanged.PLAYER_STATE_STOP)
                                    playerStarted = false
                                    player?.releasePlayer()
                                    Logger.logInfo("停止播放")
                                }
                                // 结束播放
                                IPlayerStateChanged.PLAYER_STATE_FINISH -> {
                                        stateListener?.onPlayerStateChange(IPlayerStateChanged.PLAYER_STATE_FINISH)
                                        Logger.logInfo("结束播放")
                                        // PLAYER_STATE_FINISH leaves playerStarted true, so the
                                        // next playUrl resumes instead of reloading.
                                        timingDisposable?.dispose()
                                        }
                                }
                        }
                }

    /**
     * Same notification as onCreate, but without the delayed removal. It stays until the binder's
     * stopForeground.
     */
    fun startForegroundNotification() {
            //开启前台服务（通知栏显示正在运行中）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel("666", "channel_sync", NotificationManager.IMPORTANCE_NONE)
                    channel.vibrationPattern = longArrayOf(0)
                    val builder = NotificationCompat.Builder(this, "666")
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                    builder.setContentTitle(getString(R.string.launcher_name))
                    builder.setContentText(getString(R.string.launcher_name) + "正在运行")
                    builder.setAutoCancel(true)

                    builder.setVibrate(longArrayOf(0))
                    builder.setSound(null)
                    builder.setPriority(NotificationCompat.PRIORITY_MAX)
                    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.createNotificationChannel(channel)
                        startForeground(888, builder.build())

                }
            }

    /**
     * 停止计时器，但不归零
     */
    fun stopTiming() {
            // The count in timingElapsed is kept, so a later startTiming continues from it.
            handler.removeCallbacks(timingTask)
            }

    /**
     * 开启计时器，计时开始时间
     */
    fun startTiming() {
            // Removing any pending task first leaves only one in the queue, so calling startTiming
            // twice does not double the tick rate.
            stopTiming()
            // The first tick comes after one second and continues from the kept count: a count of
            // 5 goes to 6, 7 and so on.
            handler.postDelayed(timingTask, 1000)
            }

    /**
     * 重置计时器
     */
    fun resetTiming() {
            // Zeroes the count and stops it; startTiming is needed to count again from 1.
            timingElapsed = 0
            handler.removeCallbacks(timingTask)
            }


    /**
     * Null while no player exists; the callbacks then report 0.
     */
    fun getDuration(): Long? {
        return player?.getDuration()
            }


    fun getCurrentDuration(): Long? {
        return player?.getCurrentPosition()
            }


    /**
     * 停止播放
     */
    fun stopPlayer() {
            player?.stopPlayback()
            }

    /**
     * 暂停播放
     */
    fun pausePlayer() {
        // The progress ticker stops here and starts again on the next PLAY code.
        timingDisposable?.dispose()
        player?.setPlaying(false)
            }

    /**
     * 销毁播放器
     */
    fun releasePlayer() {
        player?.releasePlayer()
        }

    /***
     * 释放唤醒锁
     */
    fun releaseWakeLock() {
            // Does nothing before onCreate has created the lock.
            val wakeLock: WakeLock = wakeLock ?: return
            if (wakeLock.isHeld) {
                wakeLock.release()
                }
            }

    /***
     * 获取唤醒锁
     */
    fun acquireWakeLock() {
            // Release-then-acquire moves the deadline. An acquire at 0 s and another at 30 s hold
            // the lock until 80 s.
            releaseWakeLock()
            val wakeLock: WakeLock = wakeLock ?: return
            if (!wakeLock.isHeld) {
                // The timeout is 50,000 ms, after which the system drops the lock even without a
                // release.
                wakeLock.acquire(50 * 1000L)
                }
            }

    /**
     * Seconds counted by timingTask. Only resetTiming sets it back to 0.
     */
    private var timingElapsed: Long = 0
    /**
     * Created with the looper of the thread that constructs the service, so timingTask runs on
     * that thread.
     */
    private val handler = Handler()
    private val timingTask: Runnable = object : Runnable {
        override fun run() {
            // After startTiming from zero and three seconds, the listener has received 1, 2 and 3.
            timingElapsed++
            timingListener?.onTiming(timingElapsed)
            // It reposts itself indefinitely; only removeCallbacks in stopTiming or resetTiming
            // ends the loop.
            handler.postDelayed(this, 1000)
            }
        }



    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    inner class MusicController : Binder() {
        fun playMusic(url:String) {
                playUrl(url)
            }

        fun seekTo(position:Long) {
                this@MusicService.seekTo(position)
            }

        fun setLooping(loop: Boolean) {
                    this@MusicService.setLooping(loop)
                }




        /***
         * 获取唤醒锁
         */
        fun acquireWakeLock() {
                this@MusicService.acquireWakeLock()
                }

        fun pauseMusic() {
                pausePlayer()
                }

        fun stopMusic() {
                stopPlayer()
                }

        fun getDuration():Long? {
                return  this@MusicService.getDuration()
        }

        fun getCurrentDuration():Long? {
                return this@MusicService.getCurrentDuration()
        }


        /**
         * 播放进度监听
         */
        fun registerPlayProgressListener(playProgressListener: IPlayProgressListener) {
                // Replaces any earlier listener, so only the most recent registrant gets progress
                // updates.
                progressListener = playProgressListener
                }


        /**
         * 播放状态监听
         *
         * @param playerStateListener 播放状态监听
         */
        fun registerPlayStateListener(playerStateListener: IPlayerStateChanged?) {
                // Passing null clears the listener, so state changes are no longer reported.
                this@MusicService.stateListener = playerStateListener
                }

        fun releaseWakeLock() {
                this@MusicService.releaseWakeLock()
                }

        fun release(){
            // Releases the player while the service and its timers keep running.
            releasePlayer()
            }

        fun startForeground() {
                startForegroundNotification()
                }

        fun stopForeground() {
                // Below Android O nothing happens, which matches startForegroundNotification only
                // going foreground on O and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this@MusicService.stopForeground(true)
                }
                }

        fun startTiming() {
                this@MusicService.startTiming()
                }

        fun resetTiming() {
                this@MusicService.resetTiming()
                }

        fun closeTiming() {
                // Unlike resetTiming, this keeps timingElapsed, so the next startTiming continues
                // from the current count.
                stopTiming()
                }

        fun registerTimingListener(listener:ITimingListener?) {
                timingListener = listener
            }


        }
    }
