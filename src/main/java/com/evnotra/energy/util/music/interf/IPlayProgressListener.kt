/*
 * Callback interface that receives playback progress as two Long values.
 */
package com.evnotra.energy.util.music.interf

interface IPlayProgressListener {
    // 第一个参数是总时长，第二个参数是当前播放到哪里
    fun onProgress(totalTime: Long, currentTime: Long)
}
