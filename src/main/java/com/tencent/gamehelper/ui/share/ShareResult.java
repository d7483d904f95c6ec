package com.tencent.gamehelper.ui.share;

/**
 * The outcome of a share, posted with EventId.ON_SHARE_RESULT: whether it went through and to
 * which share type (3 QQ, 5 in-app friend, 8 game circle ...).
 */
public class ShareResult {
    public boolean success;
    public int shareType;
}
