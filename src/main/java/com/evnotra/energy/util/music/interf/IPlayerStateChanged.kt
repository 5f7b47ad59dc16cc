/*
 * Callback that receives a player state as a plain Int, which callers match against the five
 * companion constants numbered 0 to 4.
 */
package com.evnotra.energy.util.music.interf

interface IPlayerStateChanged {

    companion object {
        const val PLAYER_STATE_READY = 0    //音频就绪
        const val PLAYER_STATE_PLAY = 1     //播放音频
        const val PLAYER_STATE_PAUSE = 2    //暂停音频
        const val PLAYER_STATE_STOP = 3     //停止音频
        const val PLAYER_STATE_FINISH = 4   //音频播放完毕
    }

    fun onPlayerStateChange(playerState: Int)
}
