package com.evnotra.energy.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder

/**
 * Inflates getLayoutId(), binds the ButterKnife views and runs doBusiness once the view exists.
 * releaseResources runs when the view goes.
 */
abstract class BaseFragment : Fragment() {
    private var unbinder: Unbinder? = null

    /** The context of the host while attached, null after detach. */
    var attachedContext: Context? = null

    abstract fun getLayoutId(): Int

    abstract fun doBusiness()

    open fun releaseResources() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        doBusiness()
    }

    override fun onDestroyView() {
        releaseResources()
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        attachedContext = null
    }
}
