// Stand-in for the Tencent video (TVK) SDK: a renderer stand-in. It plays nothing; it follows the calls
// (open, start, pause, seek, stop) on a clock of its own and reports them back through the listeners.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/** Makes the SDK's video views and players. */
public interface TVK_IProxyFactory {
    IVideoViewBase createVideoView(Context context);

    IVideoViewBase createVideoView_Scroll(Context context);

    TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase view);
}
