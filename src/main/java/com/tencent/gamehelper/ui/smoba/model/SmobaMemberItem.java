package com.tencent.gamehelper.ui.smoba.model;

/**
 * A member of a smoba (Honor of Kings) team list: the role, whether it is an alt account (vest),
 * the app user behind it, and how a tap on it opens the user.
 */
public class SmobaMemberItem {
    public long roleId;
    public int vest;
    public long userId;
    public int jumpType;
}
