/*
 * Shows the error text stored in PreferenceStore under a fixed title, with a back icon that leaves
 * the screen.
 */
package com.evnotra.energy.ui.common

import android.widget.ImageView
import android.widget.TextView
import com.evnotra.energy.base.BaseFragment
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R

class ErrorInfoFragment : BaseFragment() {

    companion object {
        fun create() = ErrorInfoFragment()
    }

    override fun getLayoutId() = R.layout.error_info_fragment

    override fun doBusiness() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.error_info)
        // The stored error is read once, when doBusiness runs, so an error stored later does not
        // update the view.
        requireView().findViewById<TextView>(R.id.tvErrorInfo).text = PreferenceStore.error
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // The back icon finishes the whole host activity rather than only leaving this
            // fragment.
            activity?.finish()
        }
    }

    override fun releaseResources() {}
}
