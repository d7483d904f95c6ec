// Stand-in for the LiteAV live player (a video device): plays nothing; it keeps the state that the
// accelerate-URL fetcher of this package reads and writes.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXLivePlayer {
    /** Told the play address that was fetched (null when none), and whether it is a fallback. */
    interface a_2 {
        void a(String url, boolean fallback);
    }

    Context mApplicationContext;
    Handler mHandler = new Handler(Looper.getMainLooper());
    TXLivePlayConfig mConfig;
    int mLinkMicErrCode;
    String mLinkMicErrInfo;

    public TXLivePlayer(Context context) {
        mApplicationContext = context == null ? null : context.getApplicationContext();
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    /** The stream id of a play address: its last path part without the extension and query. */
    String getStreamIDByStreamUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        s = s.substring(s.lastIndexOf('/') + 1);
        int dot = s.indexOf('.');
        return dot >= 0 ? s.substring(0, dot) : s;
    }

    private ITXLivePlayListener playListener;
    private com.tencent.rtmp.ui.TXCloudVideoView playerView;
    private String playUrl;

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setPlayerView(com.tencent.rtmp.ui.TXCloudVideoView view) {
        playerView = view;
    }

    /** Takes the address; nothing is decoded or drawn. 0 when there is an address. */
    public int startPlay(String url, int type) {
        playUrl = url;
        return url == null ? -1 : 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playUrl = null;
        return 0;
    }
}
