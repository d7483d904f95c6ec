/*
 * Builds a TVKVideoPlayer behind the player contract and applies the given config when it is not
 * null.
 */
package com.tencent.wegame.videoplayer.common.player;

import android.app.Activity;
import android.content.Context;

import com.tencent.wegame.videoplayer.common.PlayerConfig;

/**
 *
 * 视频播放器工厂方法类
 */
public class VideoPlayerFactory {

    public static VideoPlayerContract create(Context context, PlayerConfig playerConfig) {
        TVKVideoPlayer player = null;
        // Only an Activity context yields a player; any other context returns null, so callers
        // must check the result.
        if (context instanceof Activity) {
            player = new TVKVideoPlayer((Activity) context);
            if (playerConfig != null) {
                player.setConfig(playerConfig);
            }
        }
        return player;
    }
}
