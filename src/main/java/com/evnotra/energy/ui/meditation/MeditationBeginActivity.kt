/*
 * Runs one meditation session. Background music plays in a loop through the shared
 * MusicServiceManager, while a separate MusicPlayer rings the bell tone. Elapsed seconds arrive
 * through onTiming. A timed session (duration above zero) also runs an RxJava countdown, whose
 * completion ends the session and opens the result screen. An unlimited session shows elapsed time
 * counting up. isRunning is set by start and resume and cleared by pause and finish, and it tells
 * the screen receiver whether to act. The receiver stores the elapsed time when the screen turns
 * off and corrects it when the screen turns back on.
 */
package com.evnotra.energy.ui.meditation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import butterknife.OnClick
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.extension.formatDuration
import com.evnotra.energy.extension.showToastText
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.energy.ui.whitenoise.entity.LocalMusicEntity
import com.evnotra.energy.ui.whitenoise.entity.getMusicEntitiesWithNone
import com.evnotra.energy.ui.whitenoise.entity.musicCoverResIds
import com.evnotra.energy.util.ImageLoader
import com.evnotra.energy.util.Logger
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.SchedulerTransformers
import com.evnotra.energy.util.music.MusicPlayer
import com.evnotra.energy.util.music.MusicServiceManager
import com.evnotra.energy.util.music.interf.IPlayerStateChanged
import com.evnotra.energy.util.music.interf.ITimingListener
import com.evnotra.lib.utilandview.utils.TimeUtil
import com.yuanmo.energy.R
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.meditation_begin_activity.*

class MeditationBeginActivity : BaseActivity(), ITimingListener, IPlayerStateChanged {

    companion object Starter {
        /**
         * A null context is ignored, so nothing starts.
         */
        fun start(context: Context?) {
            if (context != null) {
                val starter = Intent(context, MeditationBeginActivity::class.java)
                context.startActivity(starter)
            }
        }
    }

    // Plays only the bell tone, so it can ring while the service's background music is stopped, as
    // the end bells do after finishSession.
    private val promptTonePlayer: MusicPlayer by lazy { MusicPlayer(this) }
    private val musicPlayerManager: MusicServiceManager by lazy { MusicServiceManager.getInstance() }
    // The lazy delegate caches the first config read, so the whole session uses one snapshot.
    private val meditationConfig by lazy { PreferenceStore.meditationConfig }
    private val musicEntity: LocalMusicEntity by lazy {
        // bgmPosition must be a valid index into this list.
        getMusicEntitiesWithNone()[meditationConfig.bgmPosition]
    }

    private val isInfinite: Boolean by lazy { meditationConfig.duration == 0L } // 是否为不限时模式
    private val vibrator: Vibrator by lazy { getSystemService(VIBRATOR_SERVICE) as Vibrator }
    private var isRunning = false // 标识冥想是否正在进行
    // Duration is in seconds here: 3600 shows hours in the countdown, while 3599 does not.
    private val isShowHour by lazy { meditationConfig.duration / 3600 > 0L }

    // Written by onTiming and by the screen-on correction. startCountDown counts down from
    // duration minus this value.
    private var elapsedSeconds: Long = 0 // 已冥想的时长(以s为单位)

    private var countDownDisposable: Disposable? = null // 倒计时线程
    // All three bell kinds share this one handle, so starting a new bell sequence cuts off the one
    // still ringing.
    private var bellDisposable: Disposable? = null // 响铃线程，包括开始/间隔/结束响铃
    private var lastBackPressTime: Long = 0 // 记录上次点击返回键的时间，用于实现双击返回功能

    // Zero means no screen-off has been recorded, and the screen-on branch then does nothing.
    private var screenOffSeconds = 0 // 屏幕关闭时的时间点
    private var elapsedAtScreenOff: Long = 0 // 屏幕关闭时已冥想的时长

    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) { // 屏幕解锁时立刻更新冥想时长的UI
                Intent.ACTION_SCREEN_ON -> {
                    if (!isRunning || screenOffSeconds == 0) return

                    // Example: the screen turns off at 100 s elapsed and comes back 50 s later, so
                    // the total is 150.
                    val duration = TimeUtil.getCurrentSeconds() - screenOffSeconds
                    val allElapsedSeconds = elapsedAtScreenOff + duration
                    // 无限制模式下，无需关心elapsedSeconds与duration的大小关系
                    if (!isInfinite) {
                        // Example: duration 600, with 580 s elapsed at screen-off and 60 s dark,
                        // gives 640, which clamps to 600 and ends the session.
                        elapsedSeconds = minOf(allElapsedSeconds, meditationConfig.duration) // 校准已冥想的时长
                        if (elapsedSeconds == meditationConfig.duration) {
                            // The old countdown is disposed first so its doOnComplete cannot run
                            // finishSession and goToResult a second time.
                            countDownDisposable?.dispose()
                            // The time is up: end as the countdown's natural end does.
                            finishSession(true)
                            // 仅当前台为当前Activity时跳转结果页
                            if (EnergyApplication.getTopActivity() is MeditationBeginActivity) {
                                goToResult(elapsedSeconds)
                            }
                        } else {
                            musicPlayerManager.startTiming()
                            // startCountDown disposes any running countdown and starts again from
                            // the corrected elapsedSeconds.
                            startCountDown()
                        }
                    } else {
                        musicPlayerManager.startTiming()
                    }
                    // Cleared so that a later screen-on with no new screen-off returns early.
                    screenOffReset()
                }
                Intent.ACTION_SCREEN_OFF -> { // 屏幕关闭时记录时间点及已冥想的时长
                    // A paused or finished session records nothing, so turning the screen on later
                    // changes nothing.
                    if (!isRunning) return

                    screenOffSeconds = TimeUtil.getCurrentSeconds()
                    elapsedAtScreenOff = elapsedSeconds
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.meditation_begin_activity

    override fun doBusiness() {
        // The receiver and the listeners are registered before playback starts, so the first
        // onTiming callbacks already reach this screen.
        registerScreenReceiver()
        registerMusicListeners()
        setupBackground()
        startPlaybackFlow()
    }

    override fun onBackPressed() { handleBackPress() }

    @OnClick(
            R.id.tvPause,
            R.id.tvContinue,
            R.id.tvFinish)
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvPause -> pauseSession()
            R.id.tvContinue -> resumeSession()
            R.id.tvFinish -> {
                // A manual finish passes false, so the end bells do not ring. With 0 s elapsed,
                // goToResult returns to the home screen.
                finishSession(false)
                goToResult(elapsedSeconds)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The countdown is disposed, so its completion cannot navigate after the screen is gone.
        countDownDisposable?.dispose()
        bellDisposable?.dispose()
        stopPromptTone()
        promptTonePlayer.releasePlayer()
        vibrator.cancel()
        musicPlayerManager.stopForeground()
        musicPlayerManager.resetTiming()
        musicPlayerManager.stopMusic()
        musicPlayerManager.releaseWakeLock()
        // The service keeps no listener on this closed screen.
        musicPlayerManager.registerTimingListener(null)
        musicPlayerManager.registerPlayStateListener(null)
        unregisterReceiver(screenReceiver)
    }

    private fun registerMusicListeners() {
        musicPlayerManager.registerTimingListener(this)
        musicPlayerManager.registerPlayStateListener(this)
    }

    private fun setupBackground() {
        // 设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        ImageLoader.loadImageWithBlur(this, musicCoverResIds[meditationConfig.bgmPosition], ivBackground, blurRadius = 3, placeHolder = R.color.color_333333)
    }

    // Opens in the running state: the pause button is shown and the paused controls are hidden.
    // Music and start bells begin, then the progress view animates. A timed session also starts
    // the countdown.
    private fun startPlaybackFlow() {
        tvPause.visibility = View.VISIBLE
        groupPauseStatus.visibility = View.INVISIBLE
        musicPlayerManager.startForeground()
        startMusic()
        startStartBells()
        isRunning = true
        if (isInfinite) {
            gpvProgress.setIsGradual(true)
            gpvProgress.startAnimator(60L)
        } else {
            gpvProgress.setIsGradual(false)
            gpvProgress.startAnimator(meditationConfig.duration)
            startCountDown()
        }
    }

    // Called by the service's timing. It is the only place that rings interval bells.
    override fun onTiming(seconds: Long) {
        elapsedSeconds = seconds
        Logger.logInfo("meditation time = $elapsedSeconds")

        if (isInfinite) tvDuration.text = formatDuration(elapsedSeconds, false) // 正计时
        // Example: with an interval of 300, bells ring at 300, 600, 900 and so on. A reported 0
        // also satisfies the check.
        if (seconds % meditationConfig.intervalDuration == 0L) startIntervalBells()
    }

    // The countdown is disposed rather than paused. resumeSession rebuilds it from the
    // elapsedSeconds kept by onTiming.
    private fun pauseSession() {
        tvPause.visibility = View.INVISIBLE
        groupPauseStatus.visibility = View.VISIBLE
        groupPauseStatus.requestLayout() // 确保触发重绘，重新在其所在布局中峰控件重新排列一次
        gpvProgress.pauseAnimator()
        musicPlayerManager.stopForeground() // 取消躲避系统回收的措施
        pauseMusicTiming()
        stopPromptTone()
        bellDisposable?.dispose() // 暂停状态期间取消响铃
        countDownDisposable?.dispose() // 暂停状态期间取消倒计时
        isRunning = false
    }

    // Start bells are not repeated on resume. The countdown restarts only in a timed session.
    private fun resumeSession() {
        tvPause.visibility = View.VISIBLE
        groupPauseStatus.visibility = View.INVISIBLE
        groupPauseStatus.requestLayout() // 确保触发重绘，重新在其所在布局中峰控件重新排列一次
        musicPlayerManager.startForeground()
        startMusic()
        isRunning = true
        gpvProgress.resumeAnimator()
        if (!isInfinite) startCountDown()
    }

    private fun screenOffReset() {
        screenOffSeconds = 0
        elapsedAtScreenOff = 0
    }

    private fun handleBackPress() {
        // Example: presses at t and t+800 ms go home, while a second press at t+1200 ms only shows
        // the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 1000) {
            MainActivity.startClearTop(this)
        } else {
            showToastText(getString(R.string.lg_double_click_back))
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    // Ends music, timing and progress. Only an automatic end rings the end bells. Clearing
    // isRunning makes the screen receiver ignore later events.
    private fun finishSession(autoEnd: Boolean) {
        gpvProgress.cancelAnimator()
        musicPlayerManager.stopForeground() // 取消躲避系统回收措施
        stopMusicAndTiming()
        if (autoEnd) { // 自动结束时，结束前有结束响铃
            startEndBells()
        }
        isRunning = false
    }

    private fun stopMusicAndTiming() {
        // closeTiming plus stopMusic ends the session for good, while pauseMusicTiming below
        // pauses the music instead of stopping it.
        musicPlayerManager.closeTiming()
        musicPlayerManager.stopMusic()
    }

    private fun pauseMusicTiming() {
        musicPlayerManager.closeTiming()
        musicPlayerManager.pauseMusic()
    }

    private fun registerScreenReceiver() {
        // 注册屏幕亮灭广播接收者
        registerReceiver(screenReceiver, IntentFilter(Intent.ACTION_SCREEN_ON))
        // One receiver serves both actions and branches on intent.action.
        registerReceiver(screenReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    private fun startMusic() {
        // Timing starts before playback, the same order used on first start and on resume.
        musicPlayerManager.startTiming()
        musicPlayerManager.playMusic(musicEntity.musicUrl)
        musicPlayerManager.setLooping(true) // 冥想时循环播放背景音乐
    }

    /**
     * 设置倒计时
     */
    private fun startCountDown() {
        // Example: duration 600 with 590 s elapsed gives 10.
        val initialTime = meditationConfig.duration - elapsedSeconds
        countDownDisposable?.dispose()
        // Emits 0 through initialTime at once and then once per second, so the display runs from
        // initialTime down to 0 before completing. Elapsed 0 with duration 600 shows 600 to 0 over
        // 600 s.
        countDownDisposable = Flowable.intervalRange(0L, initialTime + 1, 0L, 1L, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.applySchedulers())
                .doOnComplete(Action {
                    // Reached only when the range finishes, not when it is disposed. It rings the
                    // end bells and reports the full configured duration.
                    finishSession(true)
                    goToResult(meditationConfig.duration)
                })
                .subscribe(Consumer<Long> { seconds ->
                    Logger.logInfo("count down = ${initialTime - seconds}")
                    tvDuration.text = formatDuration(initialTime - seconds, isShowHour)
                })
    }

    private fun startStartBells() {
        // Vibration happens even when bellTimes is 0.
        vibrateIf(meditationConfig.startVibrate)
        val bellTimes = meditationConfig.startBellTimes
        if (bellTimes > 0) {
            bellDisposable?.dispose() // 重新响铃前先取消之前的响铃
            // Rings bellTimes tones 3 s apart, the first at once: 3 gives tones at 0, 3 and 6 s.
            bellDisposable = Flowable.intervalRange(0L, bellTimes.toLong(), 0L, 3L, TimeUnit.SECONDS)
                    .compose(SchedulerTransformers.applySchedulers())
                    .subscribe(Consumer<Long> {
                        playPromptTone()
                    })
        }
    }

    private fun startIntervalBells() {
        vibrateIf(meditationConfig.intervalVibrate)
        val bellTimes = meditationConfig.intervalBellTimes
        if (bellTimes > 0) {
            bellDisposable?.dispose() // 重新响铃前先取消之前的响铃
            // Same pattern as the start bells. Ringing here cuts off any start bells still in
            // progress.
            bellDisposable = Flowable.intervalRange(0L, bellTimes.toLong(), 0L, 3L, TimeUnit.SECONDS)
                    .compose(SchedulerTransformers.applySchedulers())
                    .subscribe(Consumer<Long> {
                        playPromptTone()
                    })
        }
    }

    private fun startEndBells() {
        vibrateIf(meditationConfig.endVibrate)
        val bellTimes = meditationConfig.endBellTimes
        if (bellTimes > 0) {
            bellDisposable?.dispose() // 重新响铃前先取消之前的响铃
            // This sequence goes on after finishSession, until it finishes or onDestroy disposes
            // it.
            bellDisposable = Flowable.intervalRange(0L, bellTimes.toLong(), 0L, 3L, TimeUnit.SECONDS)
                    .compose(SchedulerTransformers.applySchedulers())
                    .subscribe(Consumer<Long> {
                        playPromptTone()
                    })
        }
    }

    private fun vibrateIf(vibrate: Boolean) {
        // Vibrates for 1000 ms.
        if (vibrate) vibrator.vibrate(1000)
    }

    /**
     * 跳转至冥想结束界面
     * 注意：duration为0时返回首页
     */
    private fun goToResult(duration: Long) {
        // Reached with 0 when Finish is pressed before any elapsed time was recorded.
        if (duration == 0L) {
            MainActivity.startClearTop(this)
        } else {
            MeditationEndActivity.start(this, duration)
        }
    }

    /** 停止提示音 */
    private fun stopPromptTone() {
        promptTonePlayer.stopPlayback()
    }

    private fun playPromptTone() {
        // The previous tone is stopped first.
        stopPromptTone()
        // Each call stops the previous tone first, so tones never overlap, then marks the player
        // as playing.
        promptTonePlayer.play("rawresource:///${R.raw.meditation_clock}", null)
        promptTonePlayer.setPlaying(true)
    }

    // Registered as a state listener, but state changes cause no action here.
    override fun onPlayerStateChange(state: Int) { }
}
