/*
 * A private no-op animation callback; invoke forwards to onAnimation, which does nothing.
 */
package com.evnotra.energy.extension

import android.view.animation.Animation

private object AnimationListener1 : (Animation) -> Unit {

    override fun invoke(animation: Animation) {
        onAnimation(animation)
    }

    fun onAnimation(animation: Animation?) {
    }
}
