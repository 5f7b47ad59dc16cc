/*
 * Edits one alarm configuration. The entity arrives as a serializable intent extra, or a fresh
 * default one is created. Dialogs opened from onClick write their results straight into
 * alarmConfig and refresh the matching row, while a looping ViewPager2 picks the alarm sound and
 * previews it. handleIntent must run before doBusiness, because initAudioPager and refreshViews
 * read the lateinit alarmConfig. Saving checks the time window, merges the entity into the list
 * kept by PreferenceStore, computes the one-off trigger day, schedules through AlarmUtil, posts a
 * Code event carrying the list index and closes the screen.
 */
package com.evnotra.energy.ui.alarm

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import butterknife.OnClick
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.extension.dipToPx
import com.evnotra.energy.extension.showToastRes
import com.evnotra.energy.state.Code
import com.evnotra.energy.ui.alarm.adapter.AlarmAudioAdapter
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.Tools
import com.evnotra.energy.util.WeekDayNames
import com.evnotra.energy.util.music.MusicPlayer
import com.evnotra.energy.widget.AlarmConfigView
import com.evnotra.energy.widget.PagerIndicatorView
import com.evnotra.lib.utilandview.utils.StatusBarUtil
import com.yuanmo.energy.R
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import kotlin.math.floor

class AlarmClockEditActivity : BaseActivity() {

    /**
     * Both times are "HH:mm" strings compared hour first, then minute. The window must end
     * strictly after it starts on the same day, so 22:00 to 06:00 or 08:00 to 08:00 is rejected
     * with a toast and nothing is stored.
     */
    private fun saveAlarm() {
        val startTime = alarmConfig.startTime.split(":")
        val endTime = alarmConfig.endTime.split(":")
        if (startTime[0].toInt() > endTime[0].toInt() ||
            startTime[0].toInt() == endTime[0].toInt() && startTime[1].toInt() >= endTime[1].toInt()
        ) {
            showToastRes(R.string.lg_error_time)
            return
        }
        val alarmConfigs = PreferenceStore.alarmConfigs
        // An entity equal to one already stored is treated as an edit of that entry. Otherwise it
        // is appended, and its index becomes the new last position, which is the value posted in
        // the Code event.
        var position = alarmConfigs.indexOf(alarmConfig)
        if (position != -1) { // 更新
            // 取消之前设置的闹钟
            if (alarmConfig.isOpen) AlarmUtil.cancelAlarm(alarmConfig.id)
            alarmConfigs[position] = alarmConfig
        } else {
            alarmConfigs.add(alarmConfig)
            PreferenceStore.setAlarmSerialNumber()
            position = alarmConfigs.size - 1
        }
        // notRepeatDate and isOpen are set on the same object that now sits in the list, before
        // the list is written back, so the stored list carries both values.
        updateNextTrigger(alarmConfig)
        alarmConfig.isOpen = true
        PreferenceStore.alarmConfigs = alarmConfigs
        if (alarmConfig.isOpen) AlarmUtil.scheduleAlarm(alarmConfig)
        // 创建/更新闹钟
        EventBus.getDefault().post(Code(position))
        finish()
    }

    companion object Launcher {
        /**
         * Does nothing when context is null. With no entity the extra is null, so handleIntent
         * falls back to a default AlarmConfigEntity, which saveAlarm then appends as a new entry.
         */
        fun start(context: Context?, entity: AlarmConfigEntity? = null) {
            context?.let {
                context.startActivity(Intent(it, AlarmClockEditActivity::class.java).apply {
                    this.putExtra("extra_alarm_config", entity)
                })
            }
        }
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        val config: AlarmConfigEntity? = intent.getSerializableExtra("extra_alarm_config") as AlarmConfigEntity?
        alarmConfig = config ?: AlarmConfigEntity()
    }

    override fun getLayoutId(): Int {
        return R.layout.alarm_clock_edit_activity
    }

    /**
     * Raw adapter position of the last selected page, counting the placeholder pages at both ends.
     * onPageScrollStateChanged reads it to jump back to the matching real page.
     */
    private var rawPosition: Int = 0

    /**
     * Index of the selected sound among the real pages. It starts at alarmConfig.audioId and
     * changes only when onPageSelected maps to a different real index.
     */
    private var currentBowlIndex: Int = 0

    private lateinit var alarmConfig: AlarmConfigEntity

    /**
     * Rebuilds every summary row from alarmConfig. Times are re-padded, so a stored "7:5" shows as
     * 07:05.
     */
    private fun refreshViews() {
        val startTimeArray = alarmConfig.startTime.split(":")
        findViewById<TextView>(R.id.tvStartTime).text =
            String.format("%02d:%02d", startTimeArray[0].toInt(), startTimeArray[1].toInt())
        val endTimeArray = alarmConfig.endTime.split(":")
        findViewById<TextView>(R.id.tvEndTime).text =
            String.format("%02d:%02d", endTimeArray[0].toInt(), endTimeArray[1].toInt())
        findViewById<AlarmConfigView>(R.id.acvPlaybackInterval).rightText =
            String.format(getString(R.string.lg_interval_unit), alarmConfig.intervalTime)
        findViewById<AlarmConfigView>(R.id.acvBellCount).rightText =
            alarmConfig.bellRingCount.toString() + getString(R.string.lg_strike)
        findViewById<AlarmConfigView>(R.id.acvRepeatDate).rightText =
            formatRepeatDays(alarmConfig.repeatDate)
        findViewById<AlarmConfigView>(R.id.acvAlarmName).rightText = alarmConfig.alarmName
    }

    /**
     * repeat is a comma-separated list of day numbers. Empty means no repeat, and exactly seven
     * entries mean every day. Anything else, such as "1,3,5", becomes the three day names joined
     * by spaces.
     */
    private fun formatRepeatDays(repeat: String): String {
        return if (repeat.isEmpty()) {
            getString(R.string.lg_no_repeat)
        } else {
            val days = repeat.split(",")
            when {
                days.isEmpty() -> getString(R.string.lg_no_repeat)
                days.size == 7 -> getString(R.string.lg_everyday)
                else -> days.map { WeekDayNames.getWeekDayName(it.toInt()) }.joinToString(" ")
            }
        }
    }

    private val vpAdapter by lazy { AlarmAudioAdapter() }

    private val compositePageTransformer by lazy {
        CompositePageTransformer().apply {
            addTransformer(ScalePageTransformer())
        }
    }

    private val alarmAudios by lazy {
        AlarmClockHelper.getAlarmAudios()
    }

    private fun initAudioPager() {
        findViewById<ViewPager2>(R.id.vpAudio).apply {
            adapter = vpAdapter
            setPageTransformer(compositePageTransformer)
        }
        // ViewPager2's first child is its internal RecyclerView. Giving it 92dp side padding with
        // clipToPadding off leaves the neighbouring pages visible beside the current one.
        findViewById<ViewPager2>(R.id.vpAudio).getChildAt(0).let {
            if (it is RecyclerView) {
                it.setPadding(dipToPx(92f).toInt(), 0, dipToPx(92f).toInt(), 0)
                it.clipToPadding = false
            }
        }
        vpAdapter.addData(alarmAudios)
        findViewById<PagerIndicatorView>(R.id.pivIndicator).setIndicatorCount(vpAdapter.realCount)
        // audioId is used directly as an index into the adapter data, so it must lie within the
        // real audio count. Real pages start at raw position 2, so index 0 opens on page 2.
        currentBowlIndex = alarmConfig.audioId
        findViewById<ViewPager2>(R.id.vpAudio).setCurrentItem(currentBowlIndex + 2, false)
        findViewById<TextView>(R.id.tvBowlName).text = vpAdapter.data[currentBowlIndex].bowlName
        findViewById<PagerIndicatorView>(R.id.pivIndicator).setSelectedPosition(currentBowlIndex)
        // The callback is registered after the initial setCurrentItem, so opening the screen
        // selects the stored sound without playing it.
        findViewById<ViewPager2>(R.id.vpAudio).registerOnPageChangeCallback(pageChangeCallback)
        findViewById<ViewPager2>(R.id.vpAudio).offscreenPageLimit = 1
    }

    override fun doBusiness() {
        StatusBarUtil.setStatusBarColor(this, R.color.color_353535, R.color.color_353535, false)
        initAudioPager()
        refreshViews()
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Real pages sit at raw positions 2 through realCount + 1, so position 1 mirrors the last
        // real page and realCount + 2 mirrors the first. With 5 sounds, a scroll state change
        // while page 1 is selected jumps to page 6, and one while page 7 is selected jumps to page
        // 2. Neither jump is animated, so swiping appears to wrap around.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // 循环滚动：停在两端的占位页时跳回对应的真实页
            if (rawPosition == 1) {
                findViewById<ViewPager2>(R.id.vpAudio).setCurrentItem(
                    vpAdapter.realCount + rawPosition,
                    false
                )
            } else if (rawPosition == vpAdapter.realCount + 2) {
                findViewById<ViewPager2>(R.id.vpAudio).setCurrentItem(2, false)
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            rawPosition = position
            // Only a change of real index counts, so landing on a placeholder that mirrors the
            // current sound does not replay it. A new sound is previewed, and its audioId is
            // stored in alarmConfig.
            vpAdapter.getRealPosition(position).let {
                if (it != currentBowlIndex) {
                    currentBowlIndex = it
                    findViewById<PagerIndicatorView>(R.id.pivIndicator).setSelectedPosition(it)
                    vpAdapter.data[it].also {
                        playAudio(it.audioUrl)
                        alarmConfig.audioId = it.audioId
                        findViewById<TextView>(R.id.tvBowlName).text = it.bowlName
                    }
                }
            }
        }
    }

    private var currentAudioUrl = ""

    private val audioPlayer by lazy { MusicPlayer(EnergyApplication.getContext()) }

    /**
     * Selecting the URL that was last started is ignored. Otherwise the current playback is
     * stopped before the new URL starts, and currentAudioUrl is updated only after play has been
     * called.
     */
    private fun playAudio(url: String) {
        if (url == currentAudioUrl) {
            return
        }
        stopAudio()
        audioPlayer.apply {
            play(url, null)
            isPlaying = true
        }
        currentAudioUrl = url
    }

    private fun stopAudio() {
        audioPlayer.stopPlayback()
    }

    @OnClick(
        R.id.ivBack, R.id.ivSave, R.id.tvStartTime, R.id.tvEndTime, R.id.acvPlaybackInterval,
        R.id.acvBellCount, R.id.acvRepeatDate, R.id.acvAlarmName
    )
    /**
     * ButterKnife binds this to the eight listed views. Each dialog callback writes its result
     * into alarmConfig at once and updates only its own row. Nothing is stored until ivSave runs
     * saveAlarm, and ivBack leaves without saving.
     */
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                super.onBackPressed()
            }
            R.id.tvStartTime -> {
                showTimeDialog(0, alarmConfig.startTime)
            }
            R.id.tvEndTime -> {
                showTimeDialog(1, alarmConfig.endTime)
            }
            R.id.acvPlaybackInterval -> {
                Tools.showDialogFragment(
                    supportFragmentManager,
                    AlarmAudioTimeDialog.newInstance(2, interval = alarmConfig.intervalTime) {
                        alarmConfig.intervalTime = it.toInt()
                        findViewById<AlarmConfigView>(R.id.acvPlaybackInterval).rightText =
                            String.format(getString(R.string.lg_interval_unit), it)
                    }, "AlarmAudioTimeDialog"
                )
            }
            R.id.acvBellCount -> {
                Tools.showDialogFragment(supportFragmentManager, AlarmBellCountDialog.newInstance(alarmConfig.bellRingCount) {
                    alarmConfig.bellRingCount = it
                    findViewById<AlarmConfigView>(R.id.acvBellCount).rightText =
                        it.toString() + getString(R.string.lg_strike)
                }, "BellRingCountDialog")
            }
            R.id.acvRepeatDate -> {
                Tools.showDialogFragment(supportFragmentManager, AlarmRepeatDialog.newInstance(alarmConfig.repeatDate) {
                    alarmConfig.repeatDate = it
                    findViewById<AlarmConfigView>(R.id.acvRepeatDate).rightText = formatRepeatDays(it)
                }, "AlarmRepeatDialog")
            }
            R.id.acvAlarmName -> {
                Tools.showDialogFragment(supportFragmentManager, AlarmNameDialog.newInstance(alarmConfig.id, alarmConfig.alarmName) {
                    alarmConfig.alarmName = it
                    findViewById<AlarmConfigView>(R.id.acvAlarmName).rightText = it
                }, "AlarmNameDialog")
            }
            R.id.ivSave -> {
                saveAlarm()
            }
        }
    }

    /**
     * type 0 edits the start time, and any other value edits the end time. The chosen "HH:mm"
     * string is stored as returned and shown zero-padded.
     */
    private fun showTimeDialog(type: Int, time: String) {
        Tools.showDialogFragment(supportFragmentManager, AlarmAudioTimeDialog.newInstance(type, time = time) {
            if (type == 0) {
                alarmConfig.startTime = it
            } else {
                alarmConfig.endTime = it
            }
            val timeArray = it.split(":")
            findViewById<TextView>(if (type == 0) R.id.tvStartTime else R.id.tvEndTime).text =
                String.format("%02d:%02d", timeArray[0].toInt(), timeArray[1].toInt())
        }, "AlarmAudioTimeDialog")
    }

    /**
     * Applies only to alarms without repeat days. Both calendars are set to today at the start and
     * end times. Minutes elapsed since the start are divided by the interval, rounded down,
     * increased by one and multiplied back, giving the first step after now. With start 08:00,
     * interval 15 and now 08:40: 40/15 = 2.67, floor 2, plus 1, times 15 = 45, so 08:45. With now
     * 07:50: -0.67, floor -1, plus 1 = 0, so 08:00.
     */
    private fun updateNextTrigger(alarmConfig: AlarmConfigEntity) {
        if (alarmConfig.repeatDate.isNotEmpty()) return
        val startCalendar = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()
        val startTimeArray = alarmConfig.startTime.split(":")
        val startHour = startTimeArray[0].toInt()
        val startMinute = startTimeArray[1].toInt()
        startCalendar.set(Calendar.HOUR_OF_DAY, startHour)
        startCalendar.set(Calendar.MINUTE, startMinute)
        startCalendar.set(Calendar.SECOND, 0)
        val endTimeArray = alarmConfig.endTime.split(":")
        val endHour = endTimeArray[0].toInt()
        val endMinute = endTimeArray[1].toInt()
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour)
        endCalendar.set(Calendar.MINUTE, endMinute)
        endCalendar.set(Calendar.SECOND, 0)
        val interval: Int = alarmConfig.intervalTime
        val currentTimeMillis = System.currentTimeMillis()
        val timeInMillis = startCalendar.timeInMillis
        val quotient: Float = (currentTimeMillis - timeInMillis).toFloat() / (60 * 1000L)
        val calcMinute = (floor((quotient / interval).toDouble())
            .toFloat() + 1).toInt() * interval
        startCalendar.add(Calendar.MINUTE, calcMinute)
        val triggerTime = startCalendar.timeInMillis
        val endTime = endCalendar.timeInMillis
        // When that step falls after today's end time, the alarm belongs to tomorrow.
        // notRepeatDate records the current moment moved one day ahead, or the current moment
        // itself, not the trigger time.
        if (triggerTime > endTime) { // 第二天触发
            val tomorrowCalendar = Calendar.getInstance()
            tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1)
            alarmConfig.notRepeatDate = tomorrowCalendar.timeInMillis
        } else {
            val todayCalendar = Calendar.getInstance()
            alarmConfig.notRepeatDate = todayCalendar.timeInMillis
        }
    }

    /**
     * Stops any preview and releases the player when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopAudio()
        audioPlayer.releasePlayer()
    }
}
