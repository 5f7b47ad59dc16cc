/*
 * Handles alarm broadcasts. onReceive drops intents with the wrong action, decodes the alarm
 * config JSON from an extra, shows a notification, and then starts the alarm sound. playAlarm
 * resolves the audio URL from the alarm's audio id and plays it through a pooled MusicPlayer for
 * bellRingCount. It records that player in the application-wide map under the alarm id. On stop or
 * finish the entry is removed and the player goes back to the pool.
 */
package com.evnotra.energy.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.ui.alarm.AlarmClockHelper
import com.evnotra.energy.ui.alarm.AlarmUtil
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.util.Logger
import com.evnotra.energy.util.music.MusicPlayer
import com.evnotra.energy.util.music.interf.IPlayerStateChanged
import com.evnotra.lib.utilandview.utils.JsonUtils

/**
 * 接收闹钟广播事件：展示前台通知，播放闹钟音乐
 */
class AlarmReceiver : BroadcastReceiver() {

    /**
     * Taken from the pool lazily on first use, so one receiver instance holds at most one player.
     */
    private val musicPlayer by lazy { MusicPlayer.obtain() }

    private val audioManager: AudioManager by lazy {
        EnergyApplication.getContext()
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Only logs each focus change; it does not pause or resume playback.
     */
    private object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            Logger.logInfo("音频焦点监听：")
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Logger.logInfo("监听：获取音频焦点")
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Logger.logInfo("监听：短暂失去焦点")
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    Logger.logInfo("监听：可减低音量继续播放")
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Logger.logInfo("监听：永久失去焦点")
                }
            }
        }
    }


    /**
     * Loaded once per receiver instance, on the first playAlarm, and then reused for every later
     * alarm this instance plays.
     */
    private val alarmAudioInfo by lazy { AlarmClockHelper.getAlarmAudios() }


    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.logInfo("收到闹钟广播")
        // A null context or intent, or any other action, returns here and nothing is shown or
        // played.
        if (context == null || intent == null || ALARM_ACTION != intent.action) {
            return
        }

        // Nothing happens without the content extra. A missing title becomes an empty string and a
        // missing task id becomes 0.
        intent.getStringExtra(EXTRA_CONTENT)?.let {
            val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
            val bean: AlarmConfigEntity = JsonUtils.fromJson(it, AlarmConfigEntity::class.java)
            val taskId = intent.getIntExtra(EXTRA_TASK_ID, 0)
            // The notification is posted before playback starts, so it appears even if playback
            // fails to begin.
            AlarmUtil.showNotification(context, title, bean, taskId)
            playAlarm(bean)
        }
    }


    private fun playAlarm(bean: AlarmConfigEntity) {

        val alarmMap = EnergyApplication.getAlarmPlayerMap()
        // 根据音频id取音频地址
        val audioUrl = alarmAudioInfo[bean.audioId].audioUrl
        //循环列表缓存：存储已播放的闹钟
        val musicKey = bean.id
        musicPlayer.playFromPosition(audioUrl, object : IPlayerStateChanged {
            override fun onPlayerStateChange(playerState: Int) {
                // Stop and finish end playback. The map entry is dropped and the player goes back to
                // the pool, so it must not be touched afterwards.
                if (playerState == IPlayerStateChanged.PLAYER_STATE_STOP ||
                    playerState == IPlayerStateChanged.PLAYER_STATE_FINISH
                ) {
                    Logger.logInfo("释放闹钟音乐资源: $musicPlayer")
                    // bean.id is the same key as musicKey, so this removes the entry that
                    // playAlarm stored.
                    EnergyApplication.getAlarmPlayerMap().remove(bean.id)
                    musicPlayer.returnToPool()
                }

            }

        }, bean.bellRingCount)
        musicPlayer.setPlaying(true)
        // The map entry is what lets other code find and stop a ringing alarm by its alarm id.
        alarmMap[musicKey] = musicPlayer
    }

    companion object {
        /**
         * onReceive compares this string exactly with the intent action, so senders must use this
         * constant.
         */
        const val ALARM_ACTION = "com.evnotra.energy.alarm.action"
        const val EXTRA_CONTENT = "extra_content"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_TASK_ID = "extra_task_id"
    }


}
