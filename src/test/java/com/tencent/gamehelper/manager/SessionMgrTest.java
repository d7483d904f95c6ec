/*
 * Checks how SessionMgr turns messages added to MsgStorage into sessions once
 * DataTestEnv.deliverEvents runs. The sessions belong to role 100 in game 20001, and the stored
 * contact 200 is named "friend". A private message updates the one session keyed by type, other
 * party and own role. A group message reaches a session only when the group is linked to the role.
 * While updates are stopped, sessions change only through updateSessionManual.
 */
package com.tencent.gamehelper.manager;

import android.app.Application;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.DataTestEnv;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionMgrTest {

    private static final long ME = 100;
    private static final long FRIEND = 200;
    private static final long GROUP = 300;

    /**
     * SessionMgr is a singleton, so its stop flag outlives a test; setUp and tearDown both clear
     * it.
     */
    private SessionMgr sessionMgr;

    @Before
    public void setUp() throws Exception {
        DataTestEnv.setUp("1001");
        sessionMgr = SessionMgr.getInstance();
        sessionMgr.setStopUpdateSession(false);
        Role me = new Role();
        me.f_roleId = ME;
        me.f_gameId = 20001;
        me.f_uin = "uin";
        RoleStorage.getInstance().addOrUpdate(me);
        Contact friend = new Contact();
        friend.f_roleId = FRIEND;
        friend.f_roleName = "friend";
        ContactStorage.getInstance().addOrUpdate(friend);
    }

    @After
    public void tearDown() {
        sessionMgr.setStopUpdateSession(false);
    }

    /**
     * Private messages pass group 0 and group messages pass receiver 0; every message here is in
     * game 20001.
     */
    private static MsgInfo msg(long svrId, long from, long to, long group, String content, long time) {
        MsgInfo msg = new MsgInfo();
        msg.f_svrId = svrId;
        msg.f_fromRoleId = from;
        msg.f_toRoleId = to;
        msg.f_groupId = group;
        msg.f_content = content;
        msg.f_createTime = time;
        msg.f_gameId = 20001;
        return msg;
    }

    @Test
    public void privateMessagesUpdateOneSessionAndOnlyIncomingOnesCountAsUnread() {
        MsgStorage.getInstance().add(msg(1, FRIEND, ME, 0, "hello", 10));
        DataTestEnv.deliverEvents();
        Session session = sessionMgr.getSession(SessionMgr.TYPE_PRIVATE, FRIEND, ME);
        assertNotNull(session);
        // The incoming message counts as one unread, and the session takes its name from the
        // stored contact.
        assertEquals(1, session.f_newMsg);
        assertEquals("hello", session.f_msgContent);
        assertEquals("friend", session.f_roleName);

        MsgStorage.getInstance().add(msg(2, ME, FRIEND, 0, "hi back", 20));
        DataTestEnv.deliverEvents();
        session = sessionMgr.getSession(SessionMgr.TYPE_PRIVATE, FRIEND, ME);
        // The reply sent by role 100 changes the content and the time (20) but leaves the unread
        // count at 1.
        assertEquals(1, session.f_newMsg);
        assertEquals("hi back", session.f_msgContent);
        assertEquals(20, session.f_lastMsgUpdateTime);
        // MessageTipManager reports the same single unread message for the role.
        assertEquals(1, MessageTipManager.getInstance().getUnreadCount(RoleManager.getInstance().getRoleByRoleId(ME)));
    }

    @Test
    public void groupMessagesGoToTheSessionOfEachRoleInTheGroup() {
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_roleId = GROUP;
        ship.f_belongToRoleId = ME;
        ship.f_type = 1;
        // Type 1 links group 300 to role 100; group 999 gets no such link.
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);

        MsgStorage.getInstance().add(msg(3, FRIEND, 0, GROUP, "group news", 30));
        MsgStorage.getInstance().add(msg(4, FRIEND, 0, 999, "not my group", 31));
        DataTestEnv.deliverEvents();

        Session session = sessionMgr.getSession(SessionMgr.TYPE_GROUP, GROUP, ME);
        assertNotNull(session);
        assertEquals(GROUP, session.f_groupId);
        assertEquals(1, session.f_newMsg);
        // The message for group 999, which is not linked to the role, makes no session.
        assertNull(sessionMgr.getSession(SessionMgr.TYPE_GROUP, 999, ME));
    }

    @Test
    public void stoppedUpdatesWaitUntilResumed() {
        sessionMgr.setStopUpdateSession(true);
        MsgStorage.getInstance().add(msg(5, FRIEND, ME, 0, "later", 40));
        DataTestEnv.deliverEvents();
        // With updates stopped, the delivered message makes no session yet.
        assertNull(sessionMgr.getSession(SessionMgr.TYPE_PRIVATE, FRIEND, ME));

        // The manual update builds the session from the message that was held back.
        sessionMgr.updateSessionManual();
        assertEquals("later", sessionMgr.getSession(SessionMgr.TYPE_PRIVATE, FRIEND, ME).f_msgContent);
    }
}
