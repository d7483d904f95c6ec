package com.tencent.gamehelper.ui.information.comment;

import java.io.Serializable;

/**
 * A message about a comment (a reply to or a like of the user's comment), with the sender's
 * header fields.
 */
public class CommentMsg implements Serializable {
    public long f_roleId;
    public String f_roleDesc;
    public int f_sex;
    public String f_vipTips;
    public String f_nickNameColor;
    public String f_border;
    public int f_vest;
    public long f_userId;
    public String f_userLevel;
    public String f_nickname;
    public String f_userIcon;
    public int f_online;
    public int f_jumpType;
    public String f_roleName;
}
