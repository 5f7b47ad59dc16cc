/*
 * Lets the user pick a meditation length on an hour wheel and a minute wheel, saves it into the
 * stored meditation config, and opens the meditation start screen. A working copy of the config is
 * read from PreferenceStore, edited in place and written back as a whole. The background cover and
 * the cbLimited box are drawn from that copy. The hour wheel must be set up before the minute
 * wheel, because the minute wheel's start value reads the hour wheel's position, and both wheel
 * listeners keep the pick from resting at 00:00.
 */
package com.evnotra.energy.ui.meditation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import butterknife.OnClick
import com.yuanmo.energy.R.id
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.extension.dp2px
import com.evnotra.energy.state.Volume
import com.evnotra.energy.ui.whitenoise.entity.musicCoverResIds
import com.evnotra.energy.util.ImageLoader
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.widget.picker.SettingTimeWheelView
import com.yuanmo.energy.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 冥想设置-设置冥想时间
 */
class MeditationSettingTimeActivity : BaseActivity() {

    private val hourItems = arrayListOf<String>()
    private val minuteItems = arrayListOf<String>()

    /**
     * Reloaded by refreshData and written back only when the begin button is pressed.
     */
    private var config = PreferenceStore.meditationConfig

    override fun getLayoutId(): Int {
        return R.layout.meditation_setting_time_activity
    }

    override fun doBusiness() {
        // Registered here and unregistered in onDestroy, so refreshData gets Volume events only
        // while this screen exists.
        EventBus.getDefault().register(this)

        overridePendingTransition(R.anim.bottom_slide_in, R.anim.slide_keep_still)

        updateBackground()

        // Order matters: setupMinuteWheel reads wvHour.currentItem to choose its default.
        setupHourWheel()
        setupMinuteWheel()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-out animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.slide_keep_still, R.anim.bottom_slide_out)
    }

    @OnClick(R.id.ivClose, R.id.btnBegin, R.id.ivMore)
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivClose -> {
                onBackPressed()
            }
            R.id.btnBegin -> {
                // Minutes: hour item × 60 + minute item. It stays 0 when cbLimited is checked.
                var totalMinutes = 0
                if (!findViewById<CheckBox>(id.cbLimited).isChecked) {
                    totalMinutes =
                        findViewById<SettingTimeWheelView>(id.wvHour).currentItem * 60 + findViewById<SettingTimeWheelView>(
                            id.wvMinute
                        ).currentItem
                }
                // Stored in seconds: hour item 1 and minute item 30 give 90 minutes, saved as
                // 5400.
                config.duration =
                    totalMinutes.times(60).toLong()
                PreferenceStore.meditationConfig = config
                MeditationBeginActivity.start(this)
            }
            R.id.ivMore -> {
                showMoreSettings()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun refreshData(refreshEvent: Volume) {
        // Only events whose isMuted() is true reload the config and redraw; other events are
        // ignored.
        if (refreshEvent.isMuted()) {
            config = PreferenceStore.meditationConfig
            updateBackground()
        }
    }

    private fun updateBackground() {
        // bgmPosition indexes musicCoverResIds directly, so it must be a valid index into that
        // list.
        ImageLoader.loadImageWithBlur(
            this,
            musicCoverResIds[config.bgmPosition],
            findViewById<ImageView>(id.ivBackground),
            blurRadius = 3,
            placeHolder = R.color.color_333333
        )
        findViewById<CheckBox>(id.cbLimited).setButtonDrawable(R.drawable.selector_limited)
        // Checked exactly when the saved duration is zero, which matches btnBegin saving 0 while
        // the box is checked.
        findViewById<CheckBox>(id.cbLimited).isChecked = config.duration == 0L
    }

    private fun showMoreSettings() {
        MeditationSettingMoreDialog.newInstance().show(supportFragmentManager, "MeditationSettingMoreDialog")
    }

    /**
     * 初始化小时选择器
     */
    private fun setupHourWheel() {
        for (i in 0..23) {
            hourItems.add(String.format("%02d", i))
        }
        findViewById<SettingTimeWheelView>(id.wvHour).apply {
            setCyclic(true)
            setAdapter(com.bigkoo.pickerview.adapter.ArrayWheelAdapter(hourItems))
            // Seconds to whole hours: 5400 / 60 = 90 minutes, and 90 / 60 = 1.
            currentItem = (config.duration.toInt() / 60) / 60
            setShowItemCount(5)
            setTextXOffset(dp2px(25).toInt())
            setOnItemSelectedListener {
                // Choosing hour 0 while the minute wheel is at 0 moves the minutes to 1, so the
                // picked time is never zero.
                if (it == 0 && this@MeditationSettingTimeActivity.findViewById<SettingTimeWheelView>(R.id.wvMinute).currentItem == 0) {
                    this@MeditationSettingTimeActivity.findViewById<SettingTimeWheelView>(R.id.wvMinute).currentItem = 1
                }
            }
        }
    }

    /**
     * 初始化分钟选择器
     */
    private fun setupMinuteWheel() {
        for (i in 0..59) {
            minuteItems.add(String.format("%02d", i))
        }

        findViewById<SettingTimeWheelView>(id.wvMinute).apply {
            setCyclic(true)
            setAdapter(com.bigkoo.pickerview.adapter.ArrayWheelAdapter(minuteItems))
            // Minutes left after whole hours: 5400 s gives 90 % 60 = 30. When this is 0 and the
            // hour wheel is also at 0, the wheel opens at 5 instead.
            val minute = (config.duration.toInt() / 60) % 60
            currentItem = if (minute == 0 && this@MeditationSettingTimeActivity.findViewById<SettingTimeWheelView>(R.id.wvHour).currentItem == 0) {
                5
            } else {
                minute
            }
            setShowItemCount(5)
            setTextXOffset(-dp2px(25).toInt())
            setOnItemSelectedListener {
                // Mirrors the hour wheel's listener: minute 0 together with hour 0 is bumped to 1.
                if (it == 0 && this@MeditationSettingTimeActivity.findViewById<SettingTimeWheelView>(R.id.wvHour).currentItem == 0) {
                    currentItem = 1
                }
            }
        }
    }

    companion object {

        fun start(context: Context?) {
            context?.startActivity(Intent(context, MeditationSettingTimeActivity::class.java))
        }

        fun startClearTop(context: Context?) {
            context?.let { ctx ->
                val intent = Intent(ctx, MeditationSettingTimeActivity::class.java).apply {
                    // With both flags, an existing instance is reused instead of a new one being
                    // stacked, and activities above it in the task are cleared.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                ctx.startActivity(intent)
            }
        }
    }
}
