package com.tencent.gamehelper.video;

/** Told when the share button of a player is tapped. */
public interface PlayerShareListener {
    void onShare();
}
