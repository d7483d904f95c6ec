package com.tencent.gamehelper.model;

import com.tencent.gamehelper.entity.ChatRoomItem;

import java.util.List;

/**
 * A row of a contact list: a category header, a contact (con) or a circle, told apart by type.
 */
public class ContactCategory {
    public int type;
    public String name;
    public Contact con;
    public Circle circle;
    public int mFollowType;
    public List<ChatRoomItem> mThumbList;
}
