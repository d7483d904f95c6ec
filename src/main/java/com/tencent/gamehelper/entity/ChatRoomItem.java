package com.tencent.gamehelper.entity;

/**
 * A row of the chat-room list: a chat room (its role id, name and description), or a divider
 * line, or a blank space.
 */
public class ChatRoomItem {
    public long roleId;
    public String name;
    public String desc;
    /** 1 for a hall, 0 for an ordinary chat room. */
    public int chatRoomType;
    public boolean isLine;
    public boolean isSpace;
}
