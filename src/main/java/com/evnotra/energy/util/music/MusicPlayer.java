package com.evnotra.energy.util.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.evnotra.energy.EnergyApplication;
import com.evnotra.energy.util.Logger;
import com.evnotra.energy.util.music.interf.IPlayerStateChanged;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放器：基于 MediaPlayer，支持 rawresource:///<resId> 形式的本地 raw 资源。
 * play() 只负责准备音频，就绪后回调状态 0；setPlaying(true/false) 开始/暂停播放。
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String RAW_RESOURCE_SCHEME = "rawresource";
    private static final int MAX_POOL_SIZE = 5;
    private static final List<MusicPlayer> POOL = new ArrayList<>();

    private final Context context;
    private MediaPlayer mediaPlayer;
    private IPlayerStateChanged listener;
    /** 音频是否已就绪 */
    private boolean prepared;
    /** 就绪后是否立即播放 */
    private boolean playWhenReady;
    private boolean looping;
    /** 当前这一遍之后还要再播放的次数 */
    private int remainingCount;

    public MusicPlayer(Context context) {
        this.context = context;
    }

    /**
     * 从缓存池取一个播放器，池为空时新建
     */
    public static MusicPlayer obtain() {
        synchronized (POOL) {
            if (!POOL.isEmpty()) {
                return POOL.remove(POOL.size() - 1);
            }
        }
        return new MusicPlayer(EnergyApplication.Companion.getContext());
    }

    /**
     * 释放音频并放回缓存池，之后不要再使用该实例
     */
    public void returnToPool() {
        releasePlayer();
        listener = null;
        looping = false;
        synchronized (POOL) {
            if (POOL.size() < MAX_POOL_SIZE && !POOL.contains(this)) {
                POOL.add(this);
            }
        }
    }

    /**
     * 准备音频，就绪后回调 PLAYER_STATE_READY；播放一遍后回调 PLAYER_STATE_FINISH
     */
    public void play(String url, IPlayerStateChanged listener) {
        playFromPosition(url, listener, 1);
    }

    /**
     * 准备音频，连续播放 count 遍后回调 PLAYER_STATE_FINISH
     */
    public void playFromPosition(String url, IPlayerStateChanged listener, int count) {
        releaseMediaPlayer();
        this.listener = listener;
        this.remainingCount = count - 1;
        this.playWhenReady = false;

        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            Uri uri = Uri.parse(url);
            if (RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
                player.setDataSource(context, Uri.parse("android.resource://"
                        + context.getPackageName() + "/" + uri.getLastPathSegment()));
            } else {
                player.setDataSource(url);
            }
            player.setLooping(looping);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.INSTANCE.logError("音频加载失败: " + url + " " + e);
            releaseMediaPlayer();
            notifyState(IPlayerStateChanged.PLAYER_STATE_STOP);
        }
    }

    public void setPlaying(boolean playing) {
        playWhenReady = playing;
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (playing) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                notifyState(IPlayerStateChanged.PLAYER_STATE_PLAY);
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyState(IPlayerStateChanged.PLAYER_STATE_PAUSE);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 停止播放并回调 PLAYER_STATE_STOP，再次播放需重新调用 play
     */
    public void stopPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        releaseMediaPlayer();
        playWhenReady = false;
        notifyState(IPlayerStateChanged.PLAYER_STATE_STOP);
    }

    /**
     * 释放播放资源，不回调状态
     */
    public void releasePlayer() {
        releaseMediaPlayer();
        playWhenReady = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        notifyState(IPlayerStateChanged.PLAYER_STATE_READY);
        if (mp == mediaPlayer && playWhenReady && !mp.isPlaying()) {
            mp.start();
            notifyState(IPlayerStateChanged.PLAYER_STATE_PLAY);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        if (remainingCount > 0) {
            remainingCount--;
            mp.start();
            return;
        }
        playWhenReady = false;
        notifyState(IPlayerStateChanged.PLAYER_STATE_FINISH);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.INSTANCE.logError("音频播放出错: what=" + what + " extra=" + extra);
        if (mp == mediaPlayer) {
            releaseMediaPlayer();
            playWhenReady = false;
            notifyState(IPlayerStateChanged.PLAYER_STATE_STOP);
        }
        return true;
    }

    private void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (player != null) {
            player.release();
        }
    }

    private void notifyState(int state) {
        IPlayerStateChanged l = listener;
        if (l != null) {
            l.onPlayerStateChange(state);
        }
    }
}
