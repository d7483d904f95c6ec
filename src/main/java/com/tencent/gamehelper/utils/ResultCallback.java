package com.tencent.gamehelper.utils;

/**
 * The result of a piece of work done in the background.
 */
public interface ResultCallback {

    void onResult(Object result);
}
