/*
 * Edits one bell setting in the stored meditation config: the starting, ending or interval bell,
 * chosen by the "key_bell_type" argument that create puts in the bundle. On view creation
 * initWheel fills a four-option wheel and shows the stored count and vibrate state through
 * bindWheelPanel. It also captures a saveAction that writes the wheel index and the switch back to
 * the matching pair of config fields. Save runs that action, stores the whole config through
 * PreferenceStore and posts a Volume(0) event on the default EventBus before dismissing; cancel
 * dismisses without writing.
 */
package com.evnotra.energy.ui.meditation

import android.os.Bundle
import android.view.View
import com.evnotra.energy.base.BottomDialogFragment
import com.evnotra.energy.state.Volume
import com.evnotra.energy.ui.meditation.config.MeditationConfigEntity
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.meditation_setting_bell_dialog.*
import org.greenrobot.eventbus.EventBus

class MeditationSettingBellDialog : BottomDialogFragment() {
    /**
     * Read lazily from the arguments, so it needs the bundle set by create; requireArguments
     * throws if the dialog has no arguments.
     */
    private val bellType: Int by lazy { requireArguments().getInt("key_bell_type") }

    /**
     * Holds "00" to "03"; the wheel index equals the bell count, so index 2 shows "02" and saves
     * 2.
     */
    private val numberOptions = ArrayList<String>()
    /**
     * Fetched from PreferenceStore on first use and kept for the dialog's life, so the wheel
     * starts from this object and saves into it.
     */
    private val configEntity: MeditationConfigEntity by lazy {
        PreferenceStore.meditationConfig
    }
    /**
     * Stays a no-op when bellType is not 0, 1 or 2; save then stores the config unchanged, and no
     * panel is bound.
     */
    private var saveAction: () -> Unit = {}

    private fun initWheel() {
        // Four entries, so a count from 0 to 3 can be chosen.
        for (i in 0..3) {
            numberOptions.add(String.format("%02d", i))
        }

        // 0: starting bell, 1: ending bell, 2: interval bell
        when (bellType) {
            0 -> {
                bindWheelPanel(
                    title = getString(R.string.lg_starting_bell),
                    options = numberOptions,
                    optionInitialPosition = configEntity.startBellTimes,
                    unit = getString(R.string.lg_times),
                    vibrateOn = configEntity.startVibrate,
                )
                // Runs only when save is pressed, so it reads the wheel and switch as they are at
                // that moment, and cancel leaves the config fields alone.
                saveAction = {
                    configEntity.startBellTimes = wvBell.currentItem
                    configEntity.startVibrate = svVibrate.isOn
                }
            }

            1 -> {
                bindWheelPanel(
                    title = getString(R.string.lg_ending_bell),
                    options = numberOptions,
                    optionInitialPosition = configEntity.endBellTimes,
                    unit = getString(R.string.lg_times),
                    vibrateOn = configEntity.endVibrate,
                )
                // Same shape as the starting bell, but writes the ending count and vibrate pair.
                saveAction = {
                    configEntity.endBellTimes = wvBell.currentItem
                    configEntity.endVibrate = svVibrate.isOn
                }
            }

            2 -> {
                bindWheelPanel(
                    title = getString(R.string.lg_bell_setting),
                    options = numberOptions,
                    optionInitialPosition = configEntity.intervalBellTimes,
                    unit = getString(R.string.lg_times),
                    vibrateOn = configEntity.intervalVibrate,
                )
                // Uses lg_bell_setting as its title; saving writes the interval count and vibrate
                // pair.
                saveAction = {
                    configEntity.intervalBellTimes = wvBell.currentItem
                    configEntity.intervalVibrate = svVibrate.isOn
                }
            }
        }
    }

    @butterknife.OnClick
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCancel -> {
                dismiss()
            }

            R.id.btnSave -> {
                // saveAction must run before the config is stored, or the stored entity lacks the
                // wheel and vibrate choices.
                saveAction()
                PreferenceStore.meditationConfig = configEntity
                // Posted after the store, so the event follows the write.
                EventBus.getDefault().post(Volume(0))
                dismiss()
            }
        }
    }

    override fun setWindowLayout() {
        super.setWindowLayout()
        // Makes the window background transparent, so only the layout's own background shows
        // around the bottom panel.
        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)
    }

    override fun getLayoutId(): Int {
        return R.layout.meditation_setting_bell_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWheel()
    }

    private fun bindWheelPanel(
        title: String,
        options: ArrayList<String>,
        optionInitialPosition: Int,
        unit: String,
        vibrateOn: Boolean,
    ) {

        tvTitle.text = title

        wvBell.run {
            // Non-cyclic, so the wheel stops at "00" and "03" instead of wrapping; three rows are
            // visible.
            setCyclic(false)
            setAdapter(com.bigkoo.pickerview.adapter.ArrayWheelAdapter(options))
            // Set after the adapter, so the stored count selects a row of these options.
            currentItem = optionInitialPosition
            setShowItemCount(3)
        }

        tvUnit.text = unit

        svVibrate.isOn = vibrateOn
    }

    companion object {
        /**
         * dialogType becomes bellType: 0 starting, 1 ending, 2 interval.
         */
        fun create(dialogType: Int): MeditationSettingBellDialog {
            return MeditationSettingBellDialog().apply { arguments = Bundle().apply { putInt("key_bell_type", dialogType) } }
        }
    }
}
