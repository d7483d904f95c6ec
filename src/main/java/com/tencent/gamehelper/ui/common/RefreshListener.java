package com.tencent.gamehelper.ui.common;

/** Told when a pull-to-refresh of a message list starts and when it ends. */
public interface RefreshListener {
    void onRefreshStart();

    void onRefreshEnd();
}
