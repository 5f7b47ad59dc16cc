/*
 * Single-method callback interface that delivers one Long value per call.
 */
package com.evnotra.energy.util.music.interf

interface ITimingListener {

    /**
     * 当前剩余的定时时间
     * @param currentTime
     */
    fun onTiming(currentTime: Long)
}
