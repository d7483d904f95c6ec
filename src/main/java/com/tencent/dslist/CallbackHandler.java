/*
 * Abstract TaskCallback base that holds a Handler bound to the main thread's Looper.
 */
package com.tencent.dslist;

import android.os.Handler;
import android.os.Looper;

public abstract class CallbackHandler<Result> implements TaskCallback<Result> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
}
