package com.tencent.gamehelper.utils;

import com.tencent.gamehelper.manager.AccountMgr;

/**
 * Small helpers the screens share.
 */
public class ViewUtils {

    /** The signed-in user's id as the server gave it, "" when nobody is signed in. */
    public static String getUserId() {
        String userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        return userId == null ? "" : userId;
    }
}
