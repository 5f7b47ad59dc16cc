/*
 * Shows the about screen: it tints the status bar teal, fills in a fixed version label, and sends
 * taps on back, privacy, agreement and feedback views to their destinations through one click
 * handler.
 */
package com.evnotra.energy.ui.home

import android.annotation.SuppressLint
import android.view.View
import butterknife.OnClick
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.util.FeedbackHelper
import com.evnotra.lib.utilandview.utils.StatusBarUtil
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.more_activity.*

class MoreActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.more_activity

    @SuppressLint("SetTextI18n")
    override fun doBusiness() {
        StatusBarUtil.setColors(this, R.color.color_29C4C4, R.color.color_29C4C4, false)

        // The version is a literal here, so it only changes when this line is edited.
        tvVersion.text = "Version 1.2.1"
    }

    @OnClick
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvPolicy -> CommonActivity.startUrl(this, "http://legal.example/privacy.html")
            R.id.tvAgreement -> CommonActivity.startUrl(this, "http://legal.example/agreement.html")
            // Feedback here goes out by email, while the settings screen opens a feedback web page
            // instead.
            R.id.tvFeedback -> FeedbackHelper.sendFeedbackEmail(this)
        }
    }
}
