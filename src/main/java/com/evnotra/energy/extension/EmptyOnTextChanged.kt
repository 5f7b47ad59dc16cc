package com.evnotra.energy.extension

/**
 * invoke forwards to the empty onTextChanged, so calling it does nothing.
 */
private object TextChange3 : (CharSequence, Int, Int, Int) -> Unit {

    override fun invoke(s: CharSequence, start: Int, count: Int, after: Int) {
        onTextChanged(s, start, count, after)
    }

    fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }
}
