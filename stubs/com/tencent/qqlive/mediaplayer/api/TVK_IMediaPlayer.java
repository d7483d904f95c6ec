// Stand-in for the Tencent video (TVK) SDK: a renderer stand-in. It plays nothing; it follows the calls
// (open, start, pause, seek, stop) on a clock of its own and reports them back through the listeners.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/** The SDK's media player. */
public interface TVK_IMediaPlayer {

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer player);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo info);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer player, int errorType, int errorCode, int extra, String detail, Object info);
    }

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer player, int what, Object extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(TVK_IMediaPlayer player, int width, int height);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer player);

        void onPreAdPrepared(TVK_IMediaPlayer player, long totalDuration);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(TVK_IMediaPlayer player);
    }

    interface OnControllerClickListener {
        void onCacheClick(TVK_PlayerVideoInfo info);

        void onBackClick(TVK_PlayerVideoInfo info);

        void onAttationClick(TVK_PlayerVideoInfo info);

        void onBackOnFullScreenClick(TVK_PlayerVideoInfo info);

        void onFeedbackClick(TVK_PlayerVideoInfo info);

        void onFullScreenClick(TVK_PlayerVideoInfo info);

        void onScreenShotClick(TVK_PlayerVideoInfo info);

        void onReopenClick(TVK_NetVideoInfo.RecommadInfo info);
    }

    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long startPosition, long skipEnd);

    void openMediaPlayerByUrl(Context context, String url, long startPosition, long skipEnd);

    void updatePlayerVideoView(IVideoViewBase view);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int position);

    long getCurrentPostion();

    long getDuration();

    boolean isPlaying();

    boolean isPauseing();

    boolean isContinuePlaying();

    int getVideoWidth();

    int getVideoHeight();

    int getRecommandState();

    void switchDefinition(String definition);

    void setOutputMute(boolean mute);

    void setLoopback(boolean loop);

    void setVideoScaleParam(int width, int height, float ratio);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    void setOnControllerClickListener(OnControllerClickListener listener);
}
