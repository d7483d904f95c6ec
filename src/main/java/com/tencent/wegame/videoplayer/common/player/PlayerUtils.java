/*
 * Static helpers for the player: one checks the device CPU ABI, the other maps a video type to a
 * numeric play-type code.
 */
package com.tencent.wegame.videoplayer.common.player;

import android.os.Build;
import android.text.TextUtils;

public class PlayerUtils {

    /**
     * 判断是不是非x86设备
     *
     * @return <li>true 非x86设备</li> , <li>false x86设备或未知</li>
     */
    public static boolean isNonX86Device() {
        // An empty ABI string makes the result false, the same as x86, and the comparison ignores
        // case.
        String cpuInfo = Build.CPU_ABI;
        return (!TextUtils.isEmpty(cpuInfo) && !cpuInfo.equalsIgnoreCase("x86"));
    }

    /**
     * 直播返回1，其余返回2
     *
     * @param videoType
     * @return
     */
    public static int getPlayTypeCode(VideoPlayerType.VideoType videoType) {
        switch (videoType) {
            case VIDEO_TYPE_LIVE:
                return 1;
            default:
                return 2;
        }
    }
}
