/*
 * A private no-op callback taking text and three counts; invoke passes them unchanged to an empty
 * beforeTextChanged.
 */
package com.evnotra.energy.extension

private object EmptyBeforeTextChanged : (CharSequence, Int, Int, Int) -> Unit {

    override fun invoke(s: CharSequence, start: Int, count: Int, after: Int) {
        beforeTextChanged(s, start, count, after)
    }

    fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
