/*
 * Keeps one ButterKnife Unbinder for the life of each fragment view: it is created in
 * onViewCreated and released in onDestroyView, so a view made again after the back stack gets a
 * fresh binding.
 */
package com.evnotra.energy.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import butterknife.ButterKnife
import butterknife.Unbinder

/**
 * Inflates getLayoutId() and binds the ButterKnife views. setWindowLayout runs in onStart, when
 * the dialog window exists.
 */
abstract class BaseDialogFragment : DialogFragment() {
    private var unbinder: Unbinder? = null

    abstract fun getLayoutId(): Int

    open fun setWindowLayout() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
    }

    override fun onStart() {
        super.onStart()
        setWindowLayout()
    }

    override fun onDestroyView() {
        // Unbinding comes before super.onDestroyView, while the bound views still exist, and
        // nulling the field keeps a second call from reaching unbind, which throws once bindings
        // are cleared.
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }
}
