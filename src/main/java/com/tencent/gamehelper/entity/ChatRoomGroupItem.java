package com.tencent.gamehelper.entity;

import java.util.List;

/**
 * A group of chat rooms shown together in the chat-room list.
 */
public class ChatRoomGroupItem {
    public List<ChatRoomItem> rooms;
}
