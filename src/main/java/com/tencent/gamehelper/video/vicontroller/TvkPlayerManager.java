/*
 * Plays video through the TVK media-player SDK under the VideoManager contract. createView builds
 * the SDK view and player and registers the SDK callbacks. For f_source 0, prepareMediaInfo must
 * then build the user and video info that playFrom opens by video id; f_source 1 instead opens a
 * URL that VideoUrls picks from the config. Most SDK callbacks post their UI work through a shared
 * Handler. The state field records the last action requested, and the prepared callback reads it
 * to pause again playback that was paused during loading.
 */
package com.tencent.gamehelper.video.vicontroller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoUrls;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvkPlayerManager extends VideoManager {

    /**
     * Display names keyed by SDK definition code. "non" has a name but is not in qualityKeys. Both
     * collections are static and mutable, so they are shared by every instance.
     */
    public static Map<String, String> qualityNames = new HashMap<>();
    /**
     * Definition codes in the order they are added; the static block fills both collections when
     * the class loads.
     */
    public static List<String> qualityKeys = new ArrayList<>();

    static {
        qualityKeys.add("msd");
        qualityKeys.add("sd");
        qualityKeys.add("hd");
        qualityKeys.add("shd");
        qualityKeys.add("fhd");
        qualityNames.put("non", "未知");
        qualityNames.put("msd", "流畅");
        qualityNames.put("sd", "标清");
        qualityNames.put("hd", "高清");
        qualityNames.put("shd", "超清");
        qualityNames.put("fhd", "蓝光");
    }

    private Context context;

    /**
     * Handler from the app-wide initializer; most SDK callbacks below post their uiCallback work
     * to it.
     */
    private Handler handler = GameInitializer.getInstance().getHandler();

    private TVK_IMediaPlayer player = null;

    private TVK_UserInfo userInfo = null;

    private TVK_PlayerVideoInfo playerVideoInfo = null;

    private TVK_IProxyFactory proxyFactory;

    private IVideoViewBase videoView;

    private ConfigVideo config;

    /**
     * Last action requested through this manager, not a state reported by the SDK; it starts as
     * NONE.
     */
    private MediaState state = MediaState.NONE;

    /**
     * The proxy factory is fetched once here, and createView later uses it to build both the view
     * and the player.
     */
    public TvkPlayerManager(Context context, ConfigVideo config) {
        this.config = config;
        this.context = context;
        proxyFactory = TVK_SDKMgr.getProxyFactory();
    }

    @Override
    public void setUiCallback(PlayerUi aUiCallback) {
        uiCallback = aUiCallback;
    }

    /**
     * A true config.unScrollView picks the plain view, and any other case, a null config included,
     * picks the scroll variant. If the SDK returns no player, this returns null without
     * registering listeners, and the player-guarded methods then do nothing.
     */
    @Override
    public View createView() {
        if (config != null && config.unScrollView) {
            videoView = proxyFactory.createVideoView(context);
        } else {
            videoView = proxyFactory.createVideoView_Scroll(context);
        }

        player = proxyFactory.createMediaPlayer(context, videoView);
        if (player == null) {
            return null;
        }
        setupPlayerListeners();
        return (View) videoView;
    }

    /**
     * Only f_source 0 needs SDK info objects; f_source 1 plays from URLs, so nothing is built for
     * it. The definition is left empty, and the one actually used is supplied by playFrom or
     * setConfig.
     */
    public void prepareMediaInfo() {
        if (config.f_source == 0) {
            // mapVideoType turns config.f_videoType into the SDK's type code.
            int videoType = mapVideoType(config.f_videoType);
            String vid = config.f_videoId;
            String definition = "";
            userInfo = new TVK_UserInfo("", "");
            playerVideoInfo = new TVK_PlayerVideoInfo(videoType, vid, definition);
        } else if (config.f_source == 1) {

        }
    }

    @Override
    public void play() {
        playFrom(0);
    }

    @Override
    public void playFrom(long positionMs) {
        if (player != null) {
            if (isPlaying() || isPaused()) {
                player.stop();
            }
            if (config.f_source == 0) {
                // Opens with the definition saved by the last switchQuality, read from preferences
                // under FAVORITE_VIDEO_QUALITY.
                String definition = GlobalPrefs.getInstance().getString2("FAVORITE_VIDEO_QUALITY");
                player.openMediaPlayer(context, userInfo, playerVideoInfo, definition, positionMs, 0);
            } else if (config.f_source == 1) {
                // The quality list is rebuilt from VideoUrls, and the listener is notified before
                // opening, so it sees the list just built here. f_videoType 3 uses the stream URL;
                // every other type uses the play URL.
                config.qualityList = VideoUrls.getQualityList(config);
                String url = null;
                if (config.f_videoType == 3) {
                    url = VideoUrls.getStreamUrl(config);
                } else {
                    url = VideoUrls.getPlayUrl(config);
                }
                listener.onNetVideoInfo();
                player.openMediaPlayerByUrl(context, url, positionMs, 0);
            }
            // Every open applies the config's mute flag. state becomes START before the SDK
            // reports the video as prepared.
            player.setOutputMute(config.mute);
            state = MediaState.START;
        }
    }

    /**
     * state becomes PAUSE even without a player. onVideoPrepared checks it, so a pause requested
     * during loading still takes effect.
     */
    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
        state = MediaState.PAUSE;
    }

    /**
     * The SDK's start() is the call that continues paused playback; state becomes RESUME even
     * without a player.
     */
    public void resume() {
        if (player != null) {
            player.start();
        }
        state = MediaState.RESUME;
    }

    /**
     * Replaces the config, rebuilds the media info and reopens from position 0 with config.quality
     * instead of the saved preference. The player is called without a null check, so createView
     * must have produced a player first.
     */
    public void setConfig(ConfigVideo config) {
        this.config = config;
        prepareMediaInfo();
        if (this.config.f_source == 0) {
            player.openMediaPlayer(context, userInfo, playerVideoInfo, this.config.quality, 0, 0);
        } else if (this.config.f_source == 1) {
            String url = null;
            if (this.config.f_videoType == 3) {
                url = VideoUrls.getStreamUrl(this.config);
            } else {
                url = VideoUrls.getPlayUrl(this.config);
            }
            player.openMediaPlayerByUrl(context, url, 0, 0);
        }
        player.setOutputMute(this.config.mute);
        state = MediaState.RESTART;
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
        state = MediaState.STOP;
    }

    /**
     * Releases the player and drops it. After this the player-guarded methods do nothing, and the
     * pending prepared task returns early.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = MediaState.RELEASE;
    }

    @Override
    public List<Object> getQualityLabels(String fromSource) {
        List<Object> renameList = new ArrayList<>();
        renameList.add(qualityNames.get(fromSource));
        return renameList;
    }

    @Override
    public void switchQuality(String quality) {
        // For f_source 0 the SDK switches definition in place, but only while something is playing
        // or paused.
        if (config.f_source == 0) {
            if (isPaused() || isPlaying()) {
                player.switchDefinition(quality);
            }
        } else if (config.f_source == 1) {
            String url = VideoUrls.getUrlByQuality(quality, config);
            long startPos = 0;
            // For f_source 1 the URL for the chosen quality is reopened. f_videoType 0, 2 and 3
            // keep the current position, while type 1 restarts at 0.
            if (config.f_videoType == 0
                    || config.f_videoType == 2
                    || config.f_videoType == 3) {
                startPos = player.getCurrentPostion();
            }
            if (!TextUtils.isEmpty(url)) {
                if (isPlaying() || isPaused()) {
                    player.stop();
                }
                player.openMediaPlayerByUrl(context, url, startPos, 0);
            }
        }
        // Runs even when the URL was empty and nothing reopened, so the choice is still saved as
        // the preferred quality and the listener is still told.
        GlobalPrefs.getInstance().putString2("FAVORITE_VIDEO_QUALITY", quality);
        listener.onQualityChanged(quality);
        state = MediaState.START;
    }

    /**
     * Only f_source 1 can switch source; for any other source nothing happens, not even a state
     * change. An empty URL keeps the current stream, but state still becomes START.
     */
    @Override
    public void switchSource(String source) {
        if (config.f_source == 1) {
            String url = VideoUrls.getUrlBySource(source, config);
            if (!TextUtils.isEmpty(url)) {
                if (isPlaying() || isPaused()) {
                    player.stop();
                }
                player.openMediaPlayerByUrl(context, url, 0, 0);
            }
            state = MediaState.START;
        }
    }

    /**
     * Also counts the SDK's continue-playing state as playing, so the stop-before-reopen checks
     * cover it too.
     */
    public boolean isPlaying() {
        return player != null && (player.isPlaying() || player.isContinuePlaying());
    }

    public boolean isPaused() {
        return player != null && player.isPauseing();
    }

    @Override
    public void setLoopback(boolean loop) {
        if (player != null) {
            player.setLoopback(loop);
        }
    }

    /**
     * The SDK takes an int, so msec is narrowed by the cast; state becomes START only when a
     * player exists.
     */
    @Override
    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo((int) msec);
            state = MediaState.START;
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (player != null) {
            player.setOutputMute(mute);
        }
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPostion() : 0;
    }

    @Override
    public void setListener(PlayerListener aListener) {
        listener = aListener;
    }

    /**
     * Called from createView right after the player is created. Each callback reads fields such as
     * config, uiCallback and listener at the moment it fires, so later setters take effect.
     */
    private void setupPlayerListeners() {
        player.setOnPreAdListener(new TVK_IMediaPlayer.OnPreAdListener() {

            @Override
            public void onPreAdPreparing(TVK_IMediaPlayer mediaPlayer) {

            }

            // Once the pre-roll ad is prepared, playback starts at once and hiding the loading UI
            // is posted to the handler. config.rotation is applied only when it is positive.
            @Override
            public void onPreAdPrepared(TVK_IMediaPlayer mediaPlayer, long totalDuration) {
                player.start();
                if (config.rotation > 0) {
                    videoView.setDegree(config.rotation);
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.hideLoading();
                        }
                    });
                }
            }
        });
        player.setOnVideoPreparingListener(new TVK_IMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(TVK_IMediaPlayer mediaPlayer) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.showTips("视频加载中...");
                        }
                    });
                }
            }
        });

        // The UI work is posted to the handler, and player is checked again inside because release
        // may set it to null before the posted task runs.
        player.setOnVideoPreparedListener(new TVK_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(TVK_IMediaPlayer mediaPlayer) {

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (player == null) {
                                return;
                            }
                            uiCallback.hideLoading();
                            uiCallback.onVideoPrepared();
                            player.start();
                            if (config.rotation > 0) {
                                videoView.setDegree(config.rotation);
                            }
                            // If a pause was requested while the video was loading, playback is
                            // started anyway and the pause is applied 100 ms later.
                            if (state == MediaState.PAUSE) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (player != null) {
                                            player.pause();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    });
                }
            }
        });

        // Error code 8 shows a tip, and code 111002 gets its own message when f_videoType is 1;
        // any other code is shown inside the message. The listener always receives onError(2), and
        // the full details are logged.
        player.setOnErrorListener(new TVK_IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final TVK_IMediaPlayer mediaPlayer, int errorType, final int errorCode, final int extra, final String detail, final Object info) {

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorCode == 8) {
                                uiCallback.showTips("直播已结束");
                            } else {
                                if (config != null && config.f_videoType == 1 && errorCode == 111002) {
                                    uiCallback.showError(2, "额，来晚一步，主播已下线了~");
                                } else {
                                    uiCallback.showError(2, "视频加载出错（错误码：" + errorCode + "）");
                                }
                            }
                            listener.onError(2);
                        }
                    });
                }
                TLog.e("TVKManager", "onError i:" + errorType + ", i1:" + errorCode + ", i2" + extra + ", s:" + detail + ", o:" + info);
                return false;
            }
        });

        // Unlike the prepared and error callbacks, completion and seek notifications call listener
        // and uiCallback directly, without going through the handler.
        player.setOnCompletionListener(new TVK_IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(TVK_IMediaPlayer mediaPlayer) {
                listener.onCompletion();
                uiCallback.onPlayComplete();
            }
        });

        player.setOnSeekCompleteListener(new TVK_IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(TVK_IMediaPlayer mediaPlayer) {
                listener.onSeekComplete();
            }
        });

        // Overwrites config.quality with the current definition when the SDK reports one, then
        // replaces config.qualityList with the SDK's definition codes in order; qualityList must
        // already be non-null.
        player.setOnNetVideoInfoListener(new TVK_IMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(TVK_IMediaPlayer mediaPlayer, TVK_NetVideoInfo netVideoInfo) {
                if (netVideoInfo.getCurDefinition() != null) {
                    config.quality = netVideoInfo.getCurDefinition().getmDefn();
                }
                ArrayList<TVK_NetVideoInfo.DefnInfo> qualities = netVideoInfo.getDefinitionList();
                config.qualityList.clear();
                for (TVK_NetVideoInfo.DefnInfo defnInfo : qualities) {
                    config.qualityList.add(defnInfo.getmDefn());
                }
                listener.onNetVideoInfo();
            }
        });
        player.setOnVideoSizeChangedListener(new TVK_IMediaPlayer.OnVideoSizeChangedListener() {
               @Override
               public void onVideoSizeChanged(TVK_IMediaPlayer player, int width, int height) {
                   TLog.e("TVKManager", "width = " + width + ", height = " + height);
               }
           });
        // Times buffering between info events 21 and 22. The two fields keep the start values
        // between calls, so each 22 measures from the most recent 21.
        player.setOnInfoListener(new TVK_IMediaPlayer.OnInfoListener() {
            private Date bufferStartTime;
            private long bufferStart;

            @Override
            public boolean onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra) {
                switch (what) {
                    case 21:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uiCallback.showLoading();
                            }
                        });
                        bufferStart = System.currentTimeMillis();
                        bufferStartTime = Calendar.getInstance().getTime();
                        break;
                    case 22:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uiCallback.hideLoading();
                            }
                        });
                        long bufferEnd = System.currentTimeMillis();
                        Date bufferEndTime = Calendar.getInstance().getTime();
                        // Integer division truncates to whole seconds; for example, 2500 ms
                        // becomes 2.
                        long bufferTime = (bufferEnd - bufferStart) / 1000;
                        TLog.w("TVKManager Buffer", "start = " + bufferStartTime.toString() + ", end = " +
                                bufferEndTime.toString() + ", time = " + bufferTime + " seconds, vid = " +
                                config.f_videoId + ", url = " + config.f_playUrl);
                        // Every value is reported as a string; the start and end dates use
                        // Date.toString.
                        Map<String, String> reportedMap = new HashMap<>();
                        reportedMap.put("start", "" + bufferStart);
                        reportedMap.put("end", "" + bufferEnd);
                        reportedMap.put("startTime", "" + bufferStartTime);
                        reportedMap.put("endTime", "" + bufferEndTime);
                        reportedMap.put("time", "" + bufferTime);
                        reportedMap.put("vid", "" + config.f_videoId);
                        reportedMap.put("url", "" + config.f_playUrl);
                        GameStatReporter.reportMapEvent150000(reportedMap);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 1 stays 1; 0, 2 and 3 become 2; any other value becomes 0. For example, f_videoType 3 opens
     * as SDK type 2.
     */
    private int mapVideoType(int videoType) {
        int tvkVideoType;
        switch (videoType) {
            case 0:
                tvkVideoType = 2;
                break;
            case 1:
                tvkVideoType = 1;
                break;
            case 2:
                tvkVideoType = 2;
                break;
            case 3:
                tvkVideoType = 2;
                break;
            default:
                tvkVideoType = 0;
                break;
        }
        return tvkVideoType;
    }

    /**
     * Requires a player, so call this only after a successful createView and before release.
     */
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public MediaState getState() {
        return state;
    }
}
