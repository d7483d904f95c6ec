/*
 * Created eagerly when the class loads and never replaced, so every getInstance call returns the
 * same handler, whose messages run on the main thread.
 */
package com.handmark.pulltorefresh.mainthread;

import android.os.Handler;
import android.os.Looper;

/**
 * 绑定主线程 Looper 的 Handler 单例
 */
public class MainThreadHandler extends Handler {

    private static MainThreadHandler instance = new MainThreadHandler();

    public static MainThreadHandler getInstance() {
        return instance;
    }

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }
}
