/*
 * Presents a modal consent dialog for the privacy policy and user agreement. Back and outside taps
 * cannot close it, so the user must agree or decline. Agreeing records consent and runs the
 * caller's onConfirm hook. Declining closes the whole app. The two underlined document labels open
 * their pages without closing the dialog.
 */
package com.evnotra.energy.ui.home

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.OnClick
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.base.BaseDialogFragment
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.policy_dialog.*

class PolicyDialogFragment : BaseDialogFragment() {

    init {
        isCancelable = false
    }

    companion object {
        fun create(): PolicyDialogFragment {
            return PolicyDialogFragment()
        }
    }

    // Defaults to a no-op; if it is not assigned before the user taps confirm, agreeing only saves
    // the flag.
    var onConfirm: () -> Unit = {}

    override fun getLayoutId() = R.layout.policy_dialog

    override fun setWindowLayout() {
        val window = dialog?.window
        window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.decorView?.setBackgroundResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvPolicy.text = Html.fromHtml("<u>${getString(R.string.privacy_policy)}</u>")
        tvAgreement.text = Html.fromHtml("<u>${getString(R.string.user_agreement)}</u>")
    }

    @OnClick
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvPolicy -> CommonActivity.startUrl(context, "http://legal.example/privacy.html")
            R.id.tvAgreement -> CommonActivity.startUrl(context, "http://legal.example/agreement.html")
            R.id.tvCancel -> { // 点击关闭
                dismiss()
                EnergyApplication.exitApp()
            }
            R.id.tvConfirm -> { // 点击同意
                // Consent is saved before onConfirm runs, so the callback already sees the agreed
                // state.
                PreferenceStore.setAgreePolicy(true)
                onConfirm()
                dismiss()
            }
        }
    }
}
