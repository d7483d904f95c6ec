// Stand-in for the app framework's base UI library: the callback that hands over a result once it is ready.
package com.tencent.base.ui;

public interface ReadyCallback<T> {
    void onReady(T result);
}
