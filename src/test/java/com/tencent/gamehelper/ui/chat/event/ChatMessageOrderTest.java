/*
 * Feeds MsgInfo messages into a ChatMessageEventHandler built on a new GameChatFragment, with one
 * fixed role, friendship and group contact set up before each test. The handler is then read back
 * through getMessages, getUnreadCount and insertTimeSeparators. The tests check that messages come
 * back sorted by creation time whatever order they arrive in, and that the unread count leaves out
 * the role's own messages. They also check that a message of another group is refused, and which
 * gaps get time rows.
 */
package com.tencent.gamehelper.ui.chat.event;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.ChatMessageItem;
import com.tencent.gamehelper.ui.chat.GameChatFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A group chat keeps its messages in the order they were written, counts as unread only what
 * others wrote, marks a pause of more than five minutes with a time row, and ignores messages of
 * other groups.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageOrderTest {
    private static final long ME = 1;
    private static final long GROUP = 100;

    private ChatMessageEventHandler chat;
    private Role me;
    private RoleFriendShip ship;
    private Contact group;

    @Before
    public void setUp() {
        chat = new ChatMessageEventHandler(new GameChatFragment());
        me = new Role();
        me.f_roleId = ME;
        ship = new RoleFriendShip();
        ship.f_belongToRoleId = ME;
        ship.f_roleId = GROUP;
        ship.f_type = 3;
        group = new Contact();
        group.f_roleId = GROUP;
    }

    /**
     * Builds a message of type 0 whose content "m" plus the id makes each message tell apart from
     * the others.
     */
    private static MsgInfo message(long msgId, long from, long createTime, long groupId) {
        MsgInfo msg = new MsgInfo();
        msg.f_msgId = msgId;
        msg.f_msgType = 0;
        msg.f_groupId = groupId;
        msg.f_fromRoleId = from;
        msg.f_createTime = createTime;
        msg.f_content = "m" + msgId;
        return msg;
    }

    @Test
    public void messagesAreOrderedByTimeAndOnlyOthersCountAsUnread() {
        assertTrue(chat.onNewMessage(message(1, 2, 1000, GROUP), me, ship, group));
        // The role's own message arrives second but has the earliest time. Arrival times 1000,
        // 500, 1100 should come back ordered as 500, 1000, 1100.
        assertTrue(chat.onNewMessage(message(2, ME, 500, GROUP), me, ship, group));
        assertTrue(chat.onNewMessage(message(3, 3, 1100, GROUP), me, ship, group));

        List<ChatMessageItem> items = chat.getMessages();
        assertEquals(3, items.size());
        assertEquals(500, items.get(0).msgInfo.f_createTime);
        assertEquals(1000, items.get(1).msgInfo.f_createTime);
        assertEquals(1100, items.get(2).msgInfo.f_createTime);
        assertTrue(items.get(0).isSelf);
        assertFalse(items.get(1).isSelf);
        // Two of the three messages came from other senders, 2 and 3; the role's own message does
        // not count.
        assertEquals(2, chat.getUnreadCount());

        // A message of another group is not this chat's.
        assertFalse(chat.onNewMessage(message(4, 2, 1200, GROUP + 1), me, ship, group));
        // The refused message is not added, so the list keeps its three items.
        assertEquals(3, chat.getMessages().size());
    }

    @Test
    public void aPauseOfMoreThanFiveMinutesGetsATimeRow() {
        chat.onNewMessage(message(1, 2, 1000, GROUP), me, ship, group);
        // The gaps are 1300 - 1000 = 300 and 1601 - 1300 = 301.
        chat.onNewMessage(message(2, 2, 1300, GROUP), me, ship, group);
        chat.onNewMessage(message(3, 2, 1601, GROUP), me, ship, group);

        // One row before the first message and one for the 301-second gap; 300 seconds is not a pause.
        assertEquals(2, chat.insertTimeSeparators());
        List<ChatMessageItem> items = chat.getMessages();
        // Three messages plus two time rows give five items in the order: time 1000, m1, m2, time
        // 1601, m3.
        assertEquals(5, items.size());
        assertTrue(items.get(0).isTimeItem());
        assertEquals(1000, items.get(0).timestamp);
        assertFalse(items.get(2).isTimeItem());
        assertTrue(items.get(3).isTimeItem());
        assertEquals(1601, items.get(3).timestamp);
    }
}
