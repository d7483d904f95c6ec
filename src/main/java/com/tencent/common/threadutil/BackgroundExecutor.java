package com.tencent.common.threadutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: post and the handler hand work to the UI thread (now or after a delay),
 * execute runs it on a background pool, and the handler thread serves work that must run in order
 * off the UI thread. The members are static; getInstance() lets callers reach them through an
 * instance too.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor instance = new BackgroundExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static HandlerThread handlerThread;

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    /**
     * Starts the background handler thread if it is not running yet.
     */
    public static synchronized void init() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("background_executor");
            handlerThread.start();
        }
    }

    public static void prepare() {
        init();
    }

    public static synchronized HandlerThread getHandlerThread() {
        init();
        return handlerThread;
    }

    /** The UI thread's handler, for work to run later on it. */
    public static Handler getHandler() {
        return mainHandler;
    }

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Runs at once when called on the UI thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
