/*
 * A private no-op callback taking text and three counts; invoke passes them unchanged to an empty
 * onTextChanged.
 */
package com.evnotra.energy.extension

private object EmptyOnTextChanged : (CharSequence, Int, Int, Int) -> Unit {

    override fun invoke(s: CharSequence, start: Int, before: Int, count: Int) {
        onTextChanged(s, start, before, count)
    }

    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
