/*
 * onCreate builds a PlayerView as the whole content and picks one JSON entry through readPlayInfo.
 * It then copies that entry's fields into the view and starts playback. finish reports the
 * position reached, then stops and releases the player, in that order.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.gamehelper.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a video full screen. The extras name the videos ("playInfo", a JSON array of
 * {vid, sIsUrl, playUrl, seekTo, showShare, forcePlay}) and the one to play ("start"). When it
 * closes, the position it reached goes back through VideoEvents, as does a tap on share.
 */
public class SimplePlayerActivity extends BaseActivity {
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake while this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerView = new PlayerView(this);
        setContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.attachActivity(this);
        JSONObject info = readPlayInfo();
        // A missing, unparsable or out-of-range entry closes the activity at once. finish still
        // reports a position, which is 0 because nothing was set or played.
        if (info == null) {
            finish();
            return;
        }
        // optInt yields 0 for a missing key, so an entry without sIsUrl plays by video id.
        boolean byUrl = info.optInt("sIsUrl") == 1;
        playerView.setVid(info.optString("vid"))
                .setPlayUrl(info.optString("playUrl"))
                .setSourceType(byUrl ? 1 : 0)
                .setSeekTo(info.optLong("seekTo"));
        if (info.optBoolean("showShare")) {
            playerView.setShareListener(new PlayerShareListener() {
                @Override
                public void onShare() {
                    VideoEvents.getInstance().notifyEvent(VideoEvents.EVENT_SHARE, 0, null);
                }
            });
        }
        playerView.prepare();
        playerView.play();
    }

    private JSONObject readPlayInfo() {
        String playInfo = getIntent().getStringExtra("playInfo");
        int start = getIntent().getIntExtra("start", 0);
        if (playInfo == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(playInfo);
            // With start 2 and three entries the third is used; start 3 or -1 gives null.
            return start >= 0 && start < array.length() ? array.getJSONObject(start) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
        }
    }

    @Override
    public void finish() {
        if (playerView != null) {
            Bundle args = new Bundle();
            // The position is read before release() drops the manager; after that,
            // getCurrentPosition would return only the stored start position.
            args.putLong("position", playerView.getCurrentPosition());
            VideoEvents.getInstance().notifyEvent(VideoEvents.EVENT_SEEK, 0, args);
            playerView.stop();
            playerView.release();
            // Clearing the field makes a second finish() skip the report, the stop and the
            // release.
            playerView = null;
        }
        super.finish();
    }
}
