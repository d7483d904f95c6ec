package com.tencent.gamehelper.ui.moment.listener;

/** The feed list, as the views inside it reach it. */
public interface FeedPageCallback {
    void requestRefresh();

    /** Something shown in the list changed: the list loads again. */
    default void onDataChanged() {
        requestRefresh();
    }
}
