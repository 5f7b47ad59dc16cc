/*
 * Edits the interval bell length, stored in seconds in the meditation config, through a minute
 * wheel and a second wheel that moves in five-second steps. initWheels builds both option lists,
 * positions the wheels from the stored length, and adds listeners that keep the pair from resting
 * at 00:00. Save converts the two indices back to seconds, stores the config and posts a Volume(0)
 * event before dismissing; cancel writes nothing.
 */
package com.evnotra.energy.ui.meditation

import android.os.Bundle
import android.view.View
import com.evnotra.energy.base.BottomDialogFragment
import com.evnotra.energy.state.Volume
import com.evnotra.energy.ui.meditation.config.MeditationConfigEntity
import com.evnotra.energy.util.PreferenceStore
import com.contrarywind.listener.OnItemSelectedListener
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.meditation_setting_interval_dialog.*
import org.greenrobot.eventbus.EventBus

class MeditationSettingIntervalDialog : BottomDialogFragment() {

    private val minuteOptions = ArrayList<String>()
    private val secondOptions = ArrayList<String>()
    private val configEntity: MeditationConfigEntity by lazy {
        PreferenceStore.meditationConfig
    }

    private fun initWheels() {

        // Minutes get 60 entries, 00 to 59; seconds get every fifth value, 12 entries, 00 to 55,
        // so a second index is the value divided by 5.
        for (i in 0..59) {
            minuteOptions.add(String.format("%02d", i))
            if (i % 5 == 0) {
                secondOptions.add(String.format("%02d", i))
            }
        }

        tvTitle.text = getString(R.string.lg_interval)

        wvMinute.run {
            // Cyclic, so scrolling past 59 wraps to 00.
            setCyclic(true)
            setAdapter(com.bigkoo.pickerview.adapter.ArrayWheelAdapter(minuteOptions))
            // A stored 125 seconds puts the minute wheel at index 2.
            currentItem = configEntity.intervalDuration.toInt() / 60
            setShowItemCount(3)
            // An interval of 00:00 is not allowed
            setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    // Moving minutes to 00 while seconds read 00 bumps seconds to index 1, so the
                    // shortest selectable interval is 5 seconds.
                    if (index == 0) {
                        if (wvSecond.currentItem == 0) {
                            wvSecond.currentItem = 1
                        }
                    }
                }
            })
        }

        wvSecond.run {
            setCyclic(true)
            setAdapter(com.bigkoo.pickerview.adapter.ArrayWheelAdapter(secondOptions))
            // For 125, 125 % 60 = 5 gives index 1 ("05"); a stored 127 also lands on index 1,
            // because the division drops the remainder.
            currentItem = configEntity.intervalDuration.toInt() % 60 / 5
            setShowItemCount(3)
            setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    if (index == 0) {
                        // The same rule from the other wheel: seconds landing on 00 while minutes
                        // read 00 are pushed to 05.
                        if (wvMinute.currentItem == 0) {
                            wvSecond.currentItem = 1
                        }
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWheels()
    }

    @butterknife.OnClick
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCancel -> {
                dismiss()
            }

            R.id.btnSave -> {
                // Reverses the initial placement: minute index 2 and second index 1 give 2*60 +
                // 1*5 = 125 seconds.
                configEntity.intervalDuration = (wvMinute.currentItem * 60 + wvSecond.currentItem * 5).toLong()
                PreferenceStore.meditationConfig = configEntity
                // Posted after the store, as in the bell dialog's save.
                EventBus.getDefault().post(Volume(0))
                dismiss()
            }
        }
    }

    override fun setWindowLayout() {
        super.setWindowLayout()
        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)
    }

    override fun getLayoutId(): Int {
        return R.layout.meditation_setting_interval_dialog
    }

    companion object {
        fun create(): MeditationSettingIntervalDialog {
            return MeditationSettingIntervalDialog()
        }
    }
}
