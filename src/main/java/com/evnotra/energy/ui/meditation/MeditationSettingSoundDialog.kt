/*
 * Lets the user pick the meditation ambient sound from MusicPresets.musicEntitiesWithNone in a
 * two-column grid, with a preview of each entry as it is tapped. The adapter starts with the
 * stored bgmPosition selected. Save writes the adapter's selectedPosition into the config, stores
 * it and posts a Volume(0) event so subscribers can reload, while Cancel just closes. Both buttons
 * close through the overridden dismiss, which stops a started preview and releases the wake lock.
 */
package com.evnotra.energy.ui.meditation

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.evnotra.energy.base.BottomDialogFragment
import com.evnotra.energy.extension.dp2px
import com.evnotra.energy.extension.getScreenHeight
import com.evnotra.energy.state.Volume
import com.evnotra.energy.ui.meditation.adapter.MSettingSoundAdapter
import com.evnotra.energy.ui.whitenoise.entity.MusicPresets
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.music.MusicServiceManager
import com.yuanmo.energy.R

import org.greenrobot.eventbus.EventBus

/**
 * 冥想设置 - 环境音选择
 */
class MeditationSettingSoundDialog : BottomDialogFragment() {

    /**
     * Loaded lazily once. On save only bgmPosition is changed on it before the whole object is
     * stored again.
     */
    private val configEntity by lazy { PreferenceStore.meditationConfig }
    private val soundAdapter by lazy { MSettingSoundAdapter() }
    private val musicPlayerManager by lazy { MusicServiceManager.getInstance() }
    /**
     * Set once a preview starts, which tells later taps and dismiss that playback has to be
     * stopped.
     */
    private var musicStarted = false

    companion object {
        fun newInstance(): MeditationSettingSoundDialog {
            return MeditationSettingSoundDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.meditation_setting_sound_dialog
    }

    @OnClick
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCancel -> dismiss()
            R.id.btnSave -> {
                configEntity.bgmPosition = soundAdapter.selectedPosition
                PreferenceStore.meditationConfig = configEntity
                // Posted after the config is stored, so subscribers that reload, such as the
                // more-settings sheet, read the new position.
                EventBus.getDefault().post(Volume(0))
                dismiss()
            }
        }
    }

    private fun setupRecyclerView() {
        val rvData = requireView().findViewById<RecyclerView>(R.id.rvData)
        rvData.layoutManager =
            GridLayoutManager(rvData.context, 2, GridLayoutManager.VERTICAL, false)
        rvData.adapter = soundAdapter
        rvData.addItemDecoration(SpacingItemDecoration(rvData))
    }

    /**
     * Gives the grid 16dp outer side margins and 8dp on each side of the gap between columns, so
     * that gap totals 16dp. The first row has no top margin and later rows get 16dp. For position
     * 3, an odd index puts it in the right column: left 8dp, top 16dp, right 16dp, bottom 0.
     */
    class SpacingItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            super.getItemOffsets(outRect, position, parent)
            val sideSpacing = recyclerView.context.dp2px(16).toInt()
            val centerSpacing = recyclerView.context.dp2px(8).toInt()
            val isLeftEdge = position % 2 == 0
            outRect.set(
                if (isLeftEdge) sideSpacing else centerSpacing,
                if (position in arrayOf(0, 1)) 0 else sideSpacing,
                if (isLeftEdge) centerSpacing else sideSpacing, 0
            )
        }
    }

    private fun loadData() {
        soundAdapter.selectedPosition = configEntity.bgmPosition
        // On each tap the list is redrawn for the new selection and any started preview is
        // stopped, then the tapped entry plays if its musicUrl is not empty. An entry with an
        // empty musicUrl only stops playback.
        soundAdapter.itemClickAction = {
            soundAdapter.notifyDataSetChanged()
            if (musicStarted) {
                musicPlayerManager.stopMusic()
            }
            if (it.musicUrl.isNotEmpty()) {
                musicPlayerManager.playMusic(it.musicUrl)
                musicStarted = true
            }
        }
        soundAdapter.clear()
        soundAdapter.addAll(MusicPresets.musicEntitiesWithNone)
    }

    override fun dismiss() {
        // 关闭前停止试听的环境音
        if (musicStarted) {
            musicPlayerManager.stopMusic()
            // The wake lock is released only when a preview was started in this dialog.
            musicPlayerManager.releaseWakeLock()
        }
        super.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        loadData()
    }

    override fun setWindowLayout() {
        super.setWindowLayout()
        dialog?.window?.run {
            val height: Int =
                context?.let { (it.getScreenHeight() * 0.78).toInt() } ?: WindowManager.LayoutParams.WRAP_CONTENT
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                height
            )
            decorView.setBackgroundResource(android.R.color.transparent)
        }
    }

}
