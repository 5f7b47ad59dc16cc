/*
 * Hosts the settings page: it tints the status bar dark grey when its business logic runs and
 * sends each tapped item to its handler, opening the legal documents and a server-provided
 * feedback page in CommonActivity.
 */
package com.evnotra.energy.ui.home

import android.view.View
import butterknife.OnClick
import com.evnotra.energy.base.BaseFragment
import com.evnotra.energy.https.ServerConfig
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.lib.utilandview.utils.StatusBarUtil
import com.yuanmo.energy.R

class SettingFragment : BaseFragment() {

    companion object {
        fun create(): SettingFragment {
            return SettingFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.setting_fragment
    }

    override fun doBusiness() {
        // The activity is null while the fragment is detached, and tinting is skipped then.
        activity?.let {
            StatusBarUtil.setColors(it, R.color.color_353535, R.color.color_353535, false)
        }
    }

    @OnClick
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvTitle -> onTitleClick()
            // Back finishes the whole hosting activity rather than popping this fragment.
            R.id.ivBack -> activity?.finish()
            R.id.tvPolicy -> CommonActivity.startUrl(context, "http://legal.example/privacy.html")
            R.id.tvAgreement -> CommonActivity.startUrl(context, "http://legal.example/agreement.html")
            R.id.tvFeedback -> CommonActivity.startUrl(context, ServerConfig.feedbackUrl)
        }
    }

    private fun onTitleClick() {

    }
}
