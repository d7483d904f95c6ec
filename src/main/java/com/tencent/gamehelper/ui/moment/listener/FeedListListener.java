package com.tencent.gamehelper.ui.moment.listener;

/** Marks the screen that owns a feed list; the list's context carries it as instanceListener. */
public interface FeedListListener {
}
