// Stand-in for the Tencent video (TVK) SDK: a renderer stand-in. It plays nothing; it follows the calls
// (open, start, pause, seek, stop) on a clock of its own and reports them back through the listeners.
package com.tencent.qqlive.mediaplayer.view;

/** The view that a video is drawn in. */
public interface IVideoViewBase {

    interface IVideoViewCallBack {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged(Object surface);

        void onSurfaceDestory(Object surface);
    }

    void addViewCallBack(IVideoViewCallBack callBack);

    void setDegree(int degree);
}
