package com.tencent.gamehelper.ui.chat;

import android.view.KeyEvent;

/**
 * What the activity hosting a chat tells its chat fragment: whether it is shown, the keys it gets
 * and the back press that may only close an open panel.
 */
public interface ChatStateListener {
    void setActive(boolean active);

    boolean handleKeyEvent(KeyEvent keyEvent);

    boolean hideOpenPanelIfShown();
}
