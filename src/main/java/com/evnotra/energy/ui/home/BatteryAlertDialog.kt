/*
 * A dialog that offers to open the battery-optimization exemption request, with a cancel button
 * that only dismisses it.
 */
package com.evnotra.energy.ui.home

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import butterknife.OnClick
import com.evnotra.energy.base.BaseDialogFragment
import com.evnotra.energy.util.BatteryOptimizer
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R

class BatteryAlertDialog : BaseDialogFragment() {

    companion object {
        fun create() = BatteryAlertDialog()
    }

    override fun getLayoutId() = R.layout.battery_alert_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shown flag is saved as soon as the view exists, whichever button is pressed
        // afterwards.
        PreferenceStore.setBatteryAlertShown(true)
    }

    @OnClick
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSetting -> {
                dismiss()
                // BatteryOptimizer is called after dismiss() and receives the fragment's nullable
                // context.
                BatteryOptimizer.requestIgnoreBatteryOptimization(context)
            }

            R.id.btnCancel -> dismiss()
        }
    }

    override fun setWindowLayout() {
        val window = dialog?.window
        if (window != null) {
            // The window is full width with a transparent background, so the layout's own
            // background is what shows.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog?.setCanceledOnTouchOutside(false)
    }
}
