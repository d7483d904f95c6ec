/*
 * Renders a moment feed that carries a video, posted directly or inside a forwarded feed, with its
 * caption text, a cover image and an inline player. bindData(Activity, ...) builds the text
 * helpers and must run before bindData(FeedItem), which fills the texts, sizes the player box and
 * resets the view to its cover. The start button's tag holds a PlayState that decides what the
 * next tap does. Each tap also posts ON_MOMENT_VIDEO_PAUSE, so other attached instances pause and
 * show their covers. The small player layout can hand playback to SimplePlayerActivity, which
 * sends the position it reached back through onPlayerEvent.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicSpanBuilder;
import com.tencent.gamehelper.ui.moment.common.ClickableSpanMovementMethod;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.model.FeedVideoInfo;
import com.tencent.gamehelper.ui.moment.model.TextForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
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

public class ContentVideoView extends ContentBaseView<FeedItem> implements View.OnClickListener, EventListener, MsgListener, PlayerEventListener {

    /**
     * Kept as the start button's tag: START sets up and starts the player from scratch, RESUME
     * continues a paused player, and RESTART replays a video that has already started.
     */
    public enum PlayState {
        START, RESTART, RESUME
    }

    @ViewInject(viewId = R.id.video_layout)
    private ViewGroup videoLayout;
    @ViewInject(viewId = R.id.inner_bkg)
    private ViewGroup innerBkg;
    @ViewInject(viewId = R.id.textview_outer)
    private TextView outerTextView;
    @ViewInject(viewId = R.id.textview_inner)
    private TextView innerTextView;
    @ViewInject(viewId = R.id.video_mask)
    private View videoMask;
    @ViewInject(viewId = R.id.video_start)
    private ImageView videoStart;
    @ViewInject(viewId = R.id.video_view)
    private PlayerView videoView;
    private MsgCenterRegistry msgRegistry;
    private Context context;
    private MyImageLoader imageLoader;
    private FeedItem feedItem;
    private ImageView coverImage; // 视频封面图
    /**
     * Width of a row of three feed images plus the two gaps between them; computeVideoSize keeps
     * the player within this width.
     */
    private int gridWidth;
    /**
     * Set once START has run for the bound feed, and cleared when the view is rebound to another
     * feed or detached; eventProc uses it to choose RESTART, and it is sent as forcePlay to the
     * full-screen player.
     */
    private boolean playbackStarted = false;
    private CommentPresenter actionHelper;
    private EventBinder eventRegistry;
    private TopicSpanBuilder richTextBuilder;
    //数据源
    public CommentPresenter.FeedDataProvider feedSupplier = new CommentPresenter.FeedDataProvider() {
        @Override
        public FeedItem getFeedItem() {
            return feedItem;
        }
    };

    public ContentVideoView(Context context) {
        super(context);
        this.context = context;
        eventRegistry = new EventBinder();
        LayoutInflater.from(context).inflate(R.layout.feed_content_video_view, this, true);
        ViewInjector.of(this).injectViews();
        videoStart.setOnClickListener(this);
        imageLoader = MyImageLoader.getLoader(context, MyImageLoader.Type.FREQUENT);
        gridWidth = context.getResources().getDimensionPixelSize(R.dimen.feed_normal_img_size) * 3 + context.getResources().getDimensionPixelSize(R.dimen.moment_gridview_space) * 2;
        // The cover fills the player view as its child, so showing it hides the video beneath; it
        // holds a placeholder drawable until the thumbnail loads.
        coverImage = new ImageView(context);
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageResource(R.drawable.moment_background);
        videoView.addView(coverImage);
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
        this.msgCenter = msgCenter;
        msgRegistry = new MsgCenterRegistry(this.msgCenter);
        msgRegistry.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void bindData(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
        super.bindData(activity, msgCenter, contextWrapper);
        bindMsgCenter(msgCenter);
        // Creates the presenter and text builder that bindData(FeedItem) relies on; the START tag
        // makes the first tap do a full player setup.
        actionHelper = new CommentPresenter(context, this.contextWrapper, null, feedSupplier);
        richTextBuilder = new TopicSpanBuilder(context, actionHelper);
        videoStart.setTag(PlayState.START);
    }

    @Override
    public void onMessage(MsgId id, Object content) {
    }

    @Override
    public void bindData(FeedItem feedItem) {
        // Rebinding the same feed only swaps the data object and keeps the texts, cover and
        // playback state, so a list refresh does not stop a playing video.
        if (this.feedItem != null && this.feedItem.f_feedId == feedItem.f_feedId) { // 绑定同一条feed
            this.feedItem = feedItem;
        } else {
            this.feedItem = feedItem;
            // Listeners are cleared here and set again only on texts that get truncated, so a
            // previous feed leaves no stale click target.
            outerTextView.setOnClickListener(null);
            innerTextView.setOnClickListener(null);
            SpannableStringBuilder text = null;
            FeedVideoInfo videoInfo = null;
            // Type 7 is a forward: the outer text is the forwarder's own text, and the padded
            // inner box shows the forwarded feed's video and text and opens that feed when tapped.
            if (feedItem.f_type == 7) { // 转发
                TextForm textForm = (TextForm) feedItem.contentForm;
                SpannableStringBuilder outer = richTextBuilder.buildTopicText(outerTextView, textForm.text, feedItem);
                if (!TextUtils.isEmpty(outer)) {
                    outerTextView.setVisibility(VISIBLE);
                    // Text longer than maxLength is cut to maxLength characters plus ellipsisText,
                    // and only then does a tap open the detail page; with maxLength 100, a
                    // 150-character text keeps its first 100 characters.
                    if (outer.length() > maxLength) {
                        outer.delete(maxLength, outer.length());
                        outer.append(ellipsisText);
                        outerTextView.setOnClickListener(this);
                    }
                    outerTextView.setText(outer);
                    outerTextView.setMovementMethod(new ClickableSpanMovementMethod());
                } else {
                    outerTextView.setVisibility(GONE);
                }
                FeedItem inner = feedItem.forwardFeed;
                videoInfo = (FeedVideoInfo) inner.contentForm;
                text = richTextBuilder.buildHeaderText(innerTextView, videoInfo.text, inner);
                innerBkg.setBackground(context.getResources().getDrawable(R.drawable.moment_forward_bkg_shape));
                int pad = DisplayUtil.dp2px(context, 4);
                innerBkg.setPadding(pad, pad, pad, pad);
                innerBkg.setOnClickListener(this);
            } else {
                outerTextView.setVisibility(GONE);
                videoInfo = (FeedVideoInfo) feedItem.contentForm;
                text = richTextBuilder.buildTopicText(innerTextView, videoInfo.text, feedItem);
                // Padding and background are cleared because the same view may have shown a
                // forward before.
                innerBkg.setPadding(0, 0, 0, 0);
                innerBkg.setBackground(null);
            }
            if (!TextUtils.isEmpty(text)) {
                innerTextView.setVisibility(VISIBLE);
                if (text.length() > maxLength) {
                    text.delete(maxLength, text.length());
                    text.append(ellipsisText);
                    innerTextView.setOnClickListener(this);
                }
                innerTextView.setText(text);
                innerTextView.setMovementMethod(new ClickableSpanMovementMethod());
            } else {
                innerTextView.setText("");
                innerTextView.setVisibility(GONE);
            }
            // 显示封面
            showCover();
            // Together with showCover above, this leaves a recycled view on its cover with a
            // stopped player and a START tag, so it does not keep playing the previous feed's
            // video.
            videoView.stop();
            videoStart.setTag(PlayState.START);
            playbackStarted = false;
            // 计算视频尺寸
            applyVideoSize(videoInfo.width, videoInfo.height);
            // 加载封面图
            imageLoader.displayImage(videoInfo.thumb, coverImage, MyImageLoader.defaultOptions);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_outer:
                // The outer text only gets this listener when it is truncated, and it opens the
                // forwarding feed itself.
                openMomentDetail(feedItem.f_gameId, feedItem.f_feedId);
                break;
            case R.id.inner_bkg:
                if (feedItem.forwardFeed != null) {
                    openMomentDetail(feedItem.f_gameId, feedItem.forwardFeed.f_feedId);
                }
                break;
            case R.id.textview_inner:
                // For a forward, the inner text belongs to the forwarded feed, so that feed's id
                // is opened; the game id still comes from the outer feed.
                long feedId = feedItem.f_type != 7 ? feedItem.f_feedId : feedItem.forwardFeed.f_feedId;
                openMomentDetail(feedItem.f_gameId, feedId);
                break;
            case R.id.video_start:
                // The tag, set in bindData, eventProc or onComplete, chooses the action.
                PlayState state = (PlayState) v.getTag();
                switchPlayState(state);
                break;
        }
    }

    /**
     * 视频继续播放
     */
    public void resumePlayback() {
        // Does nothing while the video is playing; otherwise it repeats what the start button
        // would do, so with a START tag this is a full start rather than a resume.
        if (videoView != null && !videoView.isPlaying()) {
            switchPlayState((PlayState) videoStart.getTag());
        }
    }

    public void switchPlayState(PlayState state) {
        handlePlayState(state);
        // For every state, the adapter is told and this feed's id is posted, so other instances
        // pause while this one ignores its own id in eventProc.
        contextWrapper.adapterListener.onVideoPlayStateChanged(feedItem);
        EventManager.getInstance().post(EventId.ON_MOMENT_VIDEO_PAUSE, feedItem.f_feedId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding on attach and unbinding on detach means only views attached to a window react to
        // the pause broadcast.
        eventRegistry.bind(EventId.ON_MOMENT_VIDEO_PAUSE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach stops and releases the player and sets START, so after reattaching the next tap
        // runs initPlayer again instead of resuming a released player.
        if (videoView != null) {
            showCover();
            videoView.stop();
            videoView.release(); // 释放资源
            videoStart.setTag(PlayState.START);
            playbackStarted = false;
        }
        if (eventRegistry != null) {
            eventRegistry.unbindAll();
        }
    }

    @Override
    public void eventProc(EventId id, Object params) {
        switch (id) {
            case ON_MOMENT_VIDEO_PAUSE:
                // params is the Long feed id posted by switchPlayState.
                long feedId = (long) params;
                // 其他feed的视频开始播放时，重置本条视频的播放按钮状态并显示封面
                if (feedId != feedItem.f_feedId) {
                    // View changes go through the host activity's runOnUiThread, whatever thread
                    // delivers the event.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A playing video is paused and marked RESUME; one that started but is
                            // not playing is marked RESTART; one that never started keeps START.
                            // The cover comes back in every case.
                            if (videoView.isPlaying()) {
                                videoView.pause();
                                videoStart.setTag(PlayState.RESUME);
                            } else if (playbackStarted) {
                                videoStart.setTag(PlayState.RESTART);
                            }
                            showCover();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onPlayerEvent(int event_id, int arg1, Bundle data) {
        // Sent back by the full-screen player with the position it reached, so inline playback
        // continues from there. The listener goes with it, so the full screen of another video
        // later does not seek and resume this one.
        if (event_id == VideoEvents.EVENT_PLAY_POSITION && data != null) {
            VideoEvents.getInstance().removeListener(this);
            long pos = data.getLong("position");
            videoView.seekTo(pos);
            videoView.resume();
        }
    }

    /**
     * Non-positive sizes skip the resize, which keeps computeVideoSize from dividing by zero and
     * leaves the earlier layout size in place; the container and the player always get the same
     * size.
     */
    private void applyVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            int[] videoSize = computeVideoSize(videoWidth, videoHeight);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            lp.width = videoSize[0];
            lp.height = videoSize[1];
            videoLayout.setLayoutParams(lp);
            lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = videoSize[0];
            lp.height = videoSize[1];
            videoView.setLayoutParams(lp);
        }
    }

    private void handlePlayState(PlayState playState) {
        switch (playState) {
            case START:
                // In the full START setup, the activity, callbacks, render mode and layout factory
                // all reach the player before initPlayer, and the source from configurePlayer is
                // set before start.
                videoView.setActivity(hostActivity);
                // 添加播放回调
                setPlayerCallbacks();
                // 设置渲染模式
                videoView.setRenderMode(3);
                // 设置工厂
                setLayoutFactory();
                // 设置播放前端
                videoView.initPlayer();
                // 获取视频信息
                FeedVideoInfo videoInfo = getContentForm(feedItem);
                // getContentForm picks the forwarded feed's video for a forward, so the video
                // played matches the one bindData showed.
                VideoConfig videoConfig = videoInfo.video;
                applyVideoSize(videoInfo.width, videoInfo.height);
                // Only the start button is hidden here; the cover stays until onFirstFrame hides
                // it.
                videoStart.setVisibility(GONE);
                //设置视频参数
                configurePlayer(videoConfig);
                videoView.start();
                videoView.setAutoPlay(true);
                // Marks that this feed has played, which later turns a paused or finished state
                // into RESTART.
                playbackStarted = true;
                break;
            case RESUME:
                // Unlike START, which leaves the cover to onFirstFrame, RESUME hides the cover
                // right away.
                hideCover();
                videoView.resume();
                break;
            case RESTART:
                videoStart.setVisibility(GONE);
                videoView.replay(); // 重播
                videoView.setAutoPlay(true);
                break;
        }
    }

    private void configurePlayer(VideoConfig videoConfig) {
        // Copies the source fields of the feed's VideoConfig onto the player through its chained
        // setters.
        videoView.setIsUrl(videoConfig.isUrl).setVideoType(videoConfig.videoType).setPlayUrl(videoConfig.playUrl).setVid(videoConfig.vid).setVideoRotation(videoConfig.rotation);
    }

    private void setPlayerCallbacks() {
        videoView.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onPlay() {

            }

            @Override
            public void onComplete() {
                // Completion sets RESTART, so the next tap replays, and shows the cover again;
                // these view changes are posted through the shared GameInitializer handler rather
                // than made inside the player callback.
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        videoStart.setTag(PlayState.RESTART);
                        showCover();
                    }
                });
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onError() {
            }

            @Override
            public void onFirstFrame() {
                // The cover is hidden 200 ms after the first frame arrives, so the thumbnail stays
                // over the video for that short time.
                ContentVideoView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                    }
                }, 200); // 延时隐藏封面
            }
        });
    }

    private void hideCover() {
        coverImage.setVisibility(View.GONE);
        videoMask.setVisibility(View.GONE);
        videoStart.setVisibility(View.GONE);
    }

    private void showCover() {
        coverImage.setVisibility(View.VISIBLE);
        videoMask.setVisibility(View.VISIBLE);
        videoStart.setVisibility(View.VISIBLE);
    }

    private void setLayoutFactory() {
        PlayerView.UILayoutFactory factory = new PlayerView.UILayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo, final VideoController videoController) {
                // Every player UI is the small moment layout, and its callback hands the video
                // over to SimplePlayerActivity.
                final UIMomentSmallVideoLayout uiLayout = new UIMomentSmallVideoLayout(context, configVideo, videoController);
                uiLayout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... params) {
                        try {
                            FeedVideoInfo videoInfo = getContentForm(feedItem);
                            // Nothing happens when the bound feed has no video info or no
                            // VideoConfig.
                            if (videoInfo != null) {
                                VideoConfig videoConfig = videoInfo.video;
                                if (videoConfig != null) {
                                    videoView.pause(); //暂停播放器
                                    // Registered before the launch, so onPlayerEvent receives the
                                    // position the full-screen player reaches; onPlayerEvent
                                    // removes the listener again.
                                    VideoEvents.getInstance().addListener(ContentVideoView.this);
                                    JSONArray videos = new JSONArray();
                                    JSONObject videoObj = new JSONObject();
                                    videoObj.put("vid", videoConfig.vid); // vid
                                    videoObj.put("sIsUrl", videoConfig.isUrl); // sIsUrl
                                    videoObj.put("playUrl", videoConfig.playUrl); // playUrl
                                    // forcePlay is 1 once START has run, and seekTo carries the
                                    // inline position so the full-screen player can continue from
                                    // it.
                                    videoObj.put("forcePlay", playbackStarted ? 1 : 0);
                                    videoObj.put("seekTo", videoView.getCurrentPosition());
                                    videoObj.put("rotation", videoConfig.rotation); // 显示角度
                                    videoObj.put("showShare", false);
                                    videos.put(videoObj);
                                    // The playInfo array holds a single video entry; start stays 0
                                    // while the position travels as seekTo inside that entry.
                                    Intent intent = new Intent(ContentVideoView.this.context, SimplePlayerActivity.class);
                                    intent.putExtra("start", 0); // 视频开始播放的位置
                                    intent.putExtra("width", videoInfo.width);
                                    intent.putExtra("height", videoInfo.height);
                                    intent.putExtra("playInfo", videos.toString());
                                    ContentVideoView.this.context.startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            // On a JSON error the trace is only printed, and no activity is
                            // started.
                            e.printStackTrace();
                        }
                    }
                });
                return uiLayout;
            }
        };
        videoView.setLayoutFactory(factory);
    }

    private FeedVideoInfo getContentForm(FeedItem feedItem) {
        FeedVideoInfo videoInfo = null;
        if (feedItem != null) {
            // A forward uses the forwarded feed's video when that is a FeedVideoInfo, and
            // otherwise falls back to the feed's own contentForm; the result is null when neither
            // holds one or feedItem is null.
            if (feedItem.f_type == 7 && feedItem.forwardFeed.contentForm instanceof FeedVideoInfo) {
                videoInfo = (FeedVideoInfo) feedItem.forwardFeed.contentForm;
            } else if (feedItem.contentForm instanceof FeedVideoInfo) {
                videoInfo = (FeedVideoInfo) feedItem.contentForm;
            }
        }
        return videoInfo;
    }

    private int[] computeVideoSize(int videoWidth, int videoHeight) {
        // The player keeps the area of a 16:9 box as wide as gridWidth, the video's ratio sets its
        // shape, and the longer side is then capped at gridWidth. With gridWidth 300 the area is
        // 50625: a 1600x900 video gives 300x168, a square video gives 225x225, and a 3000x1000
        // video first gives about 390x130, which the cap turns into 300x100.
        double windowArea = gridWidth / 16.0 * 9 * gridWidth; // 窗口面积
        double ratio = 1 * videoWidth * 1.0 / videoHeight; // 视频宽高比
        double height = Math.sqrt(windowArea / ratio);
        double width = height * ratio;
        if (width > height && width > gridWidth) {
            width = gridWidth;
            height = width / ratio;
        } else if (width <= height && height > gridWidth) {
            height = gridWidth;
            width = height * ratio;
        }
        // The cast truncates, so 168.75 becomes 168.
        return new int[]{(int) width, (int) height};
    }


}
