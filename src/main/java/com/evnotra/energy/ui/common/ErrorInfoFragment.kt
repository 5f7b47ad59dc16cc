package com.evnotra.energy.ui.common

import android.widget.ImageView
import android.widget.TextView
import com.yuanmo.energy.R.id as BzId
import com.evnotra.energy.base.BaseFragment
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R

class ErrorInfoFragment : BaseFragment() {

    companion object {
        fun create() = ErrorInfoFragment()
    }

    override fun getLayoutId() = R.layout.error_info_fragment

    override fun doBusiness() {
        requireView().findViewById<TextView>(BzId.tvTitle).text = getString(R.string.error_info)
        // This shows the error text last saved in PreferenceStore.
        requireView().findViewById<TextView>(BzId.tvErrorInfo).text = PreferenceStore.error
        // Back finishes the whole host activity.
        requireView().findViewById<ImageView>(BzId.ivBack).setOnClickListener {
            activity?.finish()
        }
    }

    override fun releaseResources() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
