/*
 * Builds a video player's control overlay entirely in code and keeps it in step with playback. The
 * top bar (back, title, more, time panel, clock), the bottom bar (play, times, seek panel,
 * full-screen, danmu buttons, definition label), the quality bar and the overlay panel are all
 * created as child views of this frame. A Handler carries the auto-hide and RESET messages, and
 * most show paths restart a 5000 ms hide countdown. A java.util.Timer polls the controller once a
 * second to move the seek bar and post UPDATE_TIME. Touches drive pinch zoom and gesture seeking,
 * and state changes go out on the default EventBus.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.DigitalClock;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.IVideoController.VideoState;
import com.tencent.wegame.videoplayer.common.PlayerConfig;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.VideoUtils.DIRECTORY;
import com.tencent.wegame.videoplayer.common.view.ControllerView;
import com.tencent.wegame.videoplayer.common.model.Episode;
import com.tencent.wegame.videoplayer.common.widget.OverlayPanel;
import com.tencent.wegame.videoplayer.common.widget.SeekBarControl;
import com.tencent.wegame.videoplayer.common.widget.TimePanel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each init method builds a fresh view tree and adds it to this frame. Callers remove the old bars
 * first, as rebuildLayout does, so that rebuilt bars do not pile up on top of the previous ones.
 */
public class MediaControllerView extends FrameLayout implements ControllerView {
    /**
     * Handler message codes. HIDE_CONTROLS is posted with a 5000 ms delay, and most paths remove
     * any pending copy first so that only the latest countdown stays live.
     */
    private static final int HIDE_CONTROLS = 1;
    private static final int UPDATE_TIME = 3;
    private static final int RESET = 4;
    private static final int HIDE_DURATION = 8;
    private static final int PLAY_END = 9;
    /**
     * Pixels of change in finger distance that add 1.0 to the zoom. For example, spreading the
     * fingers a further 50 px adds 0.5.
     */
    private static final float PINCH_THRESHOLD = 100.f;
    /**
     * Upper clamp of the accumulated zoom in handleTouch. The lower clamp below keeps the video
     * from shrinking under its normal size.
     */
    private static final float MAX_SCALE_FACTOR = 3.0f;
    private static final float MIN_SCALE_FACTOR = 1.f;


    private Context context;
    private IVideoController videoController;
    private PlayerConfig playerConfig;

    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private SeekBarControl seekPanel;
    private OverlayPanel overlayPanel;
    private TimePanel timePanel;
    private LinearLayout rightPanel;
    private LinearLayout screenShotContainer;

    private GestureDetector gestureDetector;
    private TextView currentTimeText;
    private TextView durationText;
    private TextView endTimeText;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView danmuSendButton;
    private TextView danmuToggleButton;
    private TextView titleText;
    private ImageView playButton;
    private ImageView fullScreenButton;
    private TextView definitionText;
    private ImageView screenShotView;
    private LinearLayout lockBar;

    private LinearLayout qualityBar;

    private Handler handler;

    /**
     * Set true whenever the bars are built or shown by showControls or showBars.
     */
    private boolean controlsVisible;
    /**
     * Reported by isControlsHidden; resetControls sets it back to false.
     */
    private boolean controlsHidden;
    /**
     * Chooses between the inline play button and the centred lockBar overlay in initBottomBar, and
     * picks the duration text format. Tapping the lockBar clears it.
     */
    private boolean fullScreen;

    private boolean screenShotEnabled;
    /**
     * One-shot latch so that the timer posts PLAY_END only once per playback. onPlayStart clears
     * it.
     */
    private boolean nearEnd;
    /**
     * Set while a new definition is being loaded. onPlayEnd skips the end-of-video reset while it
     * is true, and onPlayStart clears it.
     */
    private boolean qualitySwitching;
    /**
     * Last duration passed to setDurationText, in milliseconds. Rebuilt bottom bars prefer this
     * cached value over querying the controller.
     */
    private int durationMs;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Stays 0 until the first onSizeChanged. Later size changes post RESET instead of being
     * ignored.
     */
    private int layoutPassed;
    private int width;
    private int height;
    private Timer progressTimer;

    /**
     * Written by the timer thread through setTime just before UPDATE_TIME is posted, so the
     * message handler can read the latest position.
     */
    protected int seconds;
    protected int minutes;
    /**
     * The list last given to showQualityBar. The episode click listener indexes it by the clicked
     * view's id.
     */
    private List<Episode> episodes;
    /**
     * Id of the entry currently highlighted in the quality bar. It is compared case-insensitively
     * to ignore re-selection of the same entry.
     */
    private String currentSelection;
    private VideoState videoState;
    private boolean danmuSupported;
    public boolean danmuOn;
    private ProgressListener progressListener;
    private AudioManager audioManager;
    /**
     * Read on ACTION_UP: a value of 2 makes the release seek to seekPosition. The mode is then
     * reset to -1.
     */
    private int gestureMode;
    /**
     * Stream volume captured at each ACTION_DOWN, as the starting point for a volume gesture.
     */
    private int initialVolume;
    private long seekPosition;
    private LinearLayout volumeBar;
    private LinearLayout progressHintBar;
    /**
     * Distances between pointers 0 and 1. lastDistance is advanced after every pinch move, so each
     * move adds only its own change.
     */
    private float currentDistance;
    private float lastDistance;
    private boolean pinching;

    /**
     * Accumulated pinch zoom, kept within MIN_SCALE_FACTOR..MAX_SCALE_FACTOR and passed to
     * videoController.zoom.
     */
    private float scaleFactor;

    View.OnClickListener barClickListener;
    View.OnClickListener qualityBarClick;
    View.OnClickListener overlayClick;
    View.OnClickListener fullScreenClick;
    View.OnClickListener definitionClick;
    View.OnClickListener backClick;
    View.OnClickListener danmuToggleClick;
    View.OnClickListener danmuSendClick;
    View.OnClickListener moreClick;

    protected MediaControllerView() {
        super(null);
    }

    /**
     * Rebuilds the bottom bar, and the screenshot button when enabled, from scratch. A freshly
     * built bar starts VISIBLE, so the 5 s hide countdown is normally restarted here.
     */
    private void showControls() {
        initBottomBar();
        controlsVisible = true;
        if (screenShotEnabled) {
            initScreenShot();
        }
        if (bottomBar.getVisibility() == LinearLayout.VISIBLE) {
            handler.removeMessages(HIDE_CONTROLS);
            handler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);
        }
    }

    /**
     * Adds a 79x60 dp screenshot button at the right edge, vertically centred; at density 3 that
     * is 237x180 px. In portrait it starts GONE with no click listener, and showBars makes it
     * visible again only in landscape.
     */
    private void initScreenShot() {
        screenShotContainer = new LinearLayout(context);
        screenShotContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        screenShotView = new ImageView(context);
        screenShotView.setImageDrawable(VideoUtils.loadDrawable("screen_shot.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
        LayoutParams containerParam = new LayoutParams((int) (79 * VideoUtils.density), (int) (60 * VideoUtils.density));
        screenShotContainer.addView(screenShotView, containerParam);
        addView(screenShotContainer);
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            screenShotContainer.setVisibility(View.GONE);
            screenShotView.setOnClickListener(null);
        }
    }

    /**
     * Lays out the top row: back button, title (weight 0.5), more button, and a right panel that
     * stacks the time panel over a digital clock. Every child is pushed down by the top inset so
     * its content clears the status bar. The bar is attached only when progressEnabled is set, yet
     * animateTopBar still runs on it.
     */
    private void initTopBar() {
        int padding;
        LinearLayout.LayoutParams barParams;
        topBar = new TouchLinearLayout(context);
        topBar.setGravity(Gravity.TOP);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        VideoUtils.setViewBackground(topBar, VideoUtils.loadDrawable("ic_player_controller_title_bg.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
        topBar.setOnClickListener(barClickListener);
        backButton = new ImageView(context);
        padding = (int) (16 * VideoUtils.density);
        // The same inset is added to getBarHeight, so the bar grows by exactly the amount its
        // children are padded down.
        int statusBarHeight = playerConfig.getTopInset(context);
        backButton.setPadding(padding, statusBarHeight, 0, 0);
        backButton.setImageDrawable(VideoUtils.loadDrawable("ic_back_bg_player.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        topBar.addView(backButton, barParams);
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(backClick);
        titleText = new TextView(context);
        // Every link of the title chain is checked; if any is null the title falls back to empty
        // text.
        if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getTitle() != null) {
            titleText.setText(videoController.getVideoInfo().getTitle());
        } else {
            titleText.setText("");
        }
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 0.5f);

        // Tapping the title only restarts the 5 s hide countdown.
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDelayedMessage(HIDE_CONTROLS, 5000);
            }
        });
        titleText.setPadding(0, statusBarHeight, 0, 0);
        barParams.topMargin = statusBarHeight;
        topBar.addView(titleText, barParams);

        padding = (int) (12 * VideoUtils.density);
        int padding3 = (int) (12 * VideoUtils.density);
        moreButton = new ImageView(context);
        // 三个点的背景
        moreButton.setScaleType(ImageView.ScaleType.CENTER);
        moreButton.setImageDrawable(VideoUtils.loadDrawable("icon_more_white.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
        // A resource id from the config provider replaces the default more icon; -1 means none is
        // configured.
        int num = playerConfig.getResourceId(playerConfig.configProvider, "image_src");
        if (num != -1) {
            moreButton.setImageDrawable(context.getResources().getDrawable(num));
        }

        moreButton.setPadding(padding, statusBarHeight, padding3, 0);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        // The hidden state set here is overwritten by animateTopBar at the end of this method,
        // which shows the button in landscape.
        if (playerConfig != null && !playerConfig.openPlayerEnabled) {
            moreButton.setVisibility(GONE);
        }
        topBar.addView(moreButton, barParams);
        moreButton.setOnClickListener(moreClick);
        rightPanel = new LinearLayout(context);
        rightPanel.setGravity(Gravity.CENTER);
        rightPanel.setOrientation(LinearLayout.VERTICAL);
        // The time panel's view and the clock below it each take weight 0.5 of the vertical right
        // panel.
        timePanel = new TimePanel(context, playerConfig, videoController);
        timePanel.applyConfig(playerConfig);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);
        rightPanel.setGravity(Gravity.CENTER);
        rightPanel.addView(timePanel.getView(), timeParams);

        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);
        DigitalClock clock = new DigitalClock(context);
        clock.setGravity(Gravity.CENTER);
        clock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        clock.setTextColor(Color.rgb(255, 255, 255));

        rightPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDelayedMessage(HIDE_CONTROLS, 5000);
            }
        });
        rightPanel.addView(clock, dateParams);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.leftMargin = (int) (12 * VideoUtils.density);
        rightParams.rightMargin = (int) (16 * VideoUtils.density);
        rightParams.gravity = Gravity.CENTER;
        rightPanel.setPadding(0, statusBarHeight, 0, 0);
        topBar.addView(rightPanel, rightParams);

        // Uses the orientation-dependent height from getBarHeight, which includes the top inset.
        LayoutParams topParams = new LayoutParams(LayoutParams.FILL_PARENT, getBarHeight());
        topParams.gravity = Gravity.TOP;

        if (playerConfig.progressEnabled) {
            addView(topBar, topParams);
        }
        animateTopBar(true);
    }

    /**
     * First applies the orientation layout. Portrait hides the more button and right panel and
     * pads the title on the right by the back button's width so the title stays centred. Landscape
     * left-aligns the title. Then the bar slides in (on) or out (off) by 110 px over 100 ms.
     */
    private void animateTopBar(boolean on) {
        int paddingPx;
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            moreButton.setVisibility(GONE);
            rightPanel.setVisibility(GONE);
            // getMeasuredWidth is 0 until the back button has been through a measure pass, so on a
            // first build this right padding is zero.
            titleText.setPadding(0, 0, backButton.getMeasuredWidth(), 0);
            titleText.setGravity(Gravity.CENTER);
        } else {
            paddingPx = VideoUtils.dpToPx(context, 8);
            titleText.setPadding(paddingPx, 0, 0, 0);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            moreButton.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.VISIBLE);
            titleText.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
        // Any non-null show_more value, true or false, makes the more button visible. This
        // overrides both the portrait rule above and openPlayerEnabled.
        Boolean show = playerConfig.getBooleanConfig(playerConfig.configProvider, "show_more");
        if (show != null) {
            moreButton.setVisibility(VISIBLE);
        }
        if (on) {
            // The slide-in runs only when the bar is not already visible, so a shown bar is not
            // made to jump again.
            if (topBar.getVisibility() != VISIBLE) {
                slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        -110, Animation.ABSOLUTE, 0);
                slideInAnimation.reset();
                slideInAnimation.setDuration(100);
                topBar.setVisibility(View.VISIBLE);
                topBar.setAnimation(slideInAnimation);
                slideInAnimation.startNow();
            }
        } else {
            // Offsets are absolute pixels, not dp, so the 110 px travel covers a different share
            // of the bar on different densities.
            slideOutAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -110);
            slideOutAnimation.reset();
            slideOutAnimation.setDuration(100);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // The bar is marked GONE as soon as the slide-out begins, not when it ends.
                    topBar.setVisibility(View.GONE);
                }
            });
            topBar.setAnimation(slideOutAnimation);
            slideOutAnimation.startNow();
        }
    }

    /**
     * Builds a selector whose image scale depends on orientation: 0.4 x density in portrait and
     * 0.45 x density in landscape, so 1.2 and 1.35 at density 3. The pressed image also serves as
     * the focused image.
     */
    public StateListDrawable createStateDrawable(String normalName, String pressName, DIRECTORY dir) {
        StateListDrawable sd = new StateListDrawable();
        float density;
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            density = VideoUtils.density * 2.f / 5.f;
        } else {
            density = VideoUtils.density * 9.f / 20.f;
        }
        Drawable normal = VideoUtils.loadDrawable(normalName, dir, context, density);
        Drawable focus = VideoUtils.loadDrawable(pressName, dir, context, density);
        Drawable pressed = VideoUtils.loadDrawable(pressName, dir, context, density);

        // StateListDrawable uses the first entry whose states all match. The more specific pressed
        // and focused sets therefore come before the plain enabled set, and the empty set is the
        // fallback.
        sd.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        sd.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focus);
        sd.addState(new int[]{android.R.attr.state_enabled}, normal);
        sd.addState(new int[]{android.R.attr.state_focused}, focus);
        sd.addState(new int[]{}, normal);
        return sd;
    }

    /**
     * Same selector as createStateDrawable, but the caller supplies the factors. fullScreenDensity
     * is applied in portrait and smallScreenDensity in landscape.
     */
    public StateListDrawable createScaledStateDrawable(String normalName, String pressName, DIRECTORY dir, float fullScreenDensity,
                                                       float smallScreenDensity) {
        StateListDrawable sd = new StateListDrawable();
        float density;
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            density = VideoUtils.density * fullScreenDensity;
        } else {
            density = VideoUtils.density * smallScreenDensity;
        }
        Drawable normal = VideoUtils.loadDrawable(normalName, dir, context, density);
        Drawable focus = VideoUtils.loadDrawable(pressName, dir, context, density);
        Drawable pressed = VideoUtils.loadDrawable(pressName, dir, context, density);
        sd.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        sd.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focus);
        sd.addState(new int[]{android.R.attr.state_enabled}, normal);
        sd.addState(new int[]{android.R.attr.state_focused}, focus);
        sd.addState(new int[]{}, normal);
        return sd;
    }

    /**
     * Builds the bottom row from left to right: play, current time, duration, seek panel (weight
     * 1), end time, full-screen, danmu send, danmu toggle and definition. Icons and visibility
     * follow videoState, orientation, fullScreen and playerConfig. The bar is added last, after
     * hideWhenIdle has run on its children.
     */
    private void initBottomBar() {
        LinearLayout.LayoutParams barParams;
        bottomBar = new TouchLinearLayout(context);
        bottomBar.setGravity(Gravity.BOTTOM);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        VideoUtils.setViewBackground(bottomBar, VideoUtils.loadDrawable("ic_player_controller_bar_bg.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
        bottomBar.setOnClickListener(barClickListener);
        playButton = new ImageView(context);
        playButton = new ImageView(context);

        // The play button shows the pause icon only while videoState is PLAY_START; every other
        // state shows the play icon.
        if (videoState == VideoState.PLAY_START) {
            playButton.setImageDrawable(createStateDrawable("control_icon_pause_n.png", "control_icon_pause_n.png", DIRECTORY.CONTROLLERBASE));
        } else {
            playButton.setImageDrawable(createStateDrawable("control_icon_play_n.png", "control_icon_play_n.png", DIRECTORY.CONTROLLERBASE));

        }
        int padding;
        int padding2;
        // In portrait both sides get 12 dp; in landscape the left side gets 22.5 dp and the right
        // 6 dp. At density 2 that is 45 and 12 px after int truncation.
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            padding = (int) (12 * VideoUtils.density);
            padding2 = (int) (12 * VideoUtils.density);
        } else {
            padding = (int) (22.5 * VideoUtils.density);
            padding2 = (int) (6 * VideoUtils.density);
        }

        playButton.setPadding(padding, 0, padding2, 0);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        playButton.setScaleType(ImageView.ScaleType.CENTER);

        // Handles three cases. From PLAY_END it replays from 0 and moves to PLAY_IDLE. From IDLE
        // or PAUSE it resumes; from any other state it pauses. Only the pause and resume branches
        // restart the hide countdown.
        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoState == VideoState.PLAY_END) {
                    videoController.play(0, null, null, null);
                    setVideoState(VideoState.PLAY_IDLE);
                } else {
                    if (videoState != VideoState.PLAY_IDLE && videoState != VideoState.PLAY_PAUSE) {
                        videoController.setPlaying(false);
                        setVideoState(VideoState.PLAY_PAUSE);
                        playButton.setImageDrawable(createStateDrawable("control_icon_play_n.png", "control_icon_play_n.png", DIRECTORY.CONTROLLERBASE));
                    } else {
                        videoController.setPlaying(true);
                        setVideoState(VideoState.PLAY_START);
                        playButton.setImageDrawable(createStateDrawable("control_icon_pause_n.png", "control_icon_pause_n.png", DIRECTORY.CONTROLLERBASE));
                    }
                    sendDelayedMessage(HIDE_CONTROLS, 5000);
                }
            }
        });
        // In full screen the play button is left out of the bar. A full-size lockBar with a
        // centred play icon is used instead; tapping it resumes playback, hides the lockBar and
        // clears fullScreen.
        if (!fullScreen) {
            bottomBar.addView(playButton, barParams);
        } else {
            // 全屏时在中间放一个播放按钮
            lockBar = new TouchLinearLayout(context);
            ImageView v = new ImageView(context);
            // 设置播放按钮的图片
            v.setImageDrawable(createStateDrawable("control_icon_play_n.png", "control_icon_play_n.png", DIRECTORY.CONTROLLERBASE));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoController != null) {
                        videoController.setPlaying(true);
                        lockBar.setVisibility(INVISIBLE);
                        fullScreen = false;
                    }
                }
            });
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lockBar.setGravity(Gravity.CENTER);
            lockBar.setPadding(0, 0, 0, (int) (10 * VideoUtils.density));
            lockBar.addView(v);
            addView(lockBar, l);
        }

        currentTimeText = new TextView(context);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        currentTimeText.setGravity(Gravity.CENTER);
        currentTimeText.setText("00:00");
        currentTimeText.setTextColor(Color.rgb(255, 255, 255));

        // In full screen the play button is absent from the bar, so this padding keeps the current
        // time off the left edge.
        if (fullScreen) {
            int currentPadding = (int) (12 * VideoUtils.density);
            currentTimeText.setPadding(currentPadding, 0, 0, 0);
        }
        currentTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDelayedMessage(HIDE_CONTROLS, 5000);
            }
        });
        bottomBar.addView(currentTimeText, barParams);
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }

        durationText = new TextView(context);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        durationText.setGravity(Gravity.CENTER);

        // Chooses the duration in priority order. The cached durationMs comes first, then the
        // controller's duration in ms, then the video info duration in seconds times 1000, then a
        // placeholder. The portrait placeholder keeps the leading slash of the "current/total"
        // format.
        if (durationMs != 0) {
            setDurationText(durationMs);
        } else {
            long duration = 0;
            if (videoController != null) {
                duration = videoController.getDuration();
            }
            if (duration != 0) {
                setDurationText((int) duration);
            } else if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getDuration() != 0) {
                // The video info duration is in seconds here. For example, 95 becomes 95000 ms and
                // is shown as 01:35.
                setDurationText(videoController.getVideoInfo().getDuration() * 1000);
            } else {
                if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                    durationText.setText("00:00");
                } else {
                    durationText.setText("/00:00");
                }

            }
        }
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }

        // durationText is hidden only in landscape when not full screen, and endTimeText is hidden
        // in portrait or full screen. Exactly one of the two total-time labels is therefore
        // visible.
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE && !fullScreen) {
            durationText.setVisibility(View.GONE);
        }
        durationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDelayedMessage(HIDE_CONTROLS, 5000);
            }
        });
        durationText.setTextColor(Color.rgb(255, 255, 255));

        bottomBar.addView(durationText, barParams);

        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER);
        l.setOrientation(LinearLayout.HORIZONTAL);

        // The seek panel is recreated on every rebuild, so the old one is released first.
        if (this.seekPanel != null) {
            this.seekPanel.release();
            this.seekPanel = null;
        }
        seekPanel = new SeekBarControl(context, playerConfig, videoController);
        seekPanel.applyConfig(playerConfig);

        // An idle player gets an inert seek bar; onPlayStart re-enables it.
        if (videoState == VideoState.PLAY_IDLE) {
            seekPanel.getSeekBar().setEnabled(false);
            seekPanel.getSeekBar().setClickable(false);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            seekPanel.getView().setPadding((int) (15 * VideoUtils.density), 0, (int) (15 * VideoUtils.density), 0);
        } else {
            seekPanel.getView().setPadding((int) (20 * VideoUtils.density), 0, (int) (20 * VideoUtils.density), 0);
        }

        l.addView(seekPanel.getView(), lp);

        // The base width is 200 px, and the weight of 1 hands this container all remaining row
        // space.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200, LayoutParams.FILL_PARENT, 1);

        bottomBar.addView(l, lp2);

        endTimeText = new TextView(context);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        endTimeText.setGravity(Gravity.CENTER);

        // Same sources as the duration label, except that the video info duration is not used.
        // This label is not cached in durationMs.
        if (durationMs != 0) {
            setTotalTimeText(durationMs);
        } else {
            long endTime = 0;
            if (videoController != null) {
                endTime = videoController.getDuration();
            }
            if (endTime != 0) {
                setTotalTimeText((int) endTime);
            } else {
                if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                    endTimeText.setText("00:00");
                } else {
                    endTimeText.setText("/00:00");
                }
            }
        }
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            endTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            endTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
        endTimeText.setTextColor(Color.rgb(255, 255, 255));
        int paddingLeft2 = (int) (10 * VideoUtils.density);
        int paddingRight2 = (int) (10 * VideoUtils.density);
        endTimeText.setPadding(paddingLeft2, 0, paddingRight2, 0);
        bottomBar.addView(endTimeText, barParams);
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT || fullScreen) {
            endTimeText.setVisibility(View.GONE);
        }
        endTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDelayedMessage(HIDE_CONTROLS, 5000);
            }
        });

        fullScreenButton = new ImageView(context);
        fullScreenButton.setImageDrawable(createScaledStateDrawable("control_icon_full_screen_n.png", "control_icon_full_screen_n.png", DIRECTORY.CONTROLLERBASE, 0.5f, 0.5f));
        int rightPadding = (int) (12 * VideoUtils.density);
        fullScreenButton.setPadding(0, 0, rightPadding, 0);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        fullScreenButton.setScaleType(ImageView.ScaleType.CENTER);
        bottomBar.addView(fullScreenButton, barParams);
        fullScreenButton.setOnClickListener(fullScreenClick);
        // The full-screen button is shown only in portrait.
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenButton.setVisibility(View.GONE);
        }

        danmuSendButton = new TextView(context);
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendParams.leftMargin = (int) (12 * VideoUtils.density);
        sendParams.rightMargin = (int) (10 * VideoUtils.density);
        sendParams.gravity = Gravity.CENTER;
        danmuSendButton.setGravity(Gravity.CENTER);
        danmuSendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The send button is added to the bar only when errorEnabled is set, the screen is not
        // portrait and danmu is supported. Otherwise it is created but never attached.
        if (playerConfig != null && playerConfig.errorEnabled && (VideoUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) && danmuSupported) {
            VideoUtils.setViewBackground(danmuSendButton, VideoUtils.loadDrawable("write_danmu.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density / 2));
            bottomBar.addView(danmuSendButton, sendParams);
            danmuSendButton.setOnClickListener(danmuSendClick);
            danmuSendButton.setVisibility(View.VISIBLE);
        } else {
            danmuSendButton.setVisibility(View.GONE);
        }

        danmuToggleButton = new TextView(context);
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toggleParams.leftMargin = (int) (10 * VideoUtils.density);
        toggleParams.rightMargin = (int) (10 * VideoUtils.density);
        toggleParams.gravity = Gravity.CENTER;

        danmuToggleButton.setGravity(Gravity.CENTER);
        danmuToggleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Same conditions as the send button. The toggle's background shows the on or off image
        // according to danmuOn at build time.
        if (playerConfig != null && playerConfig.errorEnabled && (VideoUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) && danmuSupported) {
            if (!danmuOn) {
                VideoUtils.setViewBackground(danmuToggleButton, VideoUtils.loadDrawable("fullplayer_danmu_off.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density/2));
            } else {
                VideoUtils.setViewBackground(danmuToggleButton, VideoUtils.loadDrawable("fullplayer_danmu_on.png", DIRECTORY.CONTROLLERBASE, context, VideoUtils.density/2));
            }
            bottomBar.addView(danmuToggleButton, toggleParams);
            danmuToggleButton.setOnClickListener(danmuToggleClick);
            danmuToggleButton.setVisibility(View.VISIBLE);
        } else {
            danmuToggleButton.setVisibility(View.GONE);
        }

        // The text colour is orange (#FF7F00) when pressed or focused and white otherwise. The
        // rows follow the same order as the image selectors so that the first match wins in the
        // same way.
        int[][] stateArray = {{android.R.attr.state_pressed, android.R.attr.state_enabled},
                {android.R.attr.state_enabled, android.R.attr.state_focused}, {android.R.attr.state_enabled},
                {android.R.attr.state_focused}, {}};
        int colors[] = {Color.parseColor("#FF7F00"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFFFF"),
                Color.parseColor("#FF7F00"), Color.parseColor("#FFFFFF")};
        ColorStateList csl = new ColorStateList(stateArray, colors);

        definitionText = new TextView(context);
        int paddingLeft = (int) (10 * VideoUtils.density);
        int paddingRight = (int) (19 * VideoUtils.density);
        definitionText.setPadding(paddingLeft, 0, paddingRight, 0);
        barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getCurrentDefinition() != null
                && videoController.getVideoInfo().getCurrentDefinition().getName() != null) {
            String text = videoController.getVideoInfo().getCurrentDefinition().getName();
            // Only the first two characters of the definition name are shown; shorter names appear
            // unchanged.
            definitionText.setText(text.length() > 2 ? text.substring(0, 2) : text);
        }
        definitionText.setTextColor(csl);
        definitionText.setGravity(Gravity.CENTER);
        bottomBar.addView(definitionText, barParams);

        // The definition label is hidden in portrait, and also whenever showMoreEnabled is off,
        // whatever the orientation.
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            definitionText.setVisibility(View.GONE);
        }

        if (playerConfig != null && !playerConfig.showMoreEnabled) {
            definitionText.setVisibility(View.GONE);
        }

        definitionText.setOnClickListener(definitionClick);
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            definitionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            definitionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        LayoutParams bottomParams = new LayoutParams(LayoutParams.FILL_PARENT, getBarHeight());
        bottomParams.gravity = Gravity.BOTTOM;
        hideWhenIdle();

        addView(bottomBar, bottomParams);
    }

    /**
     * For video type 1, hides both time labels, the end time and the seek bar. INVISIBLE keeps
     * their space in the row. The null checks make this a no-op until a bottom bar has been built.
     */
    public void hideWhenIdle() {
        // 该类型的视频不显示时间和进度条
        if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getVideoType() == 1) {
            if (currentTimeText != null && durationText != null && seekPanel != null) {
                currentTimeText.setVisibility(View.INVISIBLE);
                durationText.setVisibility(View.INVISIBLE);
                seekPanel.getSeekBar().setVisibility(View.INVISIBLE);
                endTimeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The bar is 30 dp tall in portrait and 42 dp in landscape, plus the top inset. At density 2
     * with a 50 px inset, a landscape bar is 134 px. Both bars use this height.
     */
    private int getBarHeight() {
        int barHeight;
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            barHeight = (int) (30 * VideoUtils.density);
        } else {
            barHeight = (int) (42 * VideoUtils.density);
        }

        barHeight += playerConfig.getTopInset(context);

        return barHeight;
    }

    /**
     * Records the volume on DOWN and starts a pinch on a second finger when hintEnabled is set.
     * Pinch moves change the zoom. Every event is passed to the gesture detector, and UP closes
     * hint and volume bars and commits a pending seek. The return value comes from FrameLayout's
     * own onTouchEvent.
     */
    public boolean handleTouch(MotionEvent event) {
        int action = event.getAction();

        if (((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        if (playerConfig != null && playerConfig.hintEnabled && ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)) {
            pinching = true;
            // Euclidean distance between pointers 0 and 1, the baseline for the first pinch move.
            lastDistance = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
                    + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
        } else if (((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)) {
            pinching = false;
        }

        if (pinching && ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)) {

            currentDistance = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
                    + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
            // Example: lastDistance 300 and currentDistance 350 add 0.5, taking a scale of 1.0 to
            // 1.5. It is then clamped to 1..3.
            scaleFactor += (currentDistance - lastDistance) / PINCH_THRESHOLD;

            if (scaleFactor < MIN_SCALE_FACTOR) {
                scaleFactor = MIN_SCALE_FACTOR;
            } else if (scaleFactor > MAX_SCALE_FACTOR) {
                scaleFactor = MAX_SCALE_FACTOR;
            }
            // The zoom centre stays at 0,0 unless exactly two pointers are down; otherwise it is
            // their midpoint.
            int targetX = 0;
            int targetY = 0;

            int pointerCount = event.getPointerCount();

            if (pointerCount == 2) {
                targetX = ((int) (event.getX(0) + event.getX(1))) / 2;
                targetY = ((int) (event.getY(0) + event.getY(1))) / 2;
                int x = (int) event.getX(1);
                int y = (int) event.getY(1);

            }

            // The x coordinate of the centre is passed negated, while y is passed as is.
            videoController.zoom(-targetX, targetY, scaleFactor);
            lastDistance = currentDistance;
        }

        // The detector sees every event, including pinch moves, so its callbacks can run alongside
        // the zoom.
        gestureDetector.onTouchEvent(event);
        if (((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)) {
            // Releasing after a progress drag hides the hint, lets the seek panel finish its seek
            // and queues a hide of the controls.
            if (progressHintBar != null && progressHintBar.getVisibility() == View.VISIBLE) {
                progressHintBar.setVisibility(View.GONE);
                seekPanel.finishSeek();
                handler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);

            }

            if (volumeBar != null && volumeBar.getVisibility() == View.VISIBLE) {
                volumeBar.setVisibility(View.GONE);
            }

            if (videoController != null) {
                if (gestureMode == 2) {
                    videoController.seekTo((int) seekPosition);
                }
            }
            // -1 marks no gesture in progress until the next drag sets a mode.
            gestureMode = -1;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Always returns true, so this view keeps receiving the rest of each gesture after
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows both bars with one shared slide from +110 px. animateTopBar then replaces the top
     * bar's animation if that bar was hidden. Both bars must already exist. The lockBar comes back
     * in full screen, and the screenshot button only in landscape.
     */
    private void showBars() {
        controlsVisible = true;

        slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 110,
                Animation.ABSOLUTE, 0);
        slideInAnimation.reset();
        slideInAnimation.setDuration(100);

        bottomBar.setVisibility(View.VISIBLE);

        if (fullScreen && lockBar != null) {
            lockBar.setVisibility(View.VISIBLE);
        }
        bottomBar.setAnimation(slideInAnimation);
        topBar.setAnimation(slideInAnimation);
        slideInAnimation.startNow();

        animateTopBar(true);

        if (screenShotEnabled) {
            if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                screenShotContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds a full-size, initially hidden overlay that lists the entries in a horizontal
     * scroller. Each item's view id is its list index. The entry whose id equals defaultQuality
     * gets an orange rounded outline and 18 sp text and becomes currentSelection. A null list
     * returns without changing anything.
     */
    private void showQualityBar(List<Episode> episodes, String defaultQuality) {
        if (episodes == null) {
            return;
        }
        this.episodes = episodes;
        // A previous bar that is still visible is hidden before the new one is added.
        if (qualityBar != null && qualityBar.getVisibility() == View.VISIBLE) {
            qualityBar.setVisibility(View.GONE);
            qualityBar = null;
        }
        qualityBar = new LinearLayout(context);
        qualityBar.setOnClickListener(qualityBarClick);
        qualityBar.setGravity(Gravity.CENTER);
        qualityBar.setOrientation(LinearLayout.HORIZONTAL);

        VideoUtils.setViewBackground(qualityBar,
                VideoUtils.loadDrawable("ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, context, VideoUtils.density / 2));

        HorizontalScrollView hsv = new HorizontalScrollView(context);
        LinearLayout ll = new LinearLayout(context);
        for (int i = 0; i < episodes.size(); i++) {
            TextView tv = new TextView(context);
            String eposide = episodes.get(i).getName();
            tv.setText(eposide);

            tv.setPadding((int) (20 * VideoUtils.density), 0, (int) (20 * VideoUtils.density), 0);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            tlp.gravity = Gravity.CENTER;
            tlp.leftMargin = (int) (15 * VideoUtils.density);
            tv.setId(i);
            tv.setOnClickListener(createEpisodeClickListener(i));
            // If no entry matches defaultQuality, currentSelection keeps its old value.
            if (episodes.get(i).getId().equals(defaultQuality)) {
                GradientDrawable gradientDrawable = new GradientDrawable();

                int radius = (int) (50 * VideoUtils.density);
                gradientDrawable.setCornerRadius(radius);
                gradientDrawable.setStroke((int) (2 * VideoUtils.density), Color.rgb(0xff, 0x70, 0x00));
                VideoUtils.setViewBackground(tv, gradientDrawable);
                tv.setTextColor(Color.rgb(0xff, 0x70, 0x00));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                currentSelection = defaultQuality;
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setTextColor(Color.WHITE);
            }
            ll.addView(tv, tlp);
        }

        LinearLayout.LayoutParams hsvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) (30 * VideoUtils.density));
        hsvLp.leftMargin = (int) (15 * VideoUtils.density);
        hsv.addView(ll, hsvLp);
        qualityBar.addView(hsv);

        LayoutParams qualityParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        addView(qualityBar, qualityParams);

        qualityBar.setVisibility(View.GONE);
    }

    /**
     * Works only when the video info has definitions. Re-picking the current entry returns before
     * the bar is hidden, so it stays open. Otherwise the bar is rebuilt with the new entry
     * highlighted. qualitySwitching is set and playback restarts at the current position with the
     * chosen id. The entry is looked up through the clicked view's id in this.episodes.
     */
    private View.OnClickListener createEpisodeClickListener(final int j) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (videoController != null && videoController.getVideoInfo() != null
                        && videoController.getVideoInfo().getDefinitions() != null) {
                    // 选中的清晰度与当前相同时不切换
                    if (currentSelection.equalsIgnoreCase(episodes.get(v.getId()).getId())) {
                        return;
                    }
                    showQualityBar(videoController.getVideoInfo().getDefinitions(), episodes.get(v.getId()).getId());
                    // With this flag set, an onPlayEnd that arrives before the next onPlayStart
                    // skips the end-of-video reset.
                    qualitySwitching = true;
                    videoController.play((int) videoController.getCurrentPosition(), null, episodes.get(v.getId()).getId(), null);
                }

                if (qualityBar != null) {
                    qualityBar.setVisibility(View.GONE);
                    handler.removeMessages(HIDE_DURATION);
                }
            }
        };
    }

    /**
     * Stops seek tracking, hides the quality bar and overlay, and clears controlsHidden. It
     * cancels both pending hide messages, shows the bars and starts a fresh 5 s countdown.
     * seekPanel and overlayPanel must exist; the overlay is created in onPlayStart.
     */
    @Override
    public void resetControls() {
        seekPanel.setTracking(false);
        if (qualityBar != null && qualityBar.getVisibility() == View.VISIBLE) {
            qualityBar.setVisibility(View.GONE);
        }
        if (overlayPanel.getView().getVisibility() == View.VISIBLE) {
            overlayPanel.getView().setVisibility(View.GONE);
        }
        controlsHidden = false;
        handler.removeMessages(HIDE_DURATION);
        handler.removeMessages(HIDE_CONTROLS);
        showBars();
        handler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);
    }

    /**
     * Removes the bottom bar, lockBar and screenshot button, then rebuilds them through
     * showControls. With 103 and an existing top bar, that bar is kept: its title is refreshed and
     * it is re-attached or detached. Any other value removes the top bar and builds a new one.
     */
    private void rebuildLayout(int par) {
        removeView(bottomBar);
        if (lockBar != null) {
            removeView(lockBar);
        }
        if (screenShotEnabled) {
            removeView(screenShotContainer);
        }
        showControls();
        // 103 keeps the existing top bar, anything else rebuilds it
        if (par == 103 && topBar != null) {
            if (titleText != null) {
                if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getTitle() != null) {
                    titleText.setText(videoController.getVideoInfo().getTitle());
                }
            }

            Boolean show = true;
            // The top bar is attached unless progress is disabled in portrait. Unlike initTopBar,
            // it therefore stays attached in landscape even with progressEnabled off.
            if (!playerConfig.progressEnabled && VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                show = false;
            }
            if (show) {
                if (topBar.getParent() == null) {
                    LayoutParams topParams = new LayoutParams(LayoutParams.FILL_PARENT, getBarHeight());
                    topParams.gravity = Gravity.TOP;
                    addView(topBar, topParams);
                }
            } else {
                if (topBar.getParent() != null) {
                    removeView(topBar);
                }
            }
            // Reapplies the orientation layout to the kept top bar and slides it in if it was
            // hidden.
            animateTopBar(true);
        } else {
            removeView(topBar);
            initTopBar();
        }
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Called from the progress timer's thread on each tick, so the listener runs off the main
     * thread.
     */
    protected void notifyListener() {
        if (progressListener != null) {
            progressListener.onProgressChanged();
        }
    }

    /**
     * LinearLayout used for both bars and the lockBar. Its dispatchTouchEvent override defers
     * entirely to the default.
     */
    private class TouchLinearLayout extends LinearLayout {
        public TouchLinearLayout(Context context) {
            super(context);
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Shows the current duration, cancels any earlier timer and schedules a task every 1000 ms,
     * starting immediately. Each tick that is not interrupted by an active drag does four things.
     * It checks for the near-end point, sets the seek bar's per-mille progress, stores minutes and
     * seconds, and posts UPDATE_TIME before notifying the listener.
     */
    @Override
    public void startProgressTimer() {
        if (videoController != null) {
            setDurationText((int) videoController.getDuration());

            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            progressTimer = new Timer();

            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ticks are skipped while the user drags the seek bar, so the thumb does not
                    // jump under their finger.
                    if (videoController != null && seekPanel != null && !seekPanel.isTracking()) {
                        double nowMs = videoController.getCurrentPosition();
                        float totalMs = videoController.getDuration();

                        // Fires once within the last 3 s of playback. For example, with a total of
                        // 60000 and a position of 57500, 57000 < 57500, so PLAY_END is posted and
                        // nearEnd latches.
                        if (totalMs - 3000 < nowMs && nowMs != 0 && totalMs != 0 && videoController != null && !nearEnd) {
                            nearEnd = true;
                            handler.sendEmptyMessage(PLAY_END);
                        }

                        // An exception while setting progress is swallowed, so the tick still
                        // updates the time and the listener.
                        try {
                            if (totalMs == 0) {
                                seekPanel.getSeekBar().setProgress(0);
                            } else {
                                // The seek bar runs from 0 to 1000. For example, 30000 ms of
                                // 120000 ms gives a progress of 250.
                                seekPanel.getSeekBar().setProgress((int) (1000 * nowMs / totalMs));
                            }
                        } catch (Exception e) {
                        }
                        double nowInS = nowMs / 1000.0;

                        // Example: 125400 ms is 125.4 s, which gives 2 minutes and 5 seconds.
                        int minutes = ((int) (nowInS)) / 60;
                        int seconds = ((int) (nowInS)) % 60;

                        setTime(minutes, seconds);
                        handler.sendEmptyMessage(UPDATE_TIME);
                        notifyListener();
                    }
                }
            }, 0, 1000);
        }
    }

    private void setTime(int minutes, int seconds) {
        this.seconds = seconds;
        this.minutes = minutes;
    }

    /**
     * Disables seeking and stops the timer in every case. Unless a definition switch is under way,
     * it then moves to PLAY_END, zeroes the labels and the seek bar, and shows the play icon.
     * Finally it shows the bars and restarts the hide countdown.
     */
    @Override
    public void onPlayEnd() {
        if (seekPanel != null) {
            seekPanel.getSeekBar().setEnabled(false);
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (!qualitySwitching) {
            setVideoState(VideoState.PLAY_END);
            if (durationText != null) {
                if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                    durationText.setText("/00:00");

                } else {
                    durationText.setText("00:00");
                }
            }
            if (currentTimeText != null) {
                currentTimeText.setText("00:00");
            }
            if (seekPanel != null) {
                seekPanel.getSeekBar().setProgress(0);
            }
            if (playButton != null) {
                playButton.setImageDrawable(createStateDrawable("control_icon_play_n.png", "control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
            }
            handler.removeMessages(HIDE_CONTROLS);
            showBars();
            handler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);

        }
    }

    /**
     * Caches the value in ms and formats it as mm:ss. A slash prefix is added in portrait or full
     * screen, and none in landscape windowed mode. Minutes do not wrap, so 3725000 ms is shown as
     * "62:05".
     */
    private void setDurationText(int duration) {
        durationMs = duration;
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            durationText.setText("/"
                    + String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60));
        } else if (!fullScreen) {
            durationText.setText(String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60));
        } else {
            durationText.setText("/"
                    + String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60));
        }
    }

    /**
     * Formats the same way as setDurationText but depends only on orientation and does not touch
     * durationMs.
     */
    private void setTotalTimeText(int duration) {
        if (VideoUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            endTimeText.setText("/"
                    + String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60));

        } else {
            endTimeText.setText(String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60));
        }
    }

    /**
     * If the bottom bar is showing, it is simply re-shown; otherwise rebuildLayout(103) creates
     * it, so later lines can rely on bottomBar and playButton. It then resets the latches and
     * switches to the pause icon. The title, definition label and quality bar are refreshed, and a
     * new hidden overlay panel replaces the old one.
     */
    @Override
    public void onPlayStart(Context context) {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            showBars();
        } else {
            MediaControllerView.this.rebuildLayout(103);
        }

        if (seekPanel != null) {
            seekPanel.getSeekBar().setClickable(true);

        }
        hideWhenIdle();
        setVideoState(VideoState.PLAY_START);
        // Clears both latches so that the new playback can post its own PLAY_END and show its own
        // end-of-video reset.
        nearEnd = false;
        qualitySwitching = false;
        playButton.setImageDrawable(createStateDrawable("control_icon_pause_n.png", "control_icon_pause_s.png", DIRECTORY.CONTROLLERBASE));
        if (bottomBar.getVisibility() == LinearLayout.VISIBLE) {
            handler.removeMessages(HIDE_CONTROLS);
            handler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);
        }
        if (seekPanel != null) {
            seekPanel.getSeekBar().setEnabled(true);
        }

        if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getTitle() != null) {
            titleText.setText(videoController.getVideoInfo().getTitle());
        }
        if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getCurrentDefinition() != null) {
            if (!TextUtils.isEmpty(videoController.getVideoInfo().getCurrentDefinition().getName())) {
                String symbol = videoController.getVideoInfo().getCurrentDefinition().getName();
                if (symbol.length() > 2) {
                    definitionText.setText(symbol.substring(0, 2));
                } else {
                    definitionText.setText(symbol);
                }
            }
        }
        if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getDefinitions() != null
                && videoController.getVideoInfo().getCurrentDefinition() != null && videoController.getVideoInfo().getCurrentDefinition().getName() != null) {
            // The quality bar is rebuilt with the current definition highlighted, and it stays
            // hidden until something makes it visible.
            showQualityBar(videoController.getVideoInfo().getDefinitions(), videoController.getVideoInfo().getCurrentDefinition().getId());
        }
        if (overlayPanel != null && overlayPanel.getView().getVisibility() == View.VISIBLE) {
            overlayPanel.getView().setVisibility(View.GONE);
            overlayPanel = null;
        }
        // A fresh overlay is added on every start, full-size and centred, and stays GONE until
        // shown.
        overlayPanel = new OverlayPanel(this.context, playerConfig, videoController);
        overlayPanel.applyConfig(playerConfig);
        VideoUtils.setViewBackground(overlayPanel.getView(),
                VideoUtils.loadDrawable("ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, this.context, VideoUtils.density / 2));
        LayoutParams overlayParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        overlayParams.gravity = Gravity.CENTER;
        overlayPanel.getView().setOnClickListener(overlayClick);
        addView(overlayPanel.getView(), overlayParams);
        overlayPanel.getView().setVisibility(View.GONE);

    }

    /**
     * The first size change only marks that layout has happened. Each later one posts RESET with
     * arg1 103 to the handler, so the work runs after the current layout pass rather than inside
     * it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        width = w;
        height = h;

        if (layoutPassed != 0) {
            Message m = new Message();
            m.what = RESET;
            m.arg1 = 103;
            handler.sendMessage(m);
        } else {
            layoutPassed = 1;
        }
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Posts a StateChange carrying the previous and new states on the default EventBus only when
     * the state actually changes. Repeating the same state sends nothing.
     */
    private void setVideoState(VideoState state) {
        if (videoState != state) {
            VideoState previous = videoState;
            videoState = state;
            EventBus.getDefault().post(new IVideoController.StateChange(previous, state));
        }
    }

    /**
     * Replaces any pending message with the same code, so that only the newest delay counts. Does
     * nothing while there is no handler.
     */
    private void sendDelayedMessage(int what, long delayMillis) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Switches to the play icon and PLAY_PAUSE only when a bottom bar has been built.
     */
    @Override
    public void onPause() {
        if (playButton != null) {
            playButton.setImageDrawable(createStateDrawable("control_icon_play_n.png", "control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
            setVideoState(VideoState.PLAY_PAUSE);
        }
    }

    /**
     * Stores the flag that initBottomBar and setDurationText read, then posts RESET with arg1 103
     * so that the bars can be rebuilt for the new mode.
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (handler != null) {
            Message message = new Message();
            message.what = RESET;
            message.arg1 = 103;
            handler.sendMessage(message);
        }
    }

    @Override
    public boolean isDanmuOn() {
        return danmuOn;
    }

    @Override
    public boolean isControlsHidden() {
        return controlsHidden;
    }

    /**
     * Releases the seek, time and overlay panels and stops the progress timer. After this,
     * startProgressTimer must be called again before the timer ticks.
     */
    @Override
    public void release() {
        // 释放可能的资源
        if (seekPanel != null) {
            seekPanel.release();
        }
        if (timePanel != null) {
            timePanel.release();
        }
        if (overlayPanel != null) {
            overlayPanel.release();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

}
