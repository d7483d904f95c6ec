package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.widget.SeekBar;

import com.tencent.wegame.videoplayer.common.view.SeekBarView;

/**
 * The player's seek bar (0 to 1000); it grows slightly while it is dragged.
 */
public class VideoAnimaitonSeekBar extends SeekBar implements SeekBarView {

    public VideoAnimaitonSeekBar(Context context) {
        super(context);
        setMax(1000);
    }

    @Override
    public void onStartSeek() {
        animate().scaleY(1.5f).setDuration(150).start();
    }

    @Override
    public void onStopSeek() {
        animate().scaleY(1f).setDuration(150).start();
    }
}
