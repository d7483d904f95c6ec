package com.tencent.gamehelper.video.uicontroller;

/** How a player's control layout is shown: in the small window or full screen. */
public enum LayoutState {
    SMALL,
    FULL_SCREEN
}
