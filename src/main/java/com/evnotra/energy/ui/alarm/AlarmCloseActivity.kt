/*
 * Shows the screen for a ringing alarm and lets the user stop it. newIntent stores the alarm
 * settings as JSON together with the trigger time. handleIntent reads them back and shows the time
 * as HH:mm. The close button stops the player stored in EnergyApplication.players under the
 * alarm's id, closes the screen, and opens MainActivity if the app is not in the foreground.
 */
package com.evnotra.energy.ui.alarm

import android.content.Context
import android.content.Intent
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.extension.click
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.energy.util.Logger
import com.evnotra.energy.util.Tools
import com.evnotra.lib.utilandview.utils.GsonUtil
import com.evnotra.lib.utilandview.utils.TimeUtil
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.alarm_close_activity.*

class AlarmCloseActivity : BaseActivity() {
    // This is set only in handleIntent, so the close button's handler fails if it runs before the
    // intent has been handled.
    private lateinit var alarmInfo: AlarmConfigEntity

    companion object {
        const val KEY_ALARM_INFO = "key_alarm_info"
        const val KEY_ALARM_TIME = "key_alarm_time"

        fun newIntent(context: Context?, alarmInfo: AlarmConfigEntity, time: Long) =
            Intent(context, AlarmCloseActivity::class.java).apply {
                putExtra(KEY_ALARM_INFO, GsonUtil.toJson(alarmInfo))
                putExtra(KEY_ALARM_TIME, time)
            }
    }

    override fun getLayoutId() = R.layout.alarm_close_activity

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        alarmInfo = GsonUtil.fromJson(intent.getStringExtra(KEY_ALARM_INFO), AlarmConfigEntity::class.java)
        // If the time extra is missing, it falls back to 0 and that value is formatted.
        val time = intent.getLongExtra(KEY_ALARM_TIME, 0L)
        tvTime.text = TimeUtil.formatTime(time, "HH:mm")
    }

    override fun doBusiness() {
        btnCloseAlarm.click {
            Logger.logInfo("alarmId: ${alarmInfo.id},player: ${EnergyApplication.players[alarmInfo.id]}")
            // If no player is stored for this id, nothing is stopped, but the screen still closes.
            EnergyApplication.players[alarmInfo.id]?.stopPlayback()
            finish()

            // MainActivity is opened only when the app is in the background.
            if (!Tools.isAppInForeground(this)) {
                MainActivity.start(this)
            }
        }
    }
}
