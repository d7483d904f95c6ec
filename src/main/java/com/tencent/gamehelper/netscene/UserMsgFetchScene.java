package com.tencent.gamehelper.netscene;

/**
 * The user info fetch under the name the message code uses: stores the user as an app contact.
 */
public class UserMsgFetchScene extends UserInfoScene {
    public UserMsgFetchScene(long userId) {
        super(userId);
    }
}
