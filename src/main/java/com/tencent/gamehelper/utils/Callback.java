package com.tencent.gamehelper.utils;

/**
 * A call back with any number of values; what they are is agreed between the caller and the
 * callee.
 */
public interface Callback {

    void callback(Object... args);
}
