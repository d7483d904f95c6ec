/*
 * Wraps a TVK media player for one Activity and keeps its playback state, on-screen overlay and
 * system resources in step. attachTo() creates the video view, the player and a UIManager overlay
 * inside the given container; open() builds user and video info from an id and a type; startPlay()
 * then opens the stream either by vid or by url. Player callbacks are re-posted through
 * MainThreadHelper, where they update playState, autoPlay and lastPosition, reorder or toggle the
 * overlay, and report to the PlayerStateListener. Starting playback acquires the wake lock, audio
 * focus and a connectivity receiver; pausing, errors and completion release the wake lock and the
 * receiver. open() expects attachTo() to have run first, because bindPlayerListeners and showTitle
 * use the player and the overlay that attachTo creates.
 */
package com.tencent.wegame.videoplayer.common.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.Logger;
import com.tencent.wegame.videoplayer.common.MessageDispatcher;
import com.tencent.wegame.videoplayer.common.PlayerConfig;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.view.ControllerView;
import com.tencent.wegame.videoplayer.common.model.Episode;
import com.tencent.wegame.videoplayer.common.data.VideoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Only one instance of PLAY_STATE is kept per player, so every listener and controller call below
 * reads and writes the same playState, autoPlay and lastPosition fields.
 */
public class TVKVideoPlayer implements VideoPlayerContract {

    /**
     * Passed to uiManager.showTitle; open() stores a caller-supplied title on videoInfo, not here.
     */
    String title;
    /**
     * Set by open() when the play type is not vid-based, and read by startPlay for play types 4
     * and 5.
     */
    String url;
    /**
     * Code from PlayerUtils.getPlayTypeCode: 1, 2 and 3 open by vid through openMediaPlayer, and 4
     * and 5 open by url.
     */
    int playType;
    /**
     * Last event handed to dispatchPlayEvent; the posted task reads this field when it runs, so a
     * later call made before then replaces the earlier value.
     */
    private int pendingEvent;

    private Context appContext;
    private Activity activity;
    private PlayerConfig config;
    /**
     * Created once in initVideoView and reused on later attaches; stop() releases it and sets it
     * to null.
     */
    private TVK_IMediaPlayer mediaPlayer;
    private TVK_UserInfo userInfo;
    private TVK_PlayerVideoInfo playerVideoInfo;
    /**
     * Rebuilt by prepareVideoInfo on each open and filled with title, definitions and duration by
     * updateDefinitions.
     */
    private VideoSource videoInfo = null;
    /**
     * Makes bindPlayerListeners run once; releaseResources clears it so the next bind installs the
     * listeners again.
     */
    private boolean isPrepared = false;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private OnSizeChangedListener sizeChangeListener;

    private PLAY_STATE playState = PLAY_STATE.PLAY_IDLE;

    /**
     * NETINFO is set when stream info arrives, PREPARED when prepared without playing or after a
     * pause, PLAYING while started, START when a play request arrives before preparation, and
     * ERROR after a player error.
     */
    public enum PLAY_STATE {
        PLAY_IDLE, VIDEO_NETINFO, VIDEO_PREPARED, VIDEO_PLAYING, VIDEO_START, VIDEO_ERROR
    }

    /**
     * Only toggled and logged by startStatistics and stopStatistics, so each start or stop logs
     * once per transition.
     */
    private boolean statisticsStarted;

    private UIManager uiManager;
    /**
     * The view passed to attachTo; it holds the video view, and switchFullScreen resizes it.
     */
    private ViewGroup viewContainer;
    /**
     * Set to the same container as viewContainer in attachTo; the overlay is removed from and
     * re-added to it to bring it to the top.
     */
    private ViewGroup uiContainer;

    /**
     * Acquired when playback starts or resumes; every release first turns off reference counting
     * so one release frees it however many acquires came before.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Kept current by the lifecycle callbacks; preparing and prepared events are ignored while it
     * is false.
     */
    private boolean isActivityResumed = true;
    /**
     * Decides whether onVideoPrepared starts playback; each prepare sets it back to true, so it
     * must be cleared again to hold the next load.
     */
    public boolean autoPlay = true;
    /**
     * Copied from config.seekBarEnabled; when true, back and the full-screen button switch
     * orientation, and the overlay is not added inline in attachTo.
     */
    public boolean fullScreenAllowed = true;

    private AudioManager audioManager;

    /**
     * Vid last reported through handler message 1, so the same vid is not reported twice in a row.
     */
    private String lastVid = null;
    private String fromTag2;
    /**
     * Sent as the "from" value with the play and complete events; open() takes it from the "from"
     * entry of its data map.
     */
    private String fromTag = "";

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the player; message 1, sent by notifyVidChanged, calls controller.reset().
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        controller.reset();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Handed to the player in bindPlayerListeners; reopen also calls its onReopenClick directly.
     */
    private TVK_IMediaPlayer.OnControllerClickListener controllerClickListener = new TVK_IMediaPlayer.OnControllerClickListener() {

        @Override
        public void onCacheClick(TVK_PlayerVideoInfo info) {

        }

        @Override
        public void onBackClick(TVK_PlayerVideoInfo info) {
            // The back button on the inline controls closes the hosting Activity.
            activity.finish();
        }

        @Override
        public void onAttationClick(TVK_PlayerVideoInfo info) {

        }

        @Override
        public void onBackOnFullScreenClick(TVK_PlayerVideoInfo info) {
            // When full screen is allowed, back from full screen returns to portrait; otherwise
            // the Activity closes, because it has no inline mode to return to.
            if (fullScreenAllowed) {
                switchFullScreen(false);
            } else {
                activity.finish();
            }
        }

        @Override
        public void onReopenClick(TVK_NetVideoInfo.RecommadInfo recommendInfo) {

        }

        @Override
        public void onFullScreenClick(TVK_PlayerVideoInfo info) {
            // Always requests the landscape full-screen layout, whatever fullScreenAllowed says.
            switchFullScreen(true);
        }

        @Override
        public void onFeedbackClick(TVK_PlayerVideoInfo info) {

        }

        @Override
        public void onScreenShotClick(TVK_PlayerVideoInfo info) {

        }
    };

    /**
     * 开始播放
     */
    public void startPlay(String definition) {
        // Both branches start at lastPosition, so a reopen that set lastPosition to 30000 opens
        // the stream at that offset. Other play type values open nothing but still report the play
        // event below.
        if (playType == 3 || playType == 1 || playType == 2) {
            mediaPlayer.updatePlayerVideoView(videoView);
            mediaPlayer.openMediaPlayer(activity, userInfo, playerVideoInfo, definition, lastPosition, 0L);
        } else if (playType == 4 || playType == 5) {
            // An empty url returns before the play event is reported.
            if (TextUtils.isEmpty(url))
                return;
            mediaPlayer.updatePlayerVideoView(videoView);
            mediaPlayer.openMediaPlayerByUrl(activity, url, lastPosition, 0L);
        }
        // 上报播放事件
        MessageDispatcher.notifyListener(activity, "framework_video_video_play", "from", fromTag);
    }


    /**
     * A null playerVideoInfo leaves videoInfo unchanged. Otherwise a new VideoSource is built but
     * keeps the previous current episode, so a reopen keeps the chosen definition until net info
     * arrives.
     */
    public void prepareVideoInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo != null) {
            Episode currEpisode = null;
            if (videoInfo != null) {
                currEpisode = videoInfo.getCurrentEpisode();
            }
            videoInfo = new VideoSource();
            videoInfo.setVid(playerVideoInfo.getVid());
            videoInfo.setCid(playerVideoInfo.getCid());
            videoInfo.setPlayType(playerVideoInfo.getPlayType());
            videoInfo.setUserInfo(userInfo);
            videoInfo.setPlayerVideoInfo(playerVideoInfo);
            videoInfo.setCurrentEpisode(currEpisode);
        }
    }

    /**
     * 更新播放器的码率
     */
    public void updateDefinitions(TVK_NetVideoInfo mNetVideoInfo) {
        // Needs both a prepared videoInfo and net info; it fills a missing title, rebuilds the
        // episode list from the definition list and stores exem and duration.
        if (videoInfo == null || mNetVideoInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(videoInfo.getTitle())) {
            videoInfo.setTitle(mNetVideoInfo.getmTitle());
        }
        List<Episode> episodes = new ArrayList<Episode>();

        // Seeds a current episode from the current definition only when none exists yet; the loop
        // below may still replace it with the matching list entry.
        if (videoInfo.getCurrentEpisode() == null && mNetVideoInfo.getCurDefinition() != null) {
            Episode episode = new Episode();
            episode.setDefinition(mNetVideoInfo.getCurDefinition().getmDefn());
            // A missing definition name is written back as "" on the net info itself, so the
            // episode stores an empty string rather than null.
            if (TextUtils.isEmpty(mNetVideoInfo.getCurDefinition().getmDefnName())) {
                mNetVideoInfo.getCurDefinition().setmDefnName("");
            }
            episode.setDefinitionName(mNetVideoInfo.getCurDefinition().getmDefnName());
            episode.setVip(mNetVideoInfo.getCurDefinition().isVip());
            videoInfo.setCurrentEpisode(episode);
        }
        if (mNetVideoInfo.getDefinitionList() != null) {
            for (int i = 0; i < mNetVideoInfo.getDefinitionList().size(); i++) {
                Episode episode = new Episode();
                episode.setDefinition(mNetVideoInfo.getDefinitionList().get(i).getmDefn());
                episode.setDefinitionName(mNetVideoInfo.getDefinitionList().get(i).getmDefnName());
                episode.setVip(mNetVideoInfo.getDefinitionList().get(i).isVip());
                // Compares codes, for example a current "shd" against list ["sd", "shd", "fhd"]:
                // three episodes are built and the "shd" one becomes current, replacing any
                // earlier current episode.
                if (mNetVideoInfo.getCurDefinition() != null && mNetVideoInfo.getCurDefinition().getmDefn().equals(mNetVideoInfo.getDefinitionList().get(i).getmDefn())) {
                    videoInfo.setCurrentEpisode(episode);
                }
                episodes.add(episode);
            }
        } else {
            // Without a definition list, the episode list holds just the current episode, which is
            // null when no current definition was reported either.
            episodes.add(videoInfo.getCurrentEpisode());
        }
        videoInfo.setEpisodes(episodes);
        videoInfo.setExem(mNetVideoInfo.getmExem());
        videoInfo.setDuration(mNetVideoInfo.getDuration());
    }


    /**
     * Installs all player callbacks once per preparation cycle. It dereferences mediaPlayer, so
     * initVideoView must have created the player before the first call.
     */
    public void bindPlayerListeners() {
        if (isPrepared) {
            return;
        }
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnVideoPreparingListener(new TVK_IMediaPlayer.OnVideoPreparingListener() {

            // Runs on the player's thread; the UI work is posted through MainThreadHelper after
            // cancelPending, as in the other callbacks.
            @Override
            public void onVideoPreparing(TVK_IMediaPlayer player) {
                // Events arriving while the Activity is paused are dropped, so no overlay or
                // callback work happens in the background.
                if (!isActivityResumed) {
                    Logger.w("MediaPlayerMgr", "setOnVideoPreparingListener " + activity + " is not in isActivityOnResume");
                    return;
                }
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // Preparing is reported to the listener through onComplete, and the
                        // loading indicator is shown (event 21) only when netChangeHintEnabled is
                        // set.
                        if (playerCallback != null) {
                            playerCallback.onComplete(videoInfo);
                        }
                        if (config.netChangeHintEnabled) {
                            dispatchPlayEvent(21);
                        }
                    }
                });
            }

        });
        // On prepared, the overlay is refreshed and playback either starts or waits in the
        // PREPARED state.
        mediaPlayer.setOnVideoPreparedListener(new TVK_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(TVK_IMediaPlayer player) {
                Logger.d("jamie_video", "onVideoPrepared");
                if (!isActivityResumed) {
                    Logger.w("MediaPlayerMgr", "setOnVideoPreparedListener " + activity + " is not in isActivityOnResume");
                    return;
                }
                // Pending posted work is cancelled before posting, as in the error, completion and
                // permission callbacks.
                MainThreadHelper.cancelPending();
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // Event 22 hides the loading indicator that was shown while preparing.
                        dispatchPlayEvent(22);
                        // 竖屏模式，堂控制浮在视频的上层，然后再添加其他的view到顶层
                        if (uiManager != null && uiContainer != null && uiManager != null && fullScreenAllowed == false) {
                            uiContainer.removeView(uiManager);
                            uiContainer.addView(uiManager);
                        }

                        // Only vid-based play types 1 and 2 report a vid change; url playback has
                        // no vid.
                        if (videoInfo != null && (videoInfo.getPlayType() == 2 || videoInfo.getPlayType() == 1)) {
                            notifyVidChanged();
                        }

                        if (uiManager != null) {
                            uiManager.hideReflectiveControl();
                            uiManager.showMainControl(false);

                        }
                        // A play request that arrived early (VIDEO_START) starts playback even
                        // when autoPlay is false. For example, after showTitle cleared autoPlay, a
                        // tap on play before preparation still plays once prepared.
                        if (autoPlay || playState == PLAY_STATE.VIDEO_START || playState == PLAY_STATE.VIDEO_PLAYING) {
                            resumePlayback();
                            playState = PLAY_STATE.VIDEO_PLAYING;
                        } else {
                            playState = PLAY_STATE.VIDEO_PREPARED;
                        }
                        // Restored so the following load autoplays unless something clears it
                        // again.
                        autoPlay = true;
                    }
                });
            }

        });
        mediaPlayer.setOnPermissionTimeoutListener(new TVK_IMediaPlayer.OnPermissionTimeoutListener() {
            @Override
            public void onPermissionTimeout(TVK_IMediaPlayer player) {
                // Cancels pending posted work, then clears all controls.
                MainThreadHelper.cancelPending();
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uiManager != null) {
                            uiManager.clearControls();
                        }
                    }
                });
            }

        });
        // 添加点击事件处理
        mediaPlayer.setOnControllerClickListener(controllerClickListener);
        // Stream info updates the definitions and marks NETINFO, which makes resumePlayback skip
        // its seek.
        mediaPlayer.setOnNetVideoInfoListener(new TVK_IMediaPlayer.OnNetVideoInfoListener() {

            @Override
            public void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo netVideoInfo) {
                updateDefinitions(netVideoInfo);
                // Set on the player's thread, without posting, unlike the UI-bound state changes.
                playState = PLAY_STATE.VIDEO_NETINFO;
            }
        });

        // 添加error处理时逻辑
        mediaPlayer.setOnErrorListener(new TVK_IMediaPlayer.OnErrorListener() {

            // The error path hides loading, shows the error overlay, marks ERROR, frees the wake
            // lock and the network receiver, and clears autoPlay so a later prepare does not start
            // playback by itself.
            @Override
            public boolean onError(TVK_IMediaPlayer player, final int errorType, final int errorCode, final int extra,
                                   final String detail, final Object info) {
                MainThreadHelper.cancelPending();
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs before notifyError, so the loading indicator does not remain
                            // over the error view.
                            dispatchPlayEvent(22);
                            notifyError(errorType, errorCode, extra, detail, info);
                            Properties prop = new Properties();
                            prop.setProperty("ErrorCode", errorType + "_" + errorCode);
                            playState = PLAY_STATE.VIDEO_ERROR;

                            if (wakeLock != null) {
                                wakeLock.setReferenceCounted(false);
                                wakeLock.release();
                            }
                            unregisterNetworkReceiver();
                            // Cleared so a later reload waits for an explicit play request.
                            autoPlay = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            }
        });
        // 添加一些通知信息时，响应的逻辑
        mediaPlayer.setOnInfoListener(new TVK_IMediaPlayer.OnInfoListener() {

            // Only codes 21 and 22 are acted on, and they map to showing or hiding the loading
            // indicator.
            @Override
            public boolean onInfo(TVK_IMediaPlayer player, int what, Object extra) {

                switch (what) {
                    case 21:
                        dispatchPlayEvent(21);
                        break;
                    case 22:
                        dispatchPlayEvent(22);
                        break;
                }
                return false;
            }
        });
        // Set last, so a throw from any setter above leaves the bind open for another try.
        isPrepared = true;
    }


    /**
     * Restart and seek offset for the player, in the same unit as the controller's seekTo msec. It
     * is saved on error and pause, reset to 0 on completion and stop, and used by startPlay and
     * resumePlayback.
     */
    private long lastPosition = 0;

    /**
     * Does nothing unless the overlay exists and loadingEnabled is set. It brings the overlay to
     * the top and saves the position first, so a retry reopens where playback failed.
     */
    public void notifyError(final int errorType, int errorCode, final int extra, final String detail, final Object info) {
        if (uiManager != null && config.loadingEnabled) {
            if (uiContainer != null) {
                uiContainer.removeView(uiManager);
                uiContainer.addView(uiManager);
            }
            // 保存播放位置
            lastPosition = getPlayPosition();
            uiManager.showProgressControl(errorType, errorCode, extra, detail, info);

        }

    }

    /**
     * Shown on completion in full-screen-capable mode; same overlay and loadingEnabled conditions
     * as notifyError.
     */
    public void showEndView() {
        if (uiManager != null && config.loadingEnabled) {
            // 加到上层
            if (uiContainer != null) {
                uiContainer.removeView(uiManager);
                uiContainer.addView(uiManager);
            }
            uiManager.showGestureControl();
        }
    }


    /**
     * 将控制层置顶并显示标题
     */
    public void showTitle() {
        // When the overlay exists and loadingEnabled is set, it raises the overlay, shows title
        // and clears autoPlay, so the coming prepare waits for a play request; open() calls this
        // on every open.
        if (uiManager != null && config.loadingEnabled) {
            if (uiContainer != null) {
                uiContainer.removeView(uiManager);
                uiContainer.addView(uiManager);
            }
            uiManager.showTitle(title);
            autoPlay = false;
        }
    }

    public void notifyVidChanged() {
        // Compares on the posted task, not at call time, so the vid read is the one current when
        // the task runs.
        MainThreadHelper.cancelPending();
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // An empty vid or a repeat of lastVid sends nothing; for example "a" then "a"
                // sends one message, while "a" then "b" sends two.
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid()) && !videoInfo.getVid().equals(lastVid)) {
                    lastVid = videoInfo.getVid();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // Does nothing at all without an overlay, so playback cannot be resumed before attachTo
        // has created one.
        if (uiManager != null) {
            uiManager.showMainControl(false);
            uiManager.refresh();

            if (mediaPlayer != null) {
                // startPlayer requests audio focus and starts the player before the seek, so the
                // seek applies to a running stream.
                startPlayer();
                // Skipped in NETINFO, where startPlay has just opened the stream with lastPosition
                // as its start offset; otherwise, for example after a pause at 42000, the player
                // is moved back to 42000 if it reports anything else.
                if (mediaPlayer.getCurrentPostion() != lastPosition && playState != PLAY_STATE.VIDEO_NETINFO) {
                    mediaPlayer.seekTo((int) lastPosition);
                }

                if (playerCallback != null) {
                    playerCallback.onComplete(videoInfo);
                }
            }

            if (wakeLock != null) {
                wakeLock.acquire();
            }

            // Danmaku is shown only when rotation is enabled and VideoUtils reports orientation 2,
            // the same value that back and completion check before leaving full screen.
            if (config.rotateEnabled && VideoUtils.getOrientation(activity) == 2) {
                uiManager.showDanmaku();
            }
            // Watches connectivity while playing so a switch to mobile data can pause; register is
            // idempotent through receiverRegistered.
            registerNetworkReceiver();
        }
    }


    /**
     * 设置缓冲进度条的状态显示
     */
    private void dispatchPlayEvent(int event) {
        // Event 21 shows the loading indicator and 22 hides it, both only with loadingEnabled; any
        // other value only brings the overlay to the top.
        pendingEvent = event;
        MainThreadHelper.cancelPending();
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (uiManager != null) {
                    // 把控制层移到最上层
                    if (uiContainer != null) {
                        uiContainer.removeView(uiManager);
                        uiContainer.addView(uiManager);
                    }
                    if (pendingEvent == 21 && config.loadingEnabled) {
                        uiManager.showReflectiveControl();
                    }
                    if (pendingEvent == 22 && config.loadingEnabled) {
                        uiManager.hideReflectiveControl();
                    }
                }
            }
        });
    }

    /**
     * 移除ui
     */
    public void removeUI() {
        // Posted, so it runs after the current task; the overlay is emptied before being detached,
        // which leaves both objects reusable.
        MainThreadHelper.cancelPending();
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (uiManager != null && uiContainer != null) {
                    uiManager.removeAllViews();
                    uiContainer.removeView(uiManager);
                }
            }
        });
    }

    /**
     * 切换播放模式
     */
    public void switchFullScreen(boolean toFullScreen) {
        // Full screen forces landscape and the full-screen window flag and stretches the
        // container, saving its old size; leaving restores portrait and the saved size. Leaving
        // before any entry restores 0 by 0, the initial saved values.
        if (toFullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            ViewGroup.LayoutParams params = viewContainer.getLayoutParams();

            // Saved before overwriting so the exit branch can restore the inline layout exactly.
            savedHeight = params.height;
            savedWidth = params.width;

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            viewContainer.setLayoutParams(params);

            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged(this, params.width, params.height);
            }

            if (uiManager != null) {
                uiManager.showDanmaku();
            }


        } else {
            if (uiManager != null) {
                uiManager.hideDanmaku();
            }


            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Clears only the full-screen bit from the window flags and keeps the others.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


            ViewGroup.LayoutParams params = viewContainer.getLayoutParams();

            params.height = savedHeight;
            params.width = savedWidth;

            viewContainer.setLayoutParams(params);

            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged(this, savedWidth, savedHeight);
            }

        }


        // 切换状态的回调
        if (playerCallback != null) {
            // The listener's onBuffering is used to report the new mode, with true for full
            // screen.
            playerCallback.onBuffering(toFullScreen);
        }
    }

    /**
     * A null config is ignored. autoPlay and fullScreenAllowed are re-derived from the new config,
     * so it should be set before attachTo, which reads fullScreenAllowed.
     */
    public void setConfig(PlayerConfig config) {
        if (config != null) {
            this.config = config;

            // 初始化相关的属性
            this.autoPlay = this.config.netChangeHintEnabled;
            this.fullScreenAllowed = this.config.seekBarEnabled;

        }
    }

    public PLAY_STATE getPlayState() {
        return playState;
    }

    /**
     * 获取播放器
     */
    public TVK_IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    /**
     * Registers lifecycle callbacks on the Application to track whether the owning Activity is
     * resumed; start(), releaseResources and stop() unregister them.
     */
    public TVKVideoPlayer(Activity activity) {
        this.activity = activity;
        VideoUtils.initScreenMetrics(activity);
        // The wake lock is created with the given flag value and tag but is not acquired until
        // playback starts.
        this.wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(536870922, "TGP Video Lock");
        config = PlayerConfig.createDefault();

        // Same derivation as setConfig, so both paths agree on the defaults.
        autoPlay = config.netChangeHintEnabled;
        fullScreenAllowed = config.seekBarEnabled;


        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity aty, Bundle savedInstanceState) {
                Logger.d("MediaPlayerMgr", "");
            }

            @Override
            public void onActivityStarted(Activity aty) {
            }

            // Compares package and class names, so any instance of the same Activity class counts,
            // not only this object.
            private boolean isSameActivity(Activity aty) {
                ComponentName thisCompName = TVKVideoPlayer.this.activity.getComponentName();
                ComponentName compName = aty.getComponentName();
                return thisCompName.getPackageName().equals(compName.getPackageName()) && compName.getClassName().equals(thisCompName.getClassName());
            }

            @Override
            public void onActivityResumed(Activity aty) {
                // Only the matching Activity changes isActivityResumed; other Activities in the
                // app are ignored.
                if (isSameActivity(aty)) {
                    isActivityResumed = true;
                    Logger.d("MediaPlayerMgr", "UIController onActivity onActivityResumed");
                }
            }

            @Override
            public void onActivityPaused(Activity aty) {
                if (isSameActivity(aty)) {
                    isActivityResumed = false;
                    Logger.d("MediaPlayerMgr", "UIController onActivity onActivityPaused");
                }
            }

            @Override
            public void onActivityStopped(Activity aty) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity aty, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity aty) {
            }

        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 播放视频
     *
     * @param videoId vid 或者 url
     * @param type    播放类型
     */
    @Override
    public void open(Context context, String selfUin, String videoId, VideoPlayerType.VideoType type, HashMap<String, Object> data) {
        // Login cookie is set empty and only the uin is supplied; DRM is turned off for every
        // open.
        userInfo = new TVK_UserInfo();
        userInfo.setLoginCookie("");
        userInfo.setUin(selfUin);
        playerVideoInfo = new TVK_PlayerVideoInfo();
        playerVideoInfo.setDrm(false);
        playType = PlayerUtils.getPlayTypeCode(type);
        playerVideoInfo.setPlayType(playType);
        // An empty videoId leaves both vid and url unset; vid types use the id as both vid and
        // cid.
        if (!TextUtils.isEmpty(videoId)) {
            if (playType == 1 || playType == 3 || playType == 2) {
                playerVideoInfo.setVid(videoId);
                playerVideoInfo.setCid(videoId);
            } else {
                url = videoId;
            }
        }
        // Order matters: videoInfo must exist before the title from data is stored, and binding is
        // a no-op if attachTo already bound the listeners.
        prepareVideoInfo(userInfo, playerVideoInfo);
        bindPlayerListeners();
        showTitle();
        if (data != null) {
            Object fromValue = data.get("from");
            if (fromValue instanceof String) {
                fromTag = (String) fromValue;
            }
            Object titleValue = data.get("title");
            if (titleValue instanceof String) {
                // Safe from null here because prepareVideoInfo has just built videoInfo from a
                // non-null playerVideoInfo.
                this.videoInfo.setTitle((String) titleValue);
            }
        }
    }

    private TVK_IProxyFactory proxyFactory = null;
    private IVideoViewBase videoView = null;

    /**
     * Receives progress, preparing, completion, suspend, surface loss and mode change reports.
     */
    private PlayerStateListener playerCallback;


    /**
     * Back goes to the overlay first; if it does not consume it and the screen is in orientation 2
     * with full screen allowed, full screen is exited. Returning false lets the caller handle the
     * key.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (uiManager != null && uiManager.handleBackPressed()) {
                return true;
            } else if (fullScreenAllowed && VideoUtils.getOrientation(activity) == 2) {
                switchFullScreen(false);
                return true;
            }
        }
        return false;
    }


    /**
     * Creates the video view and player, binds the listeners and builds a new UIManager each time
     * it is called.
     */
    @Override
    public void attachTo(ViewGroup root) {
        viewContainer = root;

        // Focus is requested so back key events reach this container in full-screen-capable mode.
        if (fullScreenAllowed) {
            viewContainer.setFocusable(true);
            viewContainer.setFocusableInTouchMode(true);
            viewContainer.requestFocus();
        }
        initVideoView();
        bindPlayerListeners();

        uiContainer = viewContainer;


        if (uiContainer != null) {

            // An older overlay is detached before its replacement is built, in inline mode only.
            if (uiManager != null && !fullScreenAllowed) {
                uiContainer.removeView(uiManager);
            }
            appContext = uiContainer.getRootView().getContext();
            uiManager = new UIManager(activity, controller, config);
            if (uiManager != null) {
                // Inline mode adds the overlay immediately with its main control hidden until the
                // video is prepared.
                if (!fullScreenAllowed) {
                    uiContainer.addView(uiManager);
                    uiManager.hideMainControl();
                }
                uiManager.setHostContext(appContext);

                // Progress events from the controller view are forwarded as position and duration
                // to the listener.
                uiManager.setRenderer(new ControllerView.ProgressListener() {
                    @Override
                    public void onProgressChanged() {
                        if (playerCallback != null) {
                            playerCallback.onProgress(videoInfo, getPlayPosition(), getVideoDuration());
                        }
                    }
                });
            }
        }

    }


    /**
     * A zero reading with a saved position returns the saved value, for example 42000 after a
     * stop; any other reading becomes the new lastPosition.
     */
    private long getPlayPosition() {
        long pos = 0;
        if (mediaPlayer != null) {
            pos = mediaPlayer.getCurrentPostion();
            if (pos == 0 && lastPosition != 0) {
                pos = lastPosition;
            } else {
                lastPosition = pos;
            }
        }
        return pos;
    }

    private long getVideoDuration() {
        if (null != mediaPlayer) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setListener(PlayerStateListener playerStateListener) {
        this.playerCallback = playerStateListener;
    }

    /**
     * Reuses an existing video view and player, but adds a surface callback and adds the view to
     * the container on every call. Any failure is only logged, which can leave mediaPlayer null.
     */
    private void initVideoView() {
        try {
            proxyFactory = TVK_SDKMgr.getProxyFactory();

            if (proxyFactory != null) {

                if (videoView == null) {
                    videoView = proxyFactory.createVideoView_Scroll(activity);


                }

                videoView.addViewCallBack(new IVideoViewBase.IVideoViewCallBack() {

                    @Override
                    public void onSurfaceCreated(Object surface) {
                        Logger.d("MediaPlayerMgr", "VideoView onSurfaceCreated ");
                    }

                    @Override
                    public void onSurfaceChanged(Object surface) {
                    }

                    // Losing the surface is reported to the listener through onError.
                    @Override
                    public void onSurfaceDestory(Object surface) {
                        if (playerCallback != null) {
                            playerCallback.onError(videoInfo);
                        }
                    }
                });

                if (mediaPlayer == null) {
                    mediaPlayer = proxyFactory.createMediaPlayer(activity, videoView);
                }

                // set back ground color
                viewContainer.setBackgroundColor(Color.BLACK);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View view = (View) videoView;
                view.setLayoutParams(lp);
                view.setVisibility(View.VISIBLE);
                viewContainer.addView(view);
            }
        } catch (Exception e) {
            Logger.e("MediaPlayerMgr", "initPlayer " + e.getMessage());
        }
    }

    /**
     * Control surface used by the overlay; it reads and writes the same state fields as the player
     * listeners.
     */
    IVideoController controller = new IVideoController() {

        // Play and pause act only once prepared or playing. Any call before that marks
        // VIDEO_START, which makes onVideoPrepared start playback.
        @Override
        public void togglePlayback(boolean play) {
            if (mediaPlayer == null) {
                return;
            }
            if (playState == PLAY_STATE.VIDEO_PREPARED || playState == PLAY_STATE.VIDEO_PLAYING) {
                if (play) {
                    if (playState == PLAY_STATE.VIDEO_PREPARED) {
                        playState = PLAY_STATE.VIDEO_PLAYING;
                    }
                    startPlayer();
                    if (wakeLock != null) {
                        wakeLock.acquire();
                    }
                    // 注册数据流量监听广播
                    registerNetworkReceiver();
                } else {
                    pausePlayer();
                    playState = PLAY_STATE.VIDEO_PREPARED;
                    Logger.d("MediaPlayerMgr", "mMediaPlayer.pause2 isPauseing:" + mediaPlayer.isPauseing() + " mPlay_State:"
                            + playState);
                    if (wakeLock != null) {
                        wakeLock.setReferenceCounted(false);
                        wakeLock.release();
                    }
                    // Saved at pause so a later resume or reopen returns to this point.
                    lastPosition = mediaPlayer.getCurrentPostion();
                    unregisterNetworkReceiver();
                }

            } else {
                playState = PLAY_STATE.VIDEO_START;
            }
        }

        @Override
        public void seekTo(int msec) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(msec);
            }
        }

        @Override
        public long getCurrentPosition() {
            return getPlayPosition();
        }

        @Override
        public long getDuration() {
            return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public void reset() {

        }

        @Override
        public VideoSource getVideoSource() {
            return videoInfo;
        }

        @Override
        public void reopen(int msec, String vid, String newDefinition, TVK_NetVideoInfo.RecommadInfo detail) {
            // Needs both player and overlay; the definition falls back to the current episode's
            // definition when none is given.
            if (mediaPlayer == null || uiManager == null) {
                return;
            }
            String definition = newDefinition;
            if (definition == null && videoInfo.getCurrentEpisode() != null) {
                definition = videoInfo.getCurrentEpisode().getDefinition();
            }
            if (vid != null) {
                videoInfo.getPlayerVideoInfo().setVid(vid);
                videoInfo.getPlayerVideoInfo().setCid(vid);
            }
            // A new definition switches in place; otherwise the stream is restarted from msec,
            // unless mobile data is in use with networkDisabled false and batteryEnabled true, in
            // which case only the network overlay is shown.
            if (newDefinition != null) {
                try {
                    mediaPlayer.switchDefinition(definition);
                } catch (Exception e) {
                    Logger.e("MediaPlayerMgrUIController", e.getMessage());
                }
            } else {
                if (networkDisabled || !VideoUtils.isMobileNetwork(activity) || !config.batteryEnabled) {
                    stopPlayer();
                    if (uiManager != null) {
                        uiManager.hideProgressControl();
                        uiManager.hideGestureControl();
                        uiManager.hideTitle();
                    }
                    // Shows loading, re-enables autoplay and sets the restart offset before
                    // startPlay opens the stream again.
                    dispatchPlayEvent(21);
                    autoPlay = true;
                    lastPosition = msec;
                    playerVideoInfo = videoInfo.getPlayerVideoInfo();
                    userInfo = videoInfo.getUserInfo();
                    startPlay(definition);
                } else {
                    refreshNetworkUi();
                }
            }
            if (controllerClickListener != null) {
                controllerClickListener.onReopenClick(detail);
            }
        }

        @Override
        public void setVideoScale(int mSurfaceWidth, int mSurfaceHeight, float pixelWidthHeightRatio) {
            if (mediaPlayer != null) {
                mediaPlayer.setVideoScaleParam(mSurfaceWidth, mSurfaceHeight, pixelWidthHeightRatio);
            }

        }

        @Override
        public VideoState getVideoState() {
            // PREPARED maps to PLAY_PAUSE and ERROR to PLAY_END; every other state maps to
            // PLAY_IDLE.
            VideoState status = VideoState.PLAY_IDLE;
            switch (playState) {
                case PLAY_IDLE:
                    status = VideoState.PLAY_IDLE;
                    break;
                case VIDEO_PREPARED:
                    status = VideoState.PLAY_PAUSE;
                    break;
                case VIDEO_ERROR:
                    status = VideoState.PLAY_END;
                    break;
                case VIDEO_NETINFO:
                    status = VideoState.PLAY_IDLE;
                    break;
                case VIDEO_PLAYING:
                    status = VideoState.PLAY_IDLE;
                    break;
                case VIDEO_START:
                    status = VideoState.PLAY_IDLE;
                    break;
            }
            return status;
        }

    };

    /**
     * On completion, the position is reset to 0 and the state returns to idle, full screen is
     * exited and the end view is shown where allowed, then the wake lock and receiver are released
     * and the listener's onReady is called.
     */
    TVK_IMediaPlayer.OnCompletionListener completionListener = new TVK_IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(TVK_IMediaPlayer player) {
            MainThreadHelper.cancelPending();
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (uiManager != null) {
                        if (!fullScreenAllowed) {
                            removeUI();
                        }
                        lastPosition = 0;
                        playState = PLAY_STATE.PLAY_IDLE;
                        Logger.v("MediaPlayerMgr", "getRecommandState:" + mediaPlayer.getRecommandState());
                        if (fullScreenAllowed) {
                            if (mediaPlayer != null) {
                                if (VideoUtils.getOrientation(activity) == 2) {
                                    switchFullScreen(false);
                                }
                                showEndView();
                                // Cleared so the end view stays up instead of a reload starting
                                // playback by itself.
                                autoPlay = false;
                            }
                        }
                        if (wakeLock != null) {
                            wakeLock.setReferenceCounted(false);
                            wakeLock.release();
                        }
                        unregisterNetworkReceiver();
                        if (playerCallback != null) {
                            playerCallback.onReady(videoInfo);
                        }
                        MessageDispatcher.notifyListener(activity, "framework_video_video_complete", "from", fromTag);
                    }
                }
            });
        }
    };
    /**
     * Container size saved when entering full screen; both are 0 until the first entry.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;

    private NetworkBroadcastReceiver networkReceiver = null;

    /**
     * Guards registerReceiver and unregisterReceiver so each is called at most once per
     * registration.
     */
    private boolean receiverRegistered = false;

    private IntentFilter networkIntentFilter = new IntentFilter();

    /**
     * When true, connectivity changes never pause playback, and reopen always restarts the stream.
     */
    private boolean networkDisabled = false;

    private void refreshNetworkUi() {
        if (uiManager != null) {
            uiManager.showOverlay();
        }
    }

    /**
     * Registers only when batteryEnabled is set and no registration is active.
     */
    private void registerNetworkReceiver() {
        if (!receiverRegistered && config.batteryEnabled) {
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (networkReceiver == null) {
                networkReceiver = new NetworkBroadcastReceiver();
            }
            activity.registerReceiver(networkReceiver, networkIntentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterNetworkReceiver() {
        if (receiverRegistered) {
            // The receiver is dropped after unregistering, so the next register creates a new one.
            activity.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
            networkReceiver = null;
        }
    }

    private void hideControls() {
        if (uiManager != null) {
            uiManager.hideOverlay();
        }
    }

    /**
     * Pauses playback and shows the network overlay when the active connection is mobile and
     * connected, unless networkDisabled is set or the player is in the error state.
     */
    protected class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // No active network means no decision; playback continues as it is.
            if (activeNetInfo == null) {
                return;
            }
            int networkType = activeNetInfo.getType();
            // 判断数据流量是否切换
            if (!networkDisabled && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                if (networkType == ConnectivityManager.TYPE_MOBILE && getPlayState() != PLAY_STATE.VIDEO_ERROR) {

                    pauseOnFocusLoss();
                    refreshNetworkUi();
                }
            }
        }
    }

    /**
     * Posted UI work after a pause: the main control is shown, loading hidden, the overlay raised
     * in inline mode, and the listener's onStart called.
     */
    public void onPlayerSuspend() {

        MainThreadHelper.cancelPending();
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (uiManager != null)
                    uiManager.showMainControl(false);
                if (uiManager != null)
                    uiManager.hideReflectiveControl();
                if (uiContainer != null && uiManager != null && fullScreenAllowed == false) {
                    uiContainer.removeView(uiManager);
                    uiContainer.addView(uiManager);
                }
                if (uiManager != null)
                    uiManager.onStartMain();
                if (playerCallback != null) {
                    playerCallback.onStart(videoInfo);
                }
            }
        });
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.d("MediaPlayerMgr", "onAudioFocusChange focusChange:" + focusChange);
            // Only a permanent focus loss while playing pauses playback; transient losses are
            // logged and ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && isPlaying2()) {
                // 失去音频焦点时暂停
                pauseOnFocusLoss();
            }
        }
    };

    /**
     * Pauses as a non-user pause, so autoPlay is left unchanged.
     */
    public void pauseOnFocusLoss() {
        pauseVideo(false);
    }

    /**
     * A user pause (pauseBtn) clears autoPlay only if the player already reports pausing. The
     * player is paused only from PLAYING while it is playing, but the wake lock and receiver are
     * released in every case.
     */
    public void pauseVideo(boolean pauseBtn) {
        Logger.d("jamie_video", "pauseVideo");
        try {
            //如果是用户点击暂停按钮，那么同时控制auotoPlay
            if (pauseBtn) {
                if (videoView != null) {
                }
                if (mediaPlayer != null && mediaPlayer.isPauseing()) {
                    autoPlay = false;
                }
            }
            if (playState == PLAY_STATE.VIDEO_PLAYING) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlayer();
                    playState = PLAY_STATE.VIDEO_PREPARED;
                    Logger.d("MediaPlayerMgr",
                            "mMediaPlayer.pause isPauseing:" + mediaPlayer.isPauseing() + " mPlay_State:" + playState);
                    // Saved after pausing so a resume can seek back to it.
                    lastPosition = mediaPlayer.getCurrentPostion();
                    onPlayerSuspend();
                }
            }
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
            unregisterNetworkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Frees the wake lock, receiver, lifecycle callbacks and audio focus, and resets the state so
     * the listeners bind again; the player object itself is kept.
     */
    public void releaseResources() {
        if (wakeLock != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
        unregisterNetworkReceiver();
        if (mediaPlayer != null) {
            // Cleared so the next attachTo or open binds the player listeners again.
            isPrepared = false;
            playState = PLAY_STATE.PLAY_IDLE;
        }
        if (uiManager != null) {
            uiManager.hideReflectiveControl();
        }
        if (uiManager != null && uiContainer != null) {
            uiManager.removeAllViews();
            uiContainer.removeView(uiManager);
            uiManager.resetControls(false);
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        abandonAudioFocus();
    }

    /**
     * Stopping statistics and notifying the overlay happen only when a player exists.
     */
    protected void pausePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            stopStatistics();
            if (uiManager != null) {
                uiManager.onPlayStopped();
            }
        }
    }

    protected void startPlayer() {
        if (mediaPlayer != null) {
            // Audio focus is requested before start; a refused request is only logged, so playback
            // starts anyway.
            requestAudioFocus();
            startStatistics();
            mediaPlayer.start();
            if (uiManager != null) {
                uiManager.onPlayStarted();
            }
        }
    }

    /**
     * Unlike pausePlayer, the overlay is not told that playback stopped.
     */
    protected void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            stopStatistics();
        }

    }

    private void startStatistics() {
        if (!statisticsStarted) {
            Logger.d("MediaPlayerMgr", "startStatistics");
            statisticsStarted = true;
        }
    }

    private void stopStatistics() {
        if (statisticsStarted) {
            Logger.d("MediaPlayerMgr", "stopStatistics");
            statisticsStarted = false;
        }
    }

    /**
     * The AudioManager is fetched lazily from the Application and kept until abandonAudioFocus
     * clears it.
     */
    private void requestAudioFocus() {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) (activity.getApplication()
                        .getSystemService(Context.AUDIO_SERVICE));
            }
            if (audioManager != null) {
                Logger.i("MediaPlayerMgr", "Request audio focus");
                int rst = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                if (rst != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Logger.i("MediaPlayerMgr", "request audio focus fail. " + rst);
                }
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * Nulls the manager afterwards, so the next request fetches it again.
     */
    private void abandonAudioFocus() {
        try {
            if (audioManager != null) {
                Logger.i("MediaPlayerMgr", "Request audio focus");
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager = null;
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * @return true if this VideoView is currently playing an audio or video
     * stream, false if it is not.
     */
    public boolean isPlaying2() {
        // Null-checked, so it returns false once stop() has released the player.
        return getMediaPlayer() != null && getMediaPlayer().isPlaying();
    }

    /**
     * 停止页面播放
     */
    @Override
    public void start() {
        // Resets the position to 0, stops the player and releases resources, but keeps the player
        // object; exceptions are only printed.
        Logger.d("jamie_video", "stopVideo");
        try {
            hideControls();
            if (mediaPlayer != null) {
                this.lastPosition = 0;
                this.stopPlayer();
            }
            this.releaseResources();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void stop() {
        // Releases and drops the player and overlay; a later attachTo creates new ones through
        // initVideoView.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (uiManager != null) {
            uiManager.releaseAll();
            uiManager = null;
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        unregisterNetworkReceiver();
    }

    @Override
    public void setMuted(boolean muted) {
        // The muted flag is written into config.batteryEnabled, which also gates the network
        // receiver and the reopen check. Muted on mobile data shows title and overlay and holds
        // autoplay; otherwise playback is reset and allowed to autoplay.
        try {
            config.batteryEnabled = muted;
            hideControls();
            if (muted && VideoUtils.isMobileNetwork(activity)) {
                showTitle();
                refreshNetworkUi();
                autoPlay = false;
            } else {
                autoPlay = true;
                resetPlayerState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the title, overlay and error view and shows loading. Idle or error states reopen the
     * stream with the default definition; a paused player is resumed; a playing one is left as it
     * is.
     */
    private void resetPlayerState() {
        try {
            if (uiManager != null) {
                uiManager.hideTitle();
                uiManager.hideOverlay();
                uiManager.hideProgressControl();
            }
            dispatchPlayEvent(21);
            if (playState == PLAY_STATE.PLAY_IDLE || playState == PLAY_STATE.VIDEO_ERROR) {
                startPlay(getDefaultDefinition());
            } else {
                if (mediaPlayer.isPauseing()) {
                    resumePlayback();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDefaultDefinition() {
        // Falls back to "shd" when no current episode has been chosen yet.
        return (videoInfo != null && videoInfo.getCurrentEpisode() != null) ? videoInfo.getCurrentEpisode()
                .getDefinition() : "shd";
    }
}
