package com.evnotra.energy.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.Unbinder

/**
 * Sets the layout, binds the ButterKnife views, then hands the intent to handleIntent before
 * doBusiness runs, so doBusiness may read what handleIntent stored.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var unbinder: Unbinder? = null

    abstract fun getLayoutId(): Int

    abstract fun doBusiness()

    open fun handleIntent(intent: Intent) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        unbinder = ButterKnife.bind(this)
        handleIntent(intent)
        doBusiness()
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
        unbinder = null
    }
}
