/*
 * Drives white-noise playback of the five tracks from getMusicEntities through
 * MusicServiceManager. It keeps the selected index and a playingState LiveData that starts as
 * false. togglePlay starts or pauses the current track, and selectMusic swaps tracks but keeps
 * playing only if playback was already running. stopMusic, which onCleared also runs, stops
 * playback and releases the wake lock.
 */
package com.evnotra.energy.ui.whitenoise.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import com.evnotra.energy.ui.whitenoise.entity.getMusicEntities
import com.evnotra.energy.util.music.MusicServiceManager

class WhiteNoiseViewModel: ViewModel() {
    private val musicPlayerManager by lazy { MusicServiceManager.getInstance() }

    val musicList = getMusicEntities()

    private val _playingState = MutableLiveData<Boolean>().apply { value = false }

    var currentIndex = 0
        private set

    /**
     * Set by the first pause, so that later selectMusic and stopMusic calls still stop the paused
     * player.
     */
    private var wasPaused = false


    fun selectMusic(index:Int) {
        if (currentIndex==index) return
        currentIndex = index
        // While paused, the old track is only stopped here; the next togglePlay starts the track
        // at the new index.
        if (_playingState.value==true || wasPaused) {
            musicPlayerManager.stopMusic()
        }
        if (_playingState.value==true) {
            musicPlayerManager.let {
                it.playMusic(musicList[currentIndex].musicUrl)
                it.setLooping(true)
            }
        }

    }

    val playingState: LiveData<Boolean>
        get() = _playingState

    override fun onCleared() {
        super.onCleared()
        stopMusic()
    }

    /**
     * 切换当前播放状态
     */
    fun togglePlay() {
        if (_playingState.value == false) {
            musicPlayerManager.let {
                it.playMusic(musicList[currentIndex].musicUrl)
                it.setLooping(true)
            }
            _playingState.value = true
        } else {
            musicPlayerManager.pauseMusic()
            wasPaused=true
            _playingState.value = false
        }
    }

    fun stopMusic() {
        if (_playingState.value == true || wasPaused) {
            musicPlayerManager.let {
                it.stopMusic()
                it.releaseWakeLock()
            }
            _playingState.value = false
        }
    }
}
