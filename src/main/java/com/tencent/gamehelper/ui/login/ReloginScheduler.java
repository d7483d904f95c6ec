package com.tencent.gamehelper.ui.login;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.utils.AccountLoginUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Refreshes the WeChat accounts' tokens after a delay and then once every period while the app
 * runs. Only one schedule runs at a time.
 */
public class ReloginScheduler {
    private static ScheduledExecutorService executor;

    public static synchronized boolean isScheduled() {
        return executor != null;
    }

    public void schedule(long delayMs, long periodMs) {
        synchronized (ReloginScheduler.class) {
            if (executor != null) {
                return;
            }
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "ReloginScheduler");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        AccountLoginUtils.refreshWxTokens();
                    } catch (Exception e) {
                        // a failed round must not end the schedule
                        TLog.e("ReloginScheduler", "token refresh failed: " + e);
                    }
                }
            }, delayMs, periodMs, TimeUnit.MILLISECONDS);
        }
    }
}
