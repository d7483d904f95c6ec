/*
 * Wraps a VideoManager in a FrameLayout and keeps the view's own state in step with it. Setters
 * write into one ConfigVideo. prepare() creates the manager once, puts its video view into the
 * container and registers this view for its reports. play() refreshes the media info and plays
 * from f_seekTo. The manager's reports and the buttons update the loading, tips and play-button
 * views and reach PlayerCallback, often under several of its method names at once. Full screen
 * moves this view itself into a layer on the window's decor view and later back to its saved
 * place.
 */
package com.tencent.gamehelper.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.video.vicontroller.PlayerListener;
import com.tencent.gamehelper.video.vicontroller.PlayerUi;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.TvkPlayerManager;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.video.vicontroller.VideoControllerListener;
import com.tencent.gamehelper.video.vicontroller.VideoManager;

/**
 * A video player view: the video of a ConfigVideo played through a VideoManager (the video SDK),
 * with a control layer (play/pause, full screen, share, title) and loading and error tips over it.
 * Setters of what to play return the view so that they can be chained; prepare() then builds the
 * player and play() starts it.
 */
public class PlayerView extends FrameLayout implements PlayerUi, PlayerListener, VideoController {

    /** Makes the control layout that replaces the player's own controls. */
    public interface LayoutFactory {
        /**
         * The layout gets the same ConfigVideo object the player view writes to, and this view as
         * its controller, so it can read what is set and drive playback.
         */
        UIBaseLayout createLayout(Context context, ConfigVideo config, VideoController controller);
    }

    /** The factory under the name the moment views use. */
    public interface UILayoutFactory extends LayoutFactory {
    }


    /**
     * Final and shared: every setter, the manager built in prepare() and any custom layout get
     * this same object.
     */
    private final ConfigVideo config = new ConfigVideo();
    /**
     * Null until prepare() and again after release(); each use of it is either guarded by a null
     * check or preceded by prepare().
     */
    private VideoManager manager;
    private Activity activity;
    private PlayerCallback playerCallback;
    private PlayerShareListener shareListener;
    private VideoControllerListener controllerListener;

    private FrameLayout videoContainer;
    private View controlLayer;
    private TextView playButton;
    private View fullScreenButton;
    private View shareButton;
    private TextView titleView;
    private View loadingView;
    private TextView tipsView;

    private String title;
    private int startIndex;
    private long groupId;
    /**
     * Set by play() and cleared by onVideoPrepared, showError, stop and release; isBuffering also
     * requires that the manager is not playing.
     */
    private boolean buffering;
    private boolean fullScreen;
    /** The full-screen layer, found by its id (video_full_id) while the video fills the screen. */
    private View fullScreenLayer;
    /** Where the player stands on the page, to go back to when it leaves the full screen. */
    private ViewGroup inlineParent;
    /**
     * Saved by enterFullScreen together with inlineParent, so that exitFullScreen can put the view
     * back at the same index with the same layout params.
     */
    private int inlineIndex;
    private ViewGroup.LayoutParams inlineParams;
    /**
     * Read only by the full-screen button, which in list mode can leave full screen but never
     * enter it.
     */
    private boolean listMode;
    private boolean infoMode;
    private boolean liveMode;
    /**
     * Read only by exitFullScreen, to choose the orientation the activity returns to.
     */
    private boolean landscapeOnly;
    private boolean update;
    /**
     * Read only by initPlayer.
     */
    private boolean autoPlay;
    private int playMode;
    private int renderMode;
    private boolean outerVideo;
    private String format;
    private UIBaseLayout customLayout;

    public PlayerView(Context context) {
        super(context);
        initView();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /** Builds the control layer; calling it again does nothing. */
    public void initView() {
        // Both constructors call this, and it is public; the guard keeps a second call from
        // inflating the layout a second time.
        if (controlLayer != null) {
            return;
        }
        // With attachToRoot true the inflated views become children of this FrameLayout, which is
        // why the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.player_view, this, true);
        videoContainer = (FrameLayout) findViewById(R.id.player_video_container);
        controlLayer = findViewById(R.id.player_controls);
        playButton = (TextView) findViewById(R.id.player_play);
        fullScreenButton = findViewById(R.id.player_fullscreen);
        shareButton = findViewById(R.id.player_share);
        titleView = (TextView) findViewById(R.id.player_title);
        loadingView = findViewById(R.id.player_loading);
        tipsView = (TextView) findViewById(R.id.player_tips);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles. Playing pauses and paused resumes. Any other state, such as
                // not yet built, stopped or completed, tells the controller listener and then
                // calls play().
                if (isPlaying()) {
                    pause();
                } else if (isPaused()) {
                    resume();
                } else {
                    if (controllerListener != null) {
                        controllerListener.onPlayClick();
                    }
                    play();
                }
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback hears of every tap before the state is checked, even a tap in list
                // mode that changes nothing.
                if (playerCallback != null) {
                    playerCallback.onFullScreen();
                }
                if (fullScreen) {
                    exitFullScreen();
                } else if (!listMode) {
                    enterFullScreen();
                }
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });
        // The share button starts hidden; setShowShareButton(true), setInfoMode(true) or a
        // non-null share listener shows it.
        shareButton.setVisibility(GONE);
    }

    // What to play.

    public PlayerView setVid(String vid) {
        config.f_videoId = vid;
        return this;
    }

    public PlayerView setTitle(String title) {
        this.title = title;
        config.f_title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public PlayerView setPlayUrl(String url) {
        config.f_playUrl = url;
        return this;
    }

    public PlayerView setUrl(String url) {
        return setPlayUrl(url);
    }

    /** Where playback starts, in ms. */
    public PlayerView setPosition(long position) {
        return setSeekTo(position);
    }

    /** 0 on demand, 1 live, 2 short video, 3 stream. */
    public PlayerView setVideoType(int videoType) {
        config.f_videoType = videoType;
        return this;
    }

    public PlayerView setUrlType(int videoType) {
        return setVideoType(videoType);
    }

    /** 0: by video id through the video SDK, 1: by url. */
    public PlayerView setSourceType(int source) {
        config.f_source = source;
        return this;
    }

    public PlayerView setPlayType(int playType) {
        return setSourceType(playType);
    }

    public PlayerView setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    public PlayerView setDefinition(String definition) {
        config.quality = definition;
        return this;
    }

    public PlayerView setMute(boolean mute) {
        config.mute = mute;
        // Without a manager only the config records the choice; a built manager is told at once.
        if (manager != null) {
            manager.setMute(mute);
        }
        return this;
    }

    public PlayerView setSeekTo(long position) {
        config.f_seekTo = position;
        return this;
    }

    public PlayerView setUpdate(boolean update) {
        this.update = update;
        return this;
    }

    public PlayerView setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    /** 1 plays by url, 0 by video id. */
    public PlayerView setIsUrl(int isUrl) {
        // Any value other than 1, such as 0 or 2, selects playing by video id.
        return setSourceType(isUrl == 1 ? 1 : 0);
    }

    public PlayerView setFormat(String format) {
        this.format = format;
        return this;
    }

    public PlayerView setRotation(int rotation) {
        config.rotation = rotation;
        return this;
    }

    public PlayerView setVideoRotation(int rotation) {
        return setRotation(rotation);
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /** Plays as soon as the player is built. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** A video from outside the app (a link pasted into a moment). */
    public void setOuterVideo(boolean outerVideo) {
        this.outerVideo = outerVideo;
    }

    /** Shows the layout the factory makes in place of the player's own controls. */
    public void setLayoutFactory(LayoutFactory factory) {
        // An earlier custom layout is removed and released first, so at most one is attached at a
        // time.
        if (customLayout != null) {
            removeView(customLayout);
            customLayout.release();
            customLayout = null;
        }
        if (factory != null) {
            customLayout = factory.createLayout(getContext(), config, this);
            if (customLayout != null) {
                // The built-in controls are hidden only when the factory returns a layout; a null
                // result leaves them as they were.
                controlLayer.setVisibility(GONE);
                addView(customLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {
            // Passing null brings the built-in controls back after any old layout has been
            // removed.
            controlLayer.setVisibility(VISIBLE);
        }
    }

    /** Brings the controls in line with the state of playback. */
    public void updateControls() {
        updatePlayButton();
        if (customLayout != null) {
            customLayout.refresh();
        }
    }

    public ConfigVideo getConfigVideo() {
        return config;
    }

    // How it shows.

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFullScreenVisible(boolean visible) {
        fullScreenButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public PlayerView setShowToolbar(boolean show) {
        controlLayer.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public PlayerView setShowBackButton(boolean show) {
        return this;
    }

    public PlayerView setShowShareButton(boolean show) {
        shareButton.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public PlayerView setShowGroupEntry(boolean show) {
        return this;
    }

    /** In a list the full-screen button hands over to a full-screen player instead of rotating. */
    public void setListMode(boolean listMode) {
        this.listMode = listMode;
    }

    /** On a news page the player can be shared. */
    public void setInfoMode(boolean infoMode) {
        this.infoMode = infoMode;
        // true shows the share button; false keeps whatever visibility it already had.
        shareButton.setVisibility(infoMode ? VISIBLE : shareButton.getVisibility());
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
        if (liveMode) {
            // Live mode forces video type 1; turning it off leaves the type unchanged.
            config.f_videoType = 1;
        }
    }

    public PlayerView setLandscapeOnly(boolean landscapeOnly) {
        this.landscapeOnly = landscapeOnly;
        return this;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public PlayerView attachActivity(Activity activity) {
        // Same as setActivity, but chainable; without an activity enterFullScreen does nothing.
        this.activity = activity;
        return this;
    }

    public void setPlayerCallback(PlayerCallback callback) {
        playerCallback = callback;
    }

    public void setShareListener(PlayerShareListener listener) {
        shareListener = listener;
        // A listener shows the button; passing null leaves its visibility unchanged.
        if (listener != null) {
            shareButton.setVisibility(VISIBLE);
        }
    }

    public void setControllerListener(VideoControllerListener listener) {
        controllerListener = listener;
    }

    /** A live room's message (such as the anchor going offline) over the video. */
    public void showLiveMessage(String message, int code) {
        showTips(message);
    }

    // Playback.

    /** Builds the player for the set video; the play calls start it. */
    public void prepare() {
        // The manager and its video view are made only once. Later calls only refresh the media
        // info and tell the callback again.
        if (manager == null) {
            manager = new TvkPlayerManager(getContext(), config);
            View video = manager.createView();
            // If the manager returns no view, the container keeps its current children.
            if (video != null) {
                videoContainer.removeAllViews();
                videoContainer.addView(video, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // This view receives both the playback reports (PlayerListener) and the UI reports
            // (PlayerUi).
            manager.setListener(this);
            manager.setUiCallback(this);
        }
        manager.prepareMediaInfo();
        if (playerCallback != null) {
            playerCallback.onPrepare();
        }
    }

    public void initPlayer() {
        prepare();
        // Without autoPlay the player is only built and waits for one of the play calls.
        if (autoPlay) {
            play();
        }
    }

    public void startPlay() {
        play();
    }

    public void start() {
        play();
    }

    /** Plays again from the start. */
    public void restart() {
        // Resetting the stored position makes play() start at 0 ms.
        config.f_seekTo = 0;
        play();
    }

    public void replay() {
        restart();
    }

    public void play() {
        if (manager == null) {
            prepare();
        }
        // the video as set now: a caller may set it after prepare()
        manager.prepareMediaInfo();
        // The loading view stays up until the manager reports either prepared or an error.
        buffering = true;
        showLoading();
        // Starts at the stored position in ms. After setSeekTo(5000), playback begins at 5 s.
        // After a completion or restart() it begins at 0.
        manager.playFrom(config.f_seekTo);
        // The text follows isPlaying() at this moment; onVideoPrepared later sets it to pause.
        updatePlayButton();
    }

    public void pause() {
        if (manager != null) {
            manager.pause();
        }
        // The button and callbacks are updated even when no manager exists.
        updatePlayButton();
        if (playerCallback != null) {
            // A pause reaches the callback under three names, in this order.
            playerCallback.onPause();
            playerCallback.onPaused();
            playerCallback.onVideoPause();
        }
    }

    public void resume() {
        if (manager != null) {
            manager.resume();
        }
        updatePlayButton();
        if (playerCallback != null) {
            playerCallback.onVideoResume();
        }
    }

    public void stop() {
        if (manager != null) {
            manager.stop();
        }
        // Clearing buffering makes isBuffering() false at once.
        buffering = false;
        updatePlayButton();
        // The controller listener is told of the stop before the callback is.
        if (controllerListener != null) {
            controllerListener.onStopPlay();
        }
        if (playerCallback != null) {
            playerCallback.onVideoStop();
            playerCallback.onStopped();
        }
    }

    public void release() {
        if (manager != null) {
            // Once the manager is released, the next prepare() or play() builds a new manager and
            // a new video view.
            manager.release();
            manager = null;
        }
        // The container is cleared even with no manager, dropping any old video view.
        videoContainer.removeAllViews();
        buffering = false;
    }

    @Override
    public void seekTo(long position) {
        // Also kept in the config, so a later play() starts here and getCurrentPosition reports it
        // while no manager exists.
        config.f_seekTo = position;
        if (manager != null) {
            manager.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return manager != null && manager.isPlaying();
    }

    public boolean isPaused() {
        return manager != null && manager.isPaused();
    }

    /** Asked to play, and not yet playing. */
    public boolean isBuffering() {
        // After play() and before the manager reports playing, this is true. Once isPlaying() is
        // true it is false, whether or not buffering is still set.
        return buffering && !isPlaying();
    }

    public long getCurrentPosition() {
        // Without a manager, the stored start position is returned: 0 after restart or completion,
        // and the last seekTo value otherwise.
        return manager != null ? manager.getCurrentPosition() : config.f_seekTo;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Turns the activity to landscape; the player moves from its place into a layer that fills the window. */
    public void enterFullScreen() {
        // Without an activity the call is ignored and fullScreen stays false.
        if (activity == null) {
            return;
        }
        fullScreen = true;
        // Sensor landscape lets either landscape side be used.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        FrameLayout layer = new FrameLayout(activity);
        layer.setId(R.id.video_full_id);
        // Parent, index and params are saved before removal, because getParent() returns null once
        // the view is removed.
        inlineParent = (ViewGroup) getParent();
        inlineIndex = inlineParent.indexOfChild(this);
        inlineParams = getLayoutParams();
        inlineParent.removeView(this);
        // The layer is added to the decor view, so the player covers the whole window, including
        // the activity's content.
        layer.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreenLayer = layer;
        if (playerCallback != null) {
            playerCallback.onEnterFullScreen();
        }
    }

    public void exitFullScreen() {
        // When not in full screen the call does nothing, not even the callback.
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        // The layer leaves the decor view and the view leaves the layer before it is re-added,
        // because a view that still has a parent cannot be added to another.
        if (fullScreenLayer != null) {
            ((ViewGroup) fullScreenLayer.getParent()).removeView(fullScreenLayer);
            ((ViewGroup) fullScreenLayer).removeView(this);
            inlineParent.addView(this, inlineIndex, inlineParams);
            fullScreenLayer = null;
        }
        if (activity != null) {
            // Returns to portrait unless landscapeOnly is set, in which case the activity stays in
            // sensor landscape.
            activity.setRequestedOrientation(landscapeOnly ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (playerCallback != null) {
            playerCallback.onExitFullScreen();
        }
    }

    private void updatePlayButton() {
        // Shows the action a tap would take: pause while playing, play otherwise.
        playButton.setText(isPlaying() ? R.string.player_pause : R.string.player_play);
    }

    // PlayerUi: what the player reports.

    @Override
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        // A new load hides any earlier tip or error message.
        tipsView.setVisibility(GONE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void showTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(VISIBLE);
    }

    @Override
    public void showError(int type, String message) {
        // An error ends the load: buffering, the loading view and the play button reset. The next
        // tap on the button goes to play() unless the manager reports paused.
        buffering = false;
        hideLoading();
        showTips(message);
        updatePlayButton();
        if (playerCallback != null) {
            playerCallback.onError();
        }
    }

    @Override
    public void onVideoPrepared() {
        // Clears the load state and any tip left from an earlier error.
        buffering = false;
        hideLoading();
        tipsView.setVisibility(GONE);
        // The player starts right after it reports prepared.
        playButton.setText(R.string.player_pause);
        if (playerCallback != null) {
            // All five start callbacks fire together, in this order.
            playerCallback.onPrepared();
            playerCallback.onStart();
            playerCallback.onPlay();
            playerCallback.onFirstFrame();
            playerCallback.onRenderStart();
        }
    }

    @Override
    public void onPlayComplete() {
        // Reset so that the next play() starts from the beginning.
        config.f_seekTo = 0;
        updatePlayButton();
        if (playerCallback != null) {
            // Three completion callbacks fire in turn.
            playerCallback.onComplete();
            playerCallback.onCompletion();
            playerCallback.onVideoComplete();
        }
    }

    // PlayerListener.

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(int type) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onNetVideoInfo() {
    }

    @Override
    public void onQualityChanged(String newQuality) {
        // Kept in the same config field that setDefinition writes.
        config.quality = newQuality;
    }
}
