// Stand-in for the Tencent video (TVK) SDK: a renderer stand-in. It plays nothing; it follows the calls
// (open, start, pause, seek, stop) on a clock of its own and reports them back through the listeners.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * A player with no decoder: opening reports preparing, the video's info and prepared on the main
 * thread; the position then follows the clock while playing, and completion is reported when it
 * reaches the duration (one minute).
 */
class StandInMediaPlayer implements TVK_IMediaPlayer {
    /**
     * Every video lasts this fixed minute here, unlike the real SDK player, whose duration is that
     * of the opened video; getDuration gives it only once the posted prepare step has run.
     */
    static final long DURATION_MS = 60 * 1000L;
    /**
     * This fixed frame size goes to the size listener and the width and height getters instead of
     * the video's own dimensions, which the real SDK player reports.
     */
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnNetVideoInfoListener netVideoInfoListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener sizeChangedListener;

    private boolean opened;
    private boolean prepared;
    private boolean playing;
    private boolean paused;
    private boolean loop;
    private long basePosition;
    private long startedAt;
    private String definition = "sd";
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (loop) {
                basePosition = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
                return;
            }
            playing = false;
            basePosition = DURATION_MS;
            if (completionListener != null) {
                completionListener.onCompletion(StandInMediaPlayer.this);
            }
        }
    };

    @Override
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, final TVK_PlayerVideoInfo videoInfo, String definition, long startPosition, long skipEnd) {
        open(videoInfo != null ? videoInfo.getVid() : "", definition, startPosition, true);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, long startPosition, long skipEnd) {
        open(url, null, startPosition, false);
    }

    /** Opening a video by id also reports what the SDK learns about it; a url brings no such info. */
    private void open(final String title, String definition, long startPosition, final boolean byVid) {
        stop();
        opened = true;
        if (definition != null && !definition.isEmpty()) {
            this.definition = definition;
        }
        basePosition = Math.max(0, Math.min(startPosition, DURATION_MS));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    return;
                }
                if (preparingListener != null) {
                    preparingListener.onVideoPreparing(StandInMediaPlayer.this);
                }
                if (byVid && netVideoInfoListener != null) {
                    netVideoInfoListener.onNetVideoInfo(StandInMediaPlayer.this,
                            new TVK_NetVideoInfo(title, DURATION_MS / 1000, StandInMediaPlayer.this.definition));
                }
                prepared = true;
                if (sizeChangedListener != null) {
                    sizeChangedListener.onVideoSizeChanged(StandInMediaPlayer.this, WIDTH, HEIGHT);
                }
                if (preparedListener != null) {
                    preparedListener.onVideoPrepared(StandInMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void updatePlayerVideoView(IVideoViewBase view) {
    }

    @Override
    public void start() {
        if (!opened || playing) {
            return;
        }
        playing = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, DURATION_MS - basePosition));
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPostion();
        playing = false;
        paused = true;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(completion);
        opened = false;
        prepared = false;
        playing = false;
        paused = false;
        basePosition = 0;
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public void seekTo(int position) {
        basePosition = Math.max(0, Math.min(position, DURATION_MS));
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(StandInMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPostion() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(DURATION_MS, basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPauseing() {
        return paused;
    }

    @Override
    public boolean isContinuePlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? HEIGHT : 0;
    }

    @Override
    public int getRecommandState() {
        return 0;
    }

    @Override
    public void switchDefinition(String definition) {
        this.definition = definition;
    }

    @Override
    public void setOutputMute(boolean mute) {
    }

    @Override
    public void setLoopback(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setVideoScaleParam(int width, int height, float ratio) {
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        preparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        netVideoInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
    }

    @Override
    public void setOnControllerClickListener(OnControllerClickListener listener) {
    }
}
