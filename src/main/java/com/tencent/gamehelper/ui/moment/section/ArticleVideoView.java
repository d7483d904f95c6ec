/*
 * Plays an article's video inline in a PlayerView, with a cover image and a start button laid over
 * it. bindData resets the player to a stopped, covered state and sizes it from the video's aspect
 * ratio. A tap on the start button applies the state stored in its tag (START, RESTART or RESUME),
 * then posts ON_ARTICLE_VIDEO_PAUSE with this block's id so that other attached article videos
 * pause and show their cover. The small-player layout can launch SimplePlayerActivity, and the
 * position it reports back through onVideoCallback is resumed inline. The view listens for events
 * only between attach and detach.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentVideoItem;
import com.tencent.gamehelper.ui.moment.view.UIMomentSmallVideoLayout;
import com.tencent.gamehelper.utils.Callback;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerCallback;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.video.VideoConfig;
import com.tencent.gamehelper.video.VideoEvents;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleVideoView extends ArticleBaseView implements View.OnClickListener, EventListener, PlayerEventListener {

    public enum PlayState {
        START,
        RESTART,
        RESUME
    }

    @ViewInject(viewId = R.id.feed_article_player)
    private PlayerView playerView;
    @ViewInject(viewId = R.id.feed_article_layout)
    private ViewGroup layout;
    @ViewInject(viewId = R.id.feed_article_start)
    private ImageView startButton;

    private FeedItem feedItem;
    private CommentWrapper feedContent;
    private MomentVideoItem videoContent;
    private ImageLoader universalImageLoader;
    private MyImageLoader imageLoader = null;
    private EventBinder eventBinder = new EventBinder();
    /**
     * Built in code and added as a child of the player, so it sits over the video surface;
     * showCover and hideCover toggle it together with the start button.
     */
    private ImageView coverView;

    /**
     * Width the player is stretched to: screen width minus the left shift and both paddings. It is
     * also the base for the height ratio.
     */
    private int videoWidth;
    /**
     * True once START has run for the current item. It decides whether a pause from another video
     * marks this one RESTART, and it is sent as forcePlay to the fullscreen player.
     */
    private boolean started;

    public ArticleVideoView(Activity activity, ContextWrapper contextWrapper) {
        super(activity, contextWrapper);
        LayoutInflater.from(activity).inflate(R.layout.feed_article_video_view, this, true);
        ViewInjector.of(this).injectViews();
        imageLoader = MyImageLoader.getLoader(activity, MyImageLoader.Type.FREQUENT);

        int pad = activity.getResources().getDimensionPixelSize(R.dimen.feed_content_padding);
        int ml = activity.getResources().getDimensionPixelSize(R.dimen.feed_shift_ml);
        videoWidth = DisplayUtil.getScreenWidth(activity) - ml - pad * 2;
        startButton.setOnClickListener(this);

        universalImageLoader = MyImageLoader.getLoader(activity, MyImageLoader.Type.FREQUENT);
        coverView = new ImageView(activity);
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setImageResource(R.drawable.moment_background);
        playerView.addView(coverView);
    }

    /**
     * Only resets the start button tag; bindData sets the same tag again.
     */
    public void prepareContent(FeedItem feedItem, CommentWrapper feedContent) {
        startButton.setTag(ContentVideoView.PlayState.START);
    }

    public void bindData(FeedItem feedItem, CommentWrapper feedContent) {
        this.feedItem = feedItem;
        this.feedContent = feedContent;
        this.videoContent = (MomentVideoItem) feedContent.comment;
        // A missing video item or an empty thumbnail hides the view. Otherwise any playback left
        // over from a previous item is stopped and the state reset to START before the new
        // thumbnail loads.
        if (videoContent != null && !TextUtils.isEmpty(videoContent.thumb)) {
            setVisibility(View.VISIBLE);
            showCover();
            playerView.stop();
            startButton.setTag(ContentVideoView.PlayState.START);
            started = false;
            updateLayoutSize(videoContent.width, videoContent.height);
            universalImageLoader.displayImage(videoContent.thumb, coverView, MyImageLoader.defaultOptions);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_article_start:
                playVideo((ContentVideoView.PlayState) v.getTag());
                break;
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_ARTICLE_VIDEO_PAUSE:
                // The posted id belongs to the block that started playing, so every other block
                // reacts and the sender skips itself. A playing player is paused and can later
                // RESUME; a player that has started but is not playing, e.g. after completion,
                // needs a RESTART.
                if (((Long) param) != feedContent.id) {
                    // Player and view changes run on the UI thread in case the event is delivered
                    // on another thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playerView.isPlaying()) {
                                playerView.pause();
                                startButton.setTag(ContentVideoView.PlayState.RESUME);
                            } else if (started) {
                                startButton.setTag(ContentVideoView.PlayState.RESTART);
                            }
                            showCover();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding on attach and unbinding everything on detach means only views in a window listen
        // for pause broadcasts.
        eventBinder.bind(EventId.ON_ARTICLE_VIDEO_PAUSE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops and releases the player and returns to START with the cover shown, so a
        // reattached view starts fresh.
        if (playerView != null) {
            showCover();
            playerView.stop();
            playerView.release();
            startButton.setTag(ContentVideoView.PlayState.START);
            started = false;
        }
        if (eventBinder != null) {
            eventBinder.unbindAll();
        }
    }

    @Override
    public void onVideoCallback(int action, int extra, Bundle bundle) {
        // Only the play-position action is handled: the player seeks to the long stored under
        // "position" and playback resumes inline. This view registers as the VideoEvents listener
        // just before launching the fullscreen player.
        if (action == VideoEvents.ACTION_PLAY_POSITION) {
            if (bundle != null) {
                long pos = bundle.getLong("position");
                playerView.seekTo(pos);
                playerView.resume();
            }
        }
    }

    /**
     * Applies the tapped state, tells the adapter listener that a video began, then broadcasts
     * this block's id so other article videos pause.
     */
    public void playVideo(ContentVideoView.PlayState playState) {
        applyPlayState(playState);
        contextWrapper.adapterListener.onVideoPlay(feedItem);
        EventManager.getInstance().post(EventId.ON_ARTICLE_VIDEO_PAUSE, feedContent.id);
    }

    private void applyPlayState(ContentVideoView.PlayState playState) {
        switch (playState) {
            // First play sets up the activity, the callbacks and the small-player layout before
            // prepare, then applies the source and starts muted. The cover stays until
            // onRenderStart hides it.
            case START:
                playerView.setActivity(activity);
                registerPlayerListener();
                playerView.setPlayMode(3);
                openFullscreenPlayer();
                playerView.prepare();
                VideoConfig video = videoContent.video;
                updateLayoutSize(videoContent.width, videoContent.height);
                startButton.setVisibility(GONE);
                applyVideoInfo(video);
                playerView.startPlay();
                playerView.setMute(true);
                started = true;
                break;
            // RESTART calls restart on the player and mutes it; the cover itself is not hidden in
            // this branch.
            case RESTART:
                startButton.setVisibility(GONE);
                playerView.restart();
                playerView.setMute(true);
                break;
            // RESUME continues a paused player, so the cover is hidden at once.
            case RESUME:
                hideCover();
                playerView.resume();
                break;
        }
    }

    /**
     * Copies the source fields from the item's VideoConfig onto the player through its chained
     * setters.
     */
    private void applyVideoInfo(VideoConfig video) {
        playerView.setIsUrl(video.isUrl)
                .setFormat(video.format)
                .setPlayUrl(video.playUrl)
                .setVid(video.vid)
                .setRotation(video.rotation);
    }

    private void registerPlayerListener() {
        playerView.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onPaused() {
            }

            // Completion marks the button for RESTART and brings back the cover. The view changes
            // are posted through the app's handler instead of being made directly inside the
            // callback.
            @Override
            public void onCompletion() {
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        startButton.setTag(ContentVideoView.PlayState.RESTART);
                        showCover();
                    }
                });
            }

            @Override
            public void onError() {
            }

            @Override
            public void onStopped() {
            }

            // The cover is removed 200 ms after rendering starts, so it stays over the surface
            // until the first frames are shown.
            @Override
            public void onRenderStart() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                    }
                }, 200);
            }
        });
    }

    private void hideCover() {
        coverView.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    private void showCover() {
        coverView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    /**
     * Installs a layout factory so the player builds a UIMomentSmallVideoLayout, whose callback
     * hands playback over to SimplePlayerActivity.
     */
    private void openFullscreenPlayer() {
        PlayerView.LayoutFactory layoutFactory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo, VideoController videoController) {
                UIMomentSmallVideoLayout uiMomentSmallVideoLayout = new UIMomentSmallVideoLayout(context, configVideo, videoController);
                uiMomentSmallVideoLayout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... datas) {
                        try {
                            if (videoContent != null) {
                                VideoConfig video = videoContent.video;
                                if (video != null) {
                                    // Inline playback is paused and this view becomes the
                                    // VideoEvents listener, so the position reported back arrives
                                    // in onVideoCallback.
                                    playerView.pause();
                                    VideoEvents.getInstance().setListener(ArticleVideoView.this);
                                    JSONArray playInfo = new JSONArray();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("vid", video.vid);
                                    jsonObject.put("sIsUrl", video.isUrl);
                                    jsonObject.put("playUrl", video.playUrl);
                                    // forcePlay is 1 only after START has run, and seekTo carries
                                    // the current inline position.
                                    jsonObject.put("forcePlay", started ? 1 : 0);
                                    jsonObject.put("seekTo", playerView.getCurrentPosition());
                                    jsonObject.put("rotation", video.rotation);
                                    jsonObject.put("showShare", false);
                                    playInfo.put(jsonObject);
                                    Intent intent = new Intent(activity, SimplePlayerActivity.class);
                                    intent.putExtra("start", 0);
                                    intent.putExtra("width", videoContent.width);
                                    intent.putExtra("height", videoContent.height);
                                    intent.putExtra("playInfo", playInfo.toString());
                                    activity.startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            // On a JSON failure the stack trace is printed and no activity is
                            // started.
                            e.printStackTrace();
                        }
                    }
                });
                return uiMomentSmallVideoLayout;
            }
        };
        playerView.setLayoutFactory(layoutFactory);
    }

    /**
     * Sets the container height and the player height to the video ratio times videoWidth, e.g. a
     * 1280x720 video at 980 px gives 720/1280*980 = 551 px, and fixes the player width to
     * videoWidth. A zero dimension returns early and leaves the sizes unchanged.
     */
    private void updateLayoutSize(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        int h = (int) (height * 1f / width * videoWidth);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = h;
        layout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = playerView.getLayoutParams();
        layoutParams1.width = videoWidth;
        layoutParams1.height = h;
        playerView.setLayoutParams(layoutParams1);
    }
}
