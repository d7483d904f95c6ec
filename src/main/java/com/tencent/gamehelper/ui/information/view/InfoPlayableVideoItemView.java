/*
 * Shows a news item as a video cover that is swapped in place for an inline PlayerView, started
 * either by tapping the cover or logo, or automatically after a list scroll settles when the
 * item's f_param enables autoplay, the device is on Wi-Fi and the player sits near the vertical
 * middle of the screen. setPageContext must run first, since it injects the views, wires the click
 * listener and creates the event binder that onAttachedToWindow registers with. While attached,
 * the item reacts to channel, tab, list-play and scroll-idle events so that a list video pauses
 * when another starts or the page changes. The playback position is saved to ConfigVideoStorage on
 * item click and on detach, and startPlay reads it back to resume, while full-screen playback goes
 * to SimplePlayerActivity, whose seek and share events return through onVideoEvent.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.R;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.ConfigVideoStorage;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.ui.information.InfoDateFormatter;
import com.tencent.gamehelper.ui.share.ShareActivity;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerCallback;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.video.VideoEvents;
import com.tencent.skin.SkinManager;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放器
 *
 */
public class InfoPlayableVideoItemView extends InfoItemView implements EventListener, PlayerEventListener {
    @ViewInject(viewId = R.id.image)
    private ImageView coverImage;
    @ViewInject(viewId = com.tencent.gamehelper.pubgm.R.id.info_playable_video)
    private PlayerView playerView;
    @ViewInject(viewId = com.tencent.gamehelper.pubgm.R.id.iv_video_logo)
    private ImageView logoImage;

    private DisplayImageOptions displayOptions;

    /**
     * Player slot size in pixels, computed once by adjustViewSize and reused for every later bind
     * of this view; videoHeight also sets the two-thirds visibility limit in checkAutoPlay.
     */
    private int videoWidth;
    private int videoHeight;

    private EventBinder eventCenter;

    /**
     * Kept current by networkListener while attached and re-read on each bind; autoplay requires
     * it to be true.
     */
    private boolean wifiConnected;
    private boolean autoPlayEnabled;
    private boolean volumeOn;
    /**
     * Set once autoplay has started or resumed the player, so later scroll-idle events do not
     * restart it; cleared when the item leaves the visible range, drops below the visibility limit
     * or is detached.
     */
    private boolean playTriggered;

    /**
     * Screen center line and a 40dp step; checkAutoPlay accepts a player center within twice the
     * step of that line.
     */
    private int halfScreenHeight;
    private int scrollThreshold;

    /**
     * Buffers for global visible bounds, allocated once and overwritten on each autoplay check.
     */
    private Rect playerRect;
    private Rect itemRect;

    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType networkType) {
            wifiConnected = networkType == NetTools.NetworkType.WIFI;
        }
    };

    /**
     * Tapping either the logo or the cover starts playback and reports it with autoPlay 0, marking
     * a manual start.
     */
    private OnClickListener clickListener2 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.tencent.gamehelper.pubgm.R.id.iv_video_logo:
                case R.id.image:
                    startPlay();
                    reportPlay(0);
                    break;
            }
        }
    };

    public InfoPlayableVideoItemView(Context context) {
        super(context);
        // Example: a 1920 px tall screen gives a center line of 960, and at density 3 the
        // threshold is 120 px.
        halfScreenHeight = DisplayUtil.getScreenHeight(context) / 2;
        scrollThreshold = DisplayUtil.dp2px(context, 40);
        playerRect = new Rect();
        itemRect = new Rect();
    }

    @Override
    protected int getLayoutId() {
        return com.tencent.gamehelper.pubgm.R.layout.item_info_playable_video;
    }

    @Override
    protected int getTitleViewId() {
        return com.tencent.gamehelper.pubgm.R.id.info_title;
    }

    @Override
    protected int getDescContainerId() {
        return com.tencent.gamehelper.pubgm.R.id.info_time_comment_view;
    }

    @Override
    public void setPageContext(InfoConfig config) {
        super.setPageContext(config);
        // Views must be injected before the click listeners below are attached to them.
        ViewInjector.of(this).injectViews();

        logoImage.setOnClickListener(clickListener2);
        coverImage.setOnClickListener(clickListener2);

        // One placeholder image is shown for an empty URL, a failed load and while loading.
        int placeHolderId = SkinManager.getInstance().getAttrResId(43, context);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(placeHolderId)
                .showImageOnFail(placeHolderId)
                .showImageOnLoading(placeHolderId)
                .build();

        eventCenter = new EventBinder();
    }

    @Override
    public void bindData(InfoData data) {
        super.bindData(data);

        // A reused view may still show the player from an earlier item, so each bind returns to
        // the cover state; INVISIBLE keeps the player's space in the layout.
        coverImage.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.INVISIBLE);

        // Cover and player get the same 16:9 size, so swapping one for the other does not shift
        // the list.
        adjustViewSize(coverImage);
        adjustViewSize(playerView);

        InformationBean bean = data.info;
        ImageLoader.getInstance().displayImage(
                bean.f_icon, coverImage, displayOptions);

        // Both flags are reset on every bind and stay off when f_param is empty or malformed.
        autoPlayEnabled = false;
        volumeOn = false;
        // f_param is a JSON object in which isAp equal to 1 turns on autoplay and isVol equal to 1
        // turns on sound; any other value or a missing key leaves them off.
        if (!TextUtils.isEmpty(bean.f_param)) {
            try {
                JSONObject jsonObj = new JSONObject(bean.f_param);
                autoPlayEnabled = jsonObj.optInt("isAp") == 1;
                volumeOn = jsonObj.optInt("isVol") == 1;
            } catch (JSONException e) {
                autoPlayEnabled = false;
                volumeOn = false;
                e.printStackTrace();
            }
        }

        wifiConnected = NetTools.getInstance().isWifi();
    }

    @Override
    protected void onItemClick(View view) {
        // Playback is paused and its position stored before the parent click handling runs, so a
        // later startPlay of the same video reads it back as f_seekTo; only positions above 0 are
        // saved.
        if (playerView != null && (playerView.isPlaying() || playerView.isPaused())) {
            playerView.pause();

            long currPos = playerView.getCurrentPosition();
            if (currPos > 0) {
                ConfigVideo configVideo = playerView.getConfigVideo();
                if (configVideo != null) {
                    configVideo.f_seekTo = currPos;
                    ConfigVideoStorage.getInstance().addOrUpdate(configVideo);
                }
            }
        }

        super.onItemClick(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Bound on every attach and released by unbindAll on detach, so events are only handled
        // while the view is in a window.
        eventCenter.bind(EventId.ON_INFO_CHANNEL_CHANGED, this);
        eventCenter.bind(EventId.ON_INFO_TAB_VISIBLE_CHANGE, this);
        eventCenter.bind(EventId.ON_INFO_LIST_VIDEO_PLAY, this);
        eventCenter.bind(EventId.ON_INFORMATION_SCROLL_IDLE, this);
        NetTools.getInstance().addNetworkListener(networkListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the keep-screen-on flag that startPlay adds to the window.
        Activity activity = (Activity) context;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        NetTools.getInstance().removeListener(networkListener);

        if (playerView != null) {
            // The position is saved under the same rule as in onItemClick; after that playback is
            // stopped and released and playTriggered cleared, so a later scroll-idle check may
            // autoplay again.
            if (itemData != null && itemData.info != null) {
                if (playerView.isPlaying() || playerView.isPaused()) {
                    long currPos = playerView.getCurrentPosition();
                    if (currPos > 0) {
                        ConfigVideo configVideo = playerView.getConfigVideo();
                        if (configVideo != null) {
                            configVideo.f_seekTo = currPos;
                            ConfigVideoStorage.getInstance().addOrUpdate(configVideo);
                        }
                    }
                }
            }

            playTriggered = false;
            playerView.stop();
            playerView.release();
        }

        if (eventCenter != null) {
            eventCenter.unbindAll();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onVideoEvent(int eventId, int category, Bundle args) {
        // These events come from the full-screen player, which onFullScreen registers this view
        // with through VideoEvents.setListener; both kinds are posted to the shared handler
        // instead of running on the calling thread.
        if (eventId == VideoEvents.EVENT_SEEK) {
            if (args != null) {
                // A seek carries where full-screen playback stopped, so the inline player jumps to
                // that position.
                final long position = args.getLong("position");
                if (itemData != null && itemData.info != null) {
                    GameInitializer.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            playerView.seekTo(position);
                        }
                    });
                }
            }
        } else if (eventId == VideoEvents.EVENT_SHARE) {
            if (itemData != null && itemData.info != null) {
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            InformationBean bean = itemData.info;

                            // Comment settings come from the channel's f_param JSON; a missing key
                            // keeps "" or 0, and JSON that is missing or fails to parse is caught
                            // and printed, keeping both defaults.
                            String commentDomain = "";
                            int commentSource = 0;
                            try {
                                JSONObject json = new JSONObject(pageContext.channelInfo.f_param);
                                if (json.has("commentDomain")) {
                                    commentDomain = json.optString("commentDomain");
                                }
                                if (json.has("commentSource")) {
                                    commentSource = json.optInt("commentSource");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ShareProps props = InfoDateFormatter.createShareProps(context.getApplicationContext(),
                                    bean.f_infoId,
                                    bean.f_targetId,
                                    bean.f_isRedirect,
                                    bean.f_isVideo == 1,
                                    bean.f_isNew,
                                    bean.f_commentNum,
                                    bean.f_title,
                                    bean.f_subTitle,
                                    bean.f_icon,
                                    bean.f_channelId == -2,
                                    itemData.position,
                                    commentSource,
                                    commentDomain,
                                    pageContext.shareSource,
                                    pageContext.shareScene);
                            // Once the share screen is launched, the share is reported with its
                            // URL, title, description and the info id.
                            ShareActivity.launch(context, props, 0);

                            Bundle extras = new Bundle();
                            extras.putLong("iInfoId", itemData.info.f_infoId);
                            GameStatReporter.reportInfoShare21700(props.shareUrl, props.shareTitle, props.shareDesc, extras);
                        }
                    }
                });
            }
        }
    }

    private void startPlay() {
        if (pageContext == null || itemData == null) {
            return;
        }

        final InformationBean bean = itemData.info;
        if (bean == null) {
            return;
        }

        // vt selects the source kind, 1 when f_isUrl says the bean carries a direct play URL and
        // otherwise 0; the same value keys the saved-position lookup and configures the player.
        final int vt;
        if (bean.f_isUrl) {
            vt = 1;
        } else {
            vt = 0;
        }

        // Playback only starts when the context is an Activity that is not destroyed; otherwise
        // nothing changes and the cover stays.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (ActivityHelper.isDestroyed(activity)) {
                return;
            }

            // Keeps the screen on during playback; onDetachedFromWindow clears it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // A saved record for this video supplies the resume position; with none, playback
            // starts at 0.
            ConfigVideo configVideo = ConfigVideoStorage.getInstance().getItem(
                    0, vt, bean.f_sVid, bean.f_playUrl);
            long position = configVideo == null ? 0 : configVideo.f_seekTo;

            switchToPlayer(true);

            playerView.setTitleVisible(false);
            playerView.setFullScreenVisible(true);
            playerView.setListMode(true);
            playerView.setActivity(activity);
            // The player is muted unless f_param set isVol to 1.
            playerView.setVid(bean.f_sVid)
                    .setTitle(bean.f_title)
                    .setPlayUrl(bean.f_playUrl)
                    .setVideoType(vt)
                    .setStartIndex(0)
                    .setDefinition("shd")
                    .setMute(!volumeOn)
                    .setSeekTo(position);

            // Only onFullScreen does any work; the other callbacks are empty.
            playerView.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onFullScreen() {
                    try {
                        // Registering this view lets the full-screen player send seek and share
                        // events back to onVideoEvent.
                        VideoEvents.getInstance().setListener(InfoPlayableVideoItemView.this);
                        JSONArray array = new JSONArray();
                        JSONObject json = new JSONObject();
                        json.put("vid", bean.f_sVid);
                        json.put("sIsUrl", bean.f_isUrl ? 1 : 0);
                        json.put("playUrl", bean.f_playUrl);
                        // The full-screen player gets a one-element play list starting at index 0,
                        // with the current inline position and forcePlay 1 when the inline player
                        // was playing or paused.
                        json.put("seekTo", playerView.getCurrentPosition());
                        json.put("showShare", true);
                        json.put("forcePlay", playerView.isPlaying() || playerView.isPaused() ? 1 : 0);
                        array.put(json);

                        Intent intent = new Intent(context, SimplePlayerActivity.class);
                        intent.putExtra("start", 0);
                        intent.putExtra("playInfo", array.toString());
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPrepared() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError() {

                }
            });
            // Steps run in this order: prepare, show the loading state, then play.
            playerView.prepare();
            playerView.showLoading();
            playerView.play();

            // Every attached list item receives this event; the others pause, while this item
            // ignores it because the posted bean is its own.
            EventManager.getInstance().post(EventId.ON_INFO_LIST_VIDEO_PLAY, bean);
        }
    }

    private void adjustViewSize(View view) {
        if (view != null) {
            try {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Size is only computed while either stored dimension is 0, so the first
                // successful calculation is kept for both views and for later binds.
                if (videoWidth == 0 || videoHeight == 0) {
                    int imgWidth = view.getWidth();
                    // Example: a view not yet laid out on a 1080 px screen, with no margins and 36
                    // px parent padding on each side, gets 1008 px; height is 1008 * 9 / 16 = 567
                    // plus 1dp (3 px at density 3), giving 570.
                    if (imgWidth == 0) {
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        View parent = findViewById(com.tencent.gamehelper.pubgm.R.id.root_container);
                        imgWidth = screenWidth - (params.leftMargin + params.rightMargin +
                                parent.getPaddingLeft() + parent.getPaddingRight());
                    }
                    videoWidth = imgWidth;
                    videoHeight = (int) (videoWidth * 9.f/16.f + DisplayUtil.dp2px(context, 1));
                }
                // Params are only rewritten when both the stored height and width differ from the
                // current ones; exceptions such as layout params without margins are caught and
                // printed.
                if (videoHeight > 0 && videoWidth > 0 &&
                        videoHeight != params.height && videoWidth != params.width) {
                    params.width = videoWidth;
                    params.height = videoHeight;
                    view.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void eventProc(EventId id, final Object data) {
        // Every branch posts its work to the shared handler, so player and item state are read
        // when the runnable runs, not when the event fired.
        switch (id) {
            case ON_INFO_TAB_VISIBLE_CHANGE:
            // Switching tab or channel pauses a playing video, and the player keeps its position.
            case ON_INFO_CHANNEL_CHANGED: {
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerView != null && playerView.isPlaying()) {
                            playerView.pause();
                        }
                    }
                });
                break;
            }
            case ON_INFO_LIST_VIDEO_PLAY: {
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerView != null && playerView.isPlaying()) {
                            if (data instanceof InformationBean) {
                                InformationBean bean = (InformationBean) data;
                                // Another item started playing, so this one pauses; beans are
                                // compared by reference.
                                if (itemData != null && itemData.info != bean) {
                                    playerView.pause();
                                }
                            }
                        }
                    }
                });
                break;
            }
            case ON_INFORMATION_SCROLL_IDLE: {
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity && ActivityHelper.isDestroyed((Activity) context)) {
                            return;
                        }

                        // The scroll-idle payload is read as three values, the channel id as a
                        // Long and then the first and last visible list positions; other shapes or
                        // other channels are ignored.
                        if (data instanceof Object[] && itemData != null) {
                            Object[] arr = (Object[]) data;
                            if (arr.length == 3 &&
                                    ((Long) arr[0]).longValue() == itemData.info.f_channelId) {

                                int firstPos = (int) arr[1];
                                int lastPos = (int) arr[2];

                                // Inside the visible range the player position is checked for
                                // autoplay; outside it, playback pauses and playTriggered is
                                // cleared so the item can autoplay again when it returns.
                                if (itemData.position >= firstPos && itemData.position <= lastPos) {
                                    checkAutoPlay();
                                } else {
                                    if (playerView.isPlaying()) {
                                        playerView.pause();
                                    }
                                    playTriggered = false;
                                }
                            }
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Visibility only changes when the player is not already in the requested state; hiding the
     * player uses GONE, unlike the INVISIBLE set on bind.
     */
    private void switchToPlayer(boolean isOn) {
        int visibility = playerView.getVisibility();
        if (isOn) {
            if (visibility != View.VISIBLE) {
                coverImage.setVisibility(View.GONE);
                logoImage.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (visibility == View.VISIBLE) {
                coverImage.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * autoPlay is 0 for a tap and 1 for autoplay; isList 1 marks playback inside the list.
     */
    private void reportPlay(int autoPlay) {
        if (itemData != null && itemData.info != null) {
            final InformationBean bean = itemData.info;
            Properties properties = new Properties();
            properties.put("detailid", bean.f_infoId);
            properties.put("detailtitle", (bean.f_title + ""));
            properties.put("docid", bean.f_docid + "");
            properties.put("autoPlay", autoPlay);
            properties.put("isList", 1);
            GameStatReporter.reportPropertiesEvent148400(properties);
        }
    }

    private void checkAutoPlay() {
        playerView.getGlobalVisibleRect(playerRect);
        getGlobalVisibleRect(itemRect);
        // Autoplay needs the isAp flag, Wi-Fi, and player bounds whose top and bottom both differ
        // from the item's.
        if (autoPlayEnabled && wifiConnected &&
                playerRect.top != itemRect.top && playerRect.bottom != itemRect.bottom) {
            // Example: a center line of 960 and a threshold of 120 px accept a player center from
            // 720 to 1200.
            int centerY = (playerRect.bottom + playerRect.top) / 2;
            if (Math.abs(centerY - halfScreenHeight) <= 2 * scrollThreshold &&
                    !playerView.isPlaying() && !playTriggered) {
                // A paused player resumes where it stopped; otherwise playback starts fresh, is
                // reported as automatic and the info id is marked as played.
                if (playerView.isPaused()) {
                    switchToPlayer(true);
                    playerView.resume();
                } else {
                    startPlay();
                    reportPlay(1);
                    InfoDateFormatter.markPlayed(itemData.info.f_infoId);
                }
                playTriggered = true;
            }
        } else {
            // visibleHeight runs from the item's visible top to the player's visible bottom; below
            // two thirds of videoHeight, e.g. 380 for 570, or at 0, the player pauses and
            // playTriggered is cleared.
            int visibleHeight = playerRect.bottom - itemRect.top;
            if (((double) visibleHeight) < (((double) videoHeight * 2.0) / 3.0 ) || visibleHeight == 0) {
                if (playerView.isPlaying()) {
                    playerView.pause();
                }
                playTriggered = false;
            }
        }
    }
}
