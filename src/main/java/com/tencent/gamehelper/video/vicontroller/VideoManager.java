/*
 * Abstract contract for a video player: creating its view, opening and controlling playback,
 * switching quality or source, and reporting progress through a PlayerListener and a PlayerUi
 * callback.
 */
package com.tencent.gamehelper.video.vicontroller;

import android.view.View;

import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;

public abstract class VideoManager {
    /**
     * Last playback action requested through a manager; TvkPlayerManager sets it in its control
     * methods, not from SDK events.
     */
    public enum MediaState {
        NONE, START, PAUSE, RESUME, RESTART, STOP, RELEASE;
    }

    /**
     * Starts as the no-op EMPTY listener, so subclasses can notify it before setListener is
     * called.
     */
    protected PlayerListener listener = PlayerListener.EMPTY;

    /**
     * Starts as PlayerUi.EMPTY instead of null; setUiCallback replaces it.
     */
    protected PlayerUi uiCallback = PlayerUi.EMPTY;

    abstract public View createView();

    abstract public void prepareMediaInfo();

    abstract public void play();

    abstract public void playFrom(long positionMs);

    abstract public void pause();

    abstract public void resume();

    abstract public void setConfig(ConfigVideo config);

    abstract public void stop();

    abstract public void release();

    abstract public List<Object> getQualityLabels(String fromSource);

    abstract public void switchQuality(String quality);

    /**
     * 切换视频来源
     */
    abstract public void switchSource(String source);

    abstract public boolean isPlaying();

    abstract public boolean isPaused();

    abstract public void setLoopback(boolean loop);

    abstract public void seekTo(long msec);

    abstract public void setMute(boolean mute);

    abstract public long getDuration();

    abstract public long getCurrentPosition();

    abstract public void setListener(PlayerListener aListener);

    abstract public void setUiCallback(PlayerUi aUiCallback);

    abstract public int getVideoWidth();

    abstract public int getVideoHeight();

    abstract public MediaState getState();
}
