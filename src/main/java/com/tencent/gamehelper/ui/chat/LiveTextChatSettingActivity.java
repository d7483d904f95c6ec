package com.tencent.gamehelper.ui.chat;

/**
 * Settings of a live room's text chat.
 */
public class LiveTextChatSettingActivity {

    /** A member listed in the live chat settings. */
    public static class LiveChatSettingItem {
        public long roleId;
        public long userId;
        public int sex;
        public int vest;
        public int jumpType;
    }
}
