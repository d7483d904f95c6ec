// Stand-in for the Tencent video (TVK) SDK: a renderer stand-in. It plays nothing; it follows the calls
// (open, start, pause, seek, stop) on a clock of its own and reports them back through the listeners.
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;

/** The download type and format that a play type maps to: live plays HLS, the rest MP4. */
public class VideoFormatHelper {
    public static int getDownloadType(Context context, TVK_PlayerVideoInfo info, String playType) {
        return info != null && info.getPlayType() == 1 ? 3 : 1;
    }

    public static String getFormat(Context context, TVK_PlayerVideoInfo info, String playType) {
        return info != null && info.getPlayType() == 1 ? "hls" : "mp4";
    }
}
