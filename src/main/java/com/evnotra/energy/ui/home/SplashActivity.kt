/*
 * Shows a splash screen for 1.5 seconds, then opens the guide on first launch or the main screen
 * otherwise, and finishes itself; the pending timer is disposed on destroy, so leaving early
 * cancels that navigation.
 */
package com.evnotra.energy.ui.home

import android.content.Intent
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.splash_activity

    override fun doBusiness() {
        // When an existing task is brought to the front, the splash closes at once instead of
        // starting the delayed route again.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        } else {
            scheduleSplash()
        }
    }

    private fun scheduleSplash() {
        // Disposing any earlier timer stops a second call from queuing a duplicate navigation.
        disposable?.dispose()
        disposable = Observable.timer(1500L, TimeUnit.MILLISECONDS)
            .doOnComplete(Action {
                if (PreferenceStore.isFirstOpen()) {
                    GuideActivity.start(this@SplashActivity)
                } else {
                    MainActivity.start(this@SplashActivity)
                }
                finish()
            }).subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
