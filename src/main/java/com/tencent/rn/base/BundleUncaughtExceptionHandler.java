/*
 * Wraps the default uncaught-exception handler. On a crash it logs the throwable and lets
 * CrashDetector check it when ReactExceptionChecker says it is a React exception. It then always
 * passes the crash on to the handler that was the default when this one was built.
 */
package com.tencent.rn.base;

import android.content.Context;

import com.tencent.common.log.TLog;

public class BundleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final CrashDetector crashDetector;
    private Context context;


    public BundleUncaughtExceptionHandler(Context context, CrashDetector crashDetector) {
        // Captured at construction, so the handler that was installed before this one still runs
        // afterwards.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.context = context;
        this.crashDetector = crashDetector;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        TLog.d("BundleUncaughtExceptionHandler", "original handler:" + defaultHandler);
        TLog.e("BundleUncaughtExceptionHandler", throwable.getMessage(), throwable);

        //检查是否是RN的堆栈信息
        if (ReactExceptionChecker.isReactException(throwable)) {
            crashDetector.checkCrash();
        }

        defaultHandler.uncaughtException(thread, throwable);

    }
}
