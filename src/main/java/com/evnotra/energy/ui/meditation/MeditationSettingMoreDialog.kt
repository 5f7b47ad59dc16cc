/*
 * Shows a bottom sheet listing the meditation settings from PreferenceStore.meditationConfig as
 * RecyclerView rows grouped under tag headers. Each option row shows its current value and, on
 * click, opens a child dialog for a bell, the ambient sound or the interval. onViewCreated
 * registers for EventBus and builds the list. A Volume event whose isMuted() is true rebuilds the
 * rows from the stored config, so changes saved in those child dialogs appear here. The
 * subscription is dropped in onDestroy.
 */
package com.evnotra.energy.ui.meditation

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.evnotra.energy.base.BottomDialogFragment
import com.evnotra.energy.extension.getScreenHeight
import com.evnotra.energy.state.Volume
import com.evnotra.energy.ui.meditation.adapter.MoreSettingAdapter
import com.evnotra.energy.ui.meditation.adapter.MoreSettingOptionState
import com.evnotra.energy.ui.meditation.adapter.MoreSettingTagState
import com.evnotra.energy.ui.whitenoise.entity.MusicPresets
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 冥想设置 - 更多
 */
class MeditationSettingMoreDialog : BottomDialogFragment() {

    private val settingAdapter by lazy { MoreSettingAdapter() }
    /**
     * Indexed by config.bgmPosition to label the ambient sound row, so the stored position must be
     * a valid index into this list or the lookup throws.
     */
    private val localMusicList by lazy { MusicPresets.musicEntitiesWithNone }

    companion object {
        fun newInstance(): MeditationSettingMoreDialog {
            return MeditationSettingMoreDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.meditation_setting_more_dialog
    }

    @OnClick
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvComplete -> dismiss()
        }
    }

    /**
     * bellType picks which bell the child dialog edits: initData passes 0 for the starting bell, 1
     * for the ending bell and 2 for the interval bell.
     */
    private fun showBellDialog(bellType: Int) {
        val dialog = MeditationSettingBellDialog.create(bellType)
        dialog.show(childFragmentManager, "MeditationSettingBellDialog")
    }

    private fun setupRecyclerView() {
        val rvSetting = requireView().findViewById<RecyclerView>(R.id.rvSetting)
        rvSetting.layoutManager = LinearLayoutManager(rvSetting.context, LinearLayoutManager.VERTICAL, false)
        rvSetting.adapter = settingAdapter
    }

    /**
     * Rebuilds every row from the stored config. Clearing first stops a refresh from appending a
     * second copy of the list. Rows show in the order they are added.
     */
    private fun initData() {
        val config = PreferenceStore.meditationConfig
        val timesUnit = getString(R.string.lg_times)
        settingAdapter.clear()
        settingAdapter.add(
            MoreSettingTagState(
                getString(R.string.lg_start_end)
            )
        )
        // A count of 0 shows the none label, and any other count shows the number followed by the
        // times unit, e.g. 3 is shown as 3 then the lg_times text.
        settingAdapter.add(
            MoreSettingOptionState(
                getString(R.string.lg_starting_bell),
                if (config.startBellTimes == 0) getString(R.string.lg_none) else "${config.startBellTimes}${timesUnit}",
                onClickAction = { showBellDialog(0) }
            )
        )
        settingAdapter.add(
            MoreSettingOptionState(
                getString(R.string.lg_ending_bell),
                if (config.endBellTimes == 0) getString(R.string.lg_none) else "${config.endBellTimes}${timesUnit}",
                showDivider = true,
                onClickAction = { showBellDialog(1) }
            )
        )
        settingAdapter.add(MoreSettingTagState(getString(R.string.lg_surroundings)))
        settingAdapter.add(
            MoreSettingOptionState(
                getString(R.string.lg_ambient_sound),
                getString(localMusicList[config.bgmPosition].titleResId),
                showDivider = true,
                onClickAction = {
                    val dialog = MeditationSettingSoundDialog.newInstance()
                    dialog.show(childFragmentManager, "MeditationSettingSoundDialog")
                })
        )
        settingAdapter.add(MoreSettingTagState(getString(R.string.lg_interval_bell)))
        settingAdapter.add(
            MoreSettingOptionState(
                getString(R.string.lg_bell_setting),
                if (config.intervalBellTimes == 0) getString(R.string.lg_none) else "${config.intervalBellTimes}${timesUnit}",
                getString(R.string.lg_bell_setting_tip),
                onClickAction = { showBellDialog(2) }
            )
        )

        // The stored interval is treated as a number of seconds and turned into text by
        // formatDuration.
        settingAdapter.add(
            MoreSettingOptionState(
                getString(R.string.lg_interval),
                formatDuration(config.intervalDuration),
                onClickAction = {
                    MeditationSettingIntervalDialog.create().show(childFragmentManager, "MeditationSettingIntervalDialog")
                }
            )
        )
    }

    /**
     * Splits seconds into whole minutes and a remainder and appends each part only when it is
     * above zero: 125 gives 2 with the minute unit then 5 with the second unit, 120 gives only the
     * minute part, and 0 gives an empty string.
     */
    private fun formatDuration(duration: Long): String {
        val sb = StringBuilder()
        val minute = duration / 60
        if (minute > 0) {
            sb.append("${minute}${getString(R.string.lg_minute)}")
        }
        val second = duration % 60
        if (second > 0) {
            sb.append("${second}${getString(R.string.lg_second)}")
        }
        return sb.toString()
    }

    /**
     * Only events whose isMuted() returns true cause a rebuild, and all other Volume events are
     * ignored.
     */
    @Subscribe
    fun refreshData(refreshEvent: Volume) {
        if (refreshEvent.isMuted()) {
            //刷新当前数据，如果页面有关联数据，其他地方修改，会走这里来刷新页面数据
            initData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the list is built and unregistered in onDestroy, so change events
        // posted by child dialogs opened from this sheet reach refreshData.
        EventBus.getDefault().register(this)
        setupRecyclerView()
        initData()
    }

    override fun setWindowLayout() {
        super.setWindowLayout()
        dialog?.window?.run {
            // Sizes the sheet to 90% of the screen height, or wraps its content when no context is
            // attached.
            val height: Int = context?.let { (it.getScreenHeight() * 0.9).toInt() } ?: WindowManager.LayoutParams.WRAP_CONTENT
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                height
            )
            decorView.setBackgroundResource(R.drawable.shape_setting_dialog_top)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 注销事件订阅
        EventBus.getDefault().unregister(this)
    }
}
