package com.tencent.wegame.videoplayer.common.view;

import android.content.Context;

/** The player's control layer: bars, buttons and the progress that it shows. */
public interface ControllerView {

    /** Told each time the shown progress is updated. */
    interface ProgressListener {
        void onProgressChanged();
    }

    void setProgressListener(ProgressListener listener);

    void startProgressTimer();

    void resetControls();

    void onPlayStart(Context context);

    void onPlayEnd();

    void onPause();

    void setFullScreen(boolean fullScreen);

    boolean isDanmuOn();

    boolean isControlsHidden();

    void release();
}
