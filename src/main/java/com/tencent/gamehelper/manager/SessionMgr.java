package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat sessions of the user's roles, kept up to date from the messages that are stored: a
 * new message updates (or starts) the session it belongs to, and an incoming one counts as unread.
 * <p>
 * Session types: 0 private chat (f_roleId the other role, f_groupId 0), 1 group chat (f_roleId
 * and f_groupId the group), 2 a role's system messages from another role (a game friend request or
 * its answer, f_msgType 2), 3 official account, 10 circle or hall of a game (f_belongRoleId the
 * game id), 11 nearby battle. A private chat folded into the private folder becomes type 8, a
 * group chat folded into a group folder type 9; the folders themselves are types 4 (private
 * chats), 5 (chat rooms) and 6 (groups users made).
 */
public class SessionMgr implements EventListener {

    public static final int TYPE_PRIVATE = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_OFFICIAL = 3;
    public static final int TYPE_FOLDER_PRIVATE = 4;
    public static final int TYPE_FOLDER_CHAT_ROOM = 5;
    public static final int TYPE_FOLDER_CUSTOM_GROUP = 6;
    public static final int TYPE_FOLDED_PRIVATE = 8;
    public static final int TYPE_FOLDED_GROUP = 9;
    public static final int TYPE_CIRCLE = 10;

    private static volatile SessionMgr sInstance;

    private final EventBinder eventBinder = new EventBinder();
    /** The messages waiting to update sessions, by the account (user id) that got them. */
    private final Map<String, List<MsgInfo>> pending = new HashMap<>();
    private boolean stopUpdate;

    private SessionMgr() {
        eventBinder.bind(EventId.ON_STG_MSG_ADD, this);
    }

    public static SessionMgr getInstance() {
        if (sInstance == null) {
            synchronized (SessionMgr.class) {
                if (sInstance == null) {
                    sInstance = new SessionMgr();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void eventProc(EventId id, Object data) {
        if (id != EventId.ON_STG_MSG_ADD || !(data instanceof List)) {
            return;
        }
        List<MsgInfo> msgs = new ArrayList<>();
        for (Object o : (List<?>) data) {
            if (o instanceof MsgInfo) {
                msgs.add((MsgInfo) o);
            }
        }
        synchronized (this) {
            if (!pending.containsKey(account())) {
                pending.put(account(), new ArrayList<MsgInfo>());
            }
            pending.get(account()).addAll(msgs);
            if (stopUpdate) {
                return;
            }
        }
        updateSessionManual();
    }

    /** While stopped, stored messages wait; they update their sessions when updating resumes. */
    public void setStopUpdateSession(boolean stop) {
        synchronized (this) {
            stopUpdate = stop;
        }
        if (!stop) {
            updateSessionManual();
        }
    }

    private static String account() {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        return info == null ? "" : String.valueOf(info.userId);
    }

    /** Updates the sessions of the signed-in account from its messages that are waiting. */
    public void updateSessionManual() {
        List<MsgInfo> msgs;
        synchronized (this) {
            msgs = pending.containsKey(account()) ? pending.remove(account()) : new ArrayList<MsgInfo>();
        }
        for (MsgInfo msg : msgs) {
            updateSession(msg);
        }
    }

    private void updateSession(MsgInfo msg) {
        if (msg.f_groupId != 0) {
            List<Session> sessions = SessionStorage.getInstance().getSelectItemList("f_roleId = ? AND f_sessionType IN (1, 9, 10)",
                    new String[]{String.valueOf(msg.f_groupId)});
            if (sessions.isEmpty()) {
                for (RoleFriendShip ship : RoleFriendShipManager.getInstance().getShipByContact(msg.f_groupId)) {
                    Session session = newSession(TYPE_GROUP, msg.f_groupId, ship.f_belongToRoleId);
                    session.f_groupId = msg.f_groupId;
                    sessions.add(session);
                }
            }
            for (Session session : sessions) {
                boolean incoming = session.f_sessionType == TYPE_CIRCLE
                        ? RoleManager.getInstance().getRoleByRoleId(msg.f_fromRoleId) == null
                        : msg.f_fromRoleId != session.f_belongRoleId;
                Contact group = ContactManager.getInstance().getContact(msg.f_groupId);
                if (group != null) {
                    session.f_roleName = group.f_roleName;
                    session.f_roleIcon = group.f_roleIcon;
                }
                apply(session, msg, incoming);
            }
            return;
        }
        boolean outgoing = RoleManager.getInstance().getRoleByRoleId(msg.f_fromRoleId) != null;
        long mine = outgoing ? msg.f_fromRoleId : msg.f_toRoleId;
        long other = outgoing ? msg.f_toRoleId : msg.f_fromRoleId;
        Session session = msg.f_msgType == 2 ? getSession(TYPE_SYSTEM, other, mine)
                : SessionStorage.getInstance().getSelectItem("f_roleId = ? AND f_belongRoleId = ? AND f_sessionType IN (0, 8)",
                new String[]{String.valueOf(other), String.valueOf(mine)});
        if (session == null) {
            session = newSession(msg.f_msgType == 2 ? TYPE_SYSTEM : TYPE_PRIVATE, other, mine);
        }
        Contact contact = ContactManager.getInstance().getContact(other);
        if (contact != null) {
            session.f_roleName = contact.f_roleName;
            session.f_roleIcon = contact.f_roleIcon;
        } else if (!outgoing) {
            session.f_roleName = msg.f_fromRoleName;
            session.f_roleIcon = msg.f_fromRoleIcon;
        }
        apply(session, msg, !outgoing);
    }

    private static Session newSession(int type, long roleId, long belongRoleId) {
        Session session = new Session();
        session.f_sessionType = type;
        session.f_roleId = roleId;
        session.f_belongRoleId = belongRoleId;
        return session;
    }

    private void apply(Session session, MsgInfo msg, boolean incoming) {
        session.f_msgContent = msg.f_content;
        session.f_showContent = msg.f_content;
        session.f_emojiLinks = msg.f_emojiLinks;
        // the kind of the last message (1 or 11 a photo, 4 a red packet...), as ChatUtil.getSessionSummary reads it
        session.f_msgType = msg.f_type;
        session.f_gameId = msg.f_gameId;
        session.f_lastMsgUpdateTime = Math.max(session.f_lastMsgUpdateTime, msg.f_createTime);
        if (incoming) {
            session.f_newMsg++;
        }
        SessionStorage.getInstance().addOrUpdate(session);
        if (session.f_sessionType == TYPE_FOLDED_PRIVATE || session.f_sessionType == TYPE_FOLDED_GROUP) {
            refreshFolders(session.f_belongRoleId);
        }
    }

    /** Marks the session read: its unread count goes back to 0. */
    public void clearUpdateSession(Session session) {
        if (session != null && session.f_newMsg != 0) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session);
        }
    }

    /** The session of this type with this role, group or account, owned by belongRoleId; null when none. */
    public Session getSession(int type, long roleId, long belongRoleId) {
        return SessionStorage.getInstance().getSelectItem("f_sessionType = ? AND f_roleId = ? AND f_belongRoleId = ?",
                new String[]{String.valueOf(type), String.valueOf(roleId), String.valueOf(belongRoleId)});
    }

    public boolean exist(long roleId, int belongRoleId, int type) {
        return getSession(type, roleId, belongRoleId) != null;
    }

    /**
     * The sessions the role sees: its own, the circle and hall sessions of its game, and the
     * official accounts' sessions of the signed-in user; pinned first, then newest first.
     */
    public List<Session> getRoleAndPlatformSession(Role role, int gameId) {
        if (role == null) {
            return new ArrayList<>();
        }
        return SessionStorage.getInstance().getSelectItemList(
                "f_belongRoleId = ? OR (f_sessionType = ? AND f_belongRoleId = ?) OR (f_sessionType = ? AND f_belongRoleId = ?)",
                new String[]{String.valueOf(role.f_roleId), String.valueOf(TYPE_CIRCLE), String.valueOf(gameId),
                        String.valueOf(TYPE_OFFICIAL), String.valueOf(AccountMgr.getInstance().getMyselfUserId())},
                "f_pushTopTime DESC, f_lastMsgUpdateTime DESC", null);
    }

    public boolean isFolder(int sessionType) {
        return sessionType == TYPE_FOLDER_PRIVATE || sessionType == TYPE_FOLDER_CHAT_ROOM || sessionType == TYPE_FOLDER_CUSTOM_GROUP;
    }

    public boolean isPrivateSession(Session session) {
        return session != null && (session.f_sessionType == TYPE_PRIVATE || session.f_sessionType == TYPE_FOLDED_PRIVATE);
    }

    /** Folds every private chat into its role's private-chat folder. */
    public void mergePrivateChatSession() {
        fold(SessionStorage.getInstance().getSelectItemList("f_sessionType = ?", new String[]{String.valueOf(TYPE_PRIVATE)}),
                TYPE_FOLDED_PRIVATE);
    }

    /** Folds the chat rooms' sessions into their role's chat-room folder. */
    public void mergeChatRoomSession() {
        fold(groupSessions(true), TYPE_FOLDED_GROUP);
    }

    /** Folds the sessions of groups users made into their role's group folder. */
    public void mergeCustomGroupSession() {
        fold(groupSessions(false), TYPE_FOLDED_GROUP);
    }

    private List<Session> groupSessions(boolean chatRooms) {
        List<Session> result = new ArrayList<>();
        for (Session session : SessionStorage.getInstance().getSelectItemList("f_sessionType = ?", new String[]{String.valueOf(TYPE_GROUP)})) {
            boolean chatRoom = ContactManager.isMessageNotSave(ContactManager.getInstance().getContact(session.f_roleId));
            if (chatRoom == chatRooms) {
                result.add(session);
            }
        }
        return result;
    }

    private void fold(List<Session> sessions, int foldedType) {
        List<Long> roles = new ArrayList<>();
        for (Session session : sessions) {
            boolean chatRoom = session.f_sessionType == TYPE_GROUP
                    && ContactManager.isMessageNotSave(ContactManager.getInstance().getContact(session.f_roleId));
            session.f_sessionType = foldedType;
            session.f_groupId = foldedType == TYPE_FOLDED_GROUP ? (chatRoom ? -TYPE_FOLDER_CHAT_ROOM : -TYPE_FOLDER_CUSTOM_GROUP) : 0;
            if (!roles.contains(session.f_belongRoleId)) {
                roles.add(session.f_belongRoleId);
            }
        }
        SessionStorage.getInstance().updateList(sessions);
        for (Long role : roles) {
            refreshFolders(role);
        }
    }

    /**
     * Sums the folded sessions of a role into its folders: unread count, newest message and time.
     * A folded group session's f_groupId holds its folder type, negated.
     */
    private void refreshFolders(long belongRoleId) {
        refreshFolder(belongRoleId, TYPE_FOLDER_PRIVATE, "f_sessionType = " + TYPE_FOLDED_PRIVATE);
        refreshFolder(belongRoleId, TYPE_FOLDER_CHAT_ROOM, "f_sessionType = " + TYPE_FOLDED_GROUP + " AND f_groupId = " + (-TYPE_FOLDER_CHAT_ROOM));
        refreshFolder(belongRoleId, TYPE_FOLDER_CUSTOM_GROUP, "f_sessionType = " + TYPE_FOLDED_GROUP + " AND f_groupId = " + (-TYPE_FOLDER_CUSTOM_GROUP));
    }

    private void refreshFolder(long belongRoleId, int folderType, String condition) {
        List<Session> folded = SessionStorage.getInstance().getSelectItemList("f_belongRoleId = ? AND " + condition,
                new String[]{String.valueOf(belongRoleId)}, "f_lastMsgUpdateTime DESC", null);
        if (folded.isEmpty()) {
            return;
        }
        Session folder = getSession(folderType, 0, belongRoleId);
        if (folder == null) {
            folder = newSession(folderType, 0, belongRoleId);
        }
        int unread = 0;
        for (Session session : folded) {
            unread += Math.max(session.f_newMsg, 0);
        }
        Session newest = folded.get(0);
        folder.f_newMsg = unread;
        folder.f_msgContent = newest.f_msgContent;
        folder.f_showContent = newest.f_showContent;
        folder.f_lastMsgUpdateTime = newest.f_lastMsgUpdateTime;
        folder.f_gameId = newest.f_gameId;
        SessionStorage.getInstance().addOrUpdate(folder);
    }
}
