/*
 * Routes taps on the back, error-info, environment and QR-code views by view id in onClick, and
 * reads and writes the environment code in PreferenceStore through a single-choice dialog.
 */
package com.evnotra.energy.ui.home

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import butterknife.OnClick
import com.evnotra.energy.base.BaseFragment
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.ui.common.ErrorInfoFragment
import com.evnotra.energy.ui.common.QRCodeActivity
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R

/**
 * 开发者菜单：错误信息、切换环境、扫描二维码
 */
class DevMoreFragment : BaseFragment() {

    // Environment codes as ServerConfig lists them: 测试环境 1, 内嵌环境 2, 线上环境 3
    private val environments = arrayOf("测试环境", "内嵌环境", "线上环境")

    override fun getLayoutId() = R.layout.dev_more_fragment

    override fun doBusiness() {
    }

    @OnClick
    fun onClick(view: View?) {
        // A null view or an id not listed here falls through and does nothing.
        when (view?.id) {
            R.id.ivBack -> activity?.finish()
            R.id.tvErrorInfo -> CommonActivity.startActivity(context, ErrorInfoFragment::class.java)
            R.id.tvSwitchEnvironment -> switchEnvironment()
            R.id.tvQrCode -> context?.let { startActivity(Intent(it, QRCodeActivity::class.java)) }
        }
    }

    /**
     * The chosen code is stored in PreferenceStore.environment.
     */
    private fun switchEnvironment() {
        // When the fragment is detached there is no context, so no dialog is shown.
        val ctx = context ?: return
        // The stored code starts at 1 and the list index at 0, so code 2 preselects index 1, and
        // picking index 2 stores 3.
        AlertDialog.Builder(ctx)
            .setSingleChoiceItems(environments, PreferenceStore.environment - 1) { dialog, which ->
                PreferenceStore.environment = which + 1
                // The dialog closes on the first pick, so it needs no confirm button.
                dialog.dismiss()
            }
            .show()
    }
}
