// Stand-in for the Tencent video (TVK) SDK: a renderer stand-in. It plays nothing; it follows the calls
// (open, start, pause, seek, stop) on a clock of its own and reports them back through the listeners.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;

/** Makes plain surface views and the clock-driven player. */
class StandInProxyFactory implements TVK_IProxyFactory {

    static class VideoView extends SurfaceView implements IVideoViewBase, SurfaceHolder.Callback {
        private final List<IVideoViewCallBack> callBacks = new ArrayList<>();
        private int degree;

        VideoView(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        @Override
        public void addViewCallBack(IVideoViewCallBack callBack) {
            callBacks.add(callBack);
        }

        @Override
        public void setDegree(int degree) {
            this.degree = degree;
            setRotation(degree);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            for (IVideoViewCallBack c : callBacks) {
                c.onSurfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            for (IVideoViewCallBack c : callBacks) {
                c.onSurfaceChanged(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            for (IVideoViewCallBack c : callBacks) {
                c.onSurfaceDestory(holder);
            }
        }
    }

    @Override
    public IVideoViewBase createVideoView(Context context) {
        return new VideoView(context);
    }

    @Override
    public IVideoViewBase createVideoView_Scroll(Context context) {
        return new VideoView(context);
    }

    @Override
    public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase view) {
        return new StandInMediaPlayer();
    }
}
