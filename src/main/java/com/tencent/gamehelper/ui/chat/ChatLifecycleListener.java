package com.tencent.gamehelper.ui.chat;

/**
 * The chat fragment's side of its host's pause and resume.
 */
public interface ChatLifecycleListener {
    void onChatPause();

    void onChatResume();
}
