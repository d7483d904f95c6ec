package com.tencent.gamehelper.ui.chat.pkg;

/**
 * A person shown on a red packet: the sender or one who took a share.
 */
public class ChatPkgItem {
    public long roleId;
    public long userId;
    public String roleName;
    public String roleDesc;
    public String nickname;
    public String avatar;
    public String border;
    public String color;
    public String vipTips;
    public String userLevel;
    public int sex;
    public int vest;
    public int online;
    public int jumpType;
}
