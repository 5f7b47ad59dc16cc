/*
 * Keeps a private volume level and reports muted exactly when it is zero.
 */
package com.evnotra.energy.state

class Volume(level:Int) {
    private val level = level

    fun isMuted():Boolean {
        return level == 0
    }


}
