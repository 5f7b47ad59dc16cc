/*
 * A private no-op Editable callback: invoke forwards to an empty afterTextChanged.
 */
package com.evnotra.energy.extension

import android.text.Editable

private object EmptyAfterTextChanged : (Editable) -> Unit {

    override fun invoke(editable: Editable) {
        afterTextChanged(editable)
    }

    fun afterTextChanged(editable: Editable?) {
    }
}
