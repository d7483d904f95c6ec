package com.tencent.wegame.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The common module's threads: post and the handler hand work to the UI thread, execute runs it
 * on a background pool, and the handler thread serves work that must run in order off the UI
 * thread.
 */
public class BackgroundExecutor {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static HandlerThread handlerThread;

    /** The UI thread's handler. */
    public static Handler getInstance() {
        return mainHandler;
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    /** Starts the background handler thread if it is not running yet. */
    public static synchronized void prepare() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("wg_background");
            handlerThread.start();
        }
    }

    public static synchronized HandlerThread getHandlerThread() {
        prepare();
        return handlerThread;
    }

    /** The UI thread's handler, for work to run later on it. */
    public static Handler getHandler() {
        return mainHandler;
    }
}
