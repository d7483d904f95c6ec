package com.tencent.wegame.common.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shared pool that ThreadUtils runs work on; its threads are named "wg_pool_" and an id.
 */
class ExecutorHolder {

    private static final ExecutorHolder instance = new ExecutorHolder();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "wg_pool_" + ThreadIdGenerator.nextId());
        }
    });

    static ExecutorHolder getInstance() {
        return instance;
    }

    Executor getExecutor() {
        return executor;
    }
}
