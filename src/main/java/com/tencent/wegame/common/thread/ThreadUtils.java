/*
 * Static helpers: newThread builds an unstarted named Thread, execute hands work to
 * ExecutorHolder's executor, and isInitialized returns the private initialized flag.
 */
package com.tencent.wegame.common.thread;

@Deprecated
public class ThreadUtils {

    public static boolean isInitialized() {
        return initialized;
    }

    public static Thread newThread(Runnable runnable, String name) {
        return new Thread(runnable, name);
    }

    public static void execute(Runnable runnable) {
        ExecutorHolder.getInstance().getExecutor().execute(runnable);
    }

    private static boolean initialized = false;

}
