package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import java.util.List;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.model.MsgInfo;

/**
 * Table of MsgInfo rows in the current user's database.
 */
public class MsgStorage extends Storage<MsgInfo> {

    private static volatile MsgStorage sInstance;

    private MsgStorage() {
    }

    public static MsgStorage getInstance() {
        if (sInstance == null) {
            synchronized (MsgStorage.class) {
                if (sInstance == null) {
                    sInstance = new MsgStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return MsgInfo.dbInfo;
    }

    @Override
    public MsgInfo getNewItem() {
        return new MsgInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_MSG_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_MSG_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_MSG_DEL;
    }

    /** Messages sent by hosts of a chat room have f_hostType 1, the rest 0. */
    public static final int HOST_TYPE_GUEST = 0;
    public static final int HOST_TYPE_HOST = 1;

    public List<MsgInfo> getMsgListBySvrId(long svrId) {
        return getSelectItemList("f_svrId = ?", new String[]{String.valueOf(svrId)});
    }

    /** Whether a message with the same server id is stored. */
    public boolean exist(MsgInfo msg) {
        return getCount("f_svrId = ?", new String[]{String.valueOf(msg.f_svrId)}) > 0;
    }

    /** Writes the message over the stored row with its local id. */
    public boolean updateByMsgId(MsgInfo msg) {
        return update(msg);
    }

    public boolean deleteByMsgId(MsgInfo msg) {
        return del(msg);
    }

    public int deleteGroupMsg(long groupId) {
        return delete("f_groupId = ?", new String[]{String.valueOf(groupId)});
    }

    /** Deletes the private messages between the two roles, in both directions. */
    public int deleteSomeoneMsg(long roleId1, long roleId2) {
        String a = String.valueOf(roleId1);
        String b = String.valueOf(roleId2);
        return delete("f_groupId = 0 AND ((f_fromRoleId = ? AND f_toRoleId = ?) OR (f_fromRoleId = ? AND f_toRoleId = ?))",
                new String[]{a, b, b, a});
    }

    /** Deletes the messages of the session: the group's for a group, else those between the two roles. */
    public int delMsgBySession(Session session) {
        if (session.f_groupId != 0) {
            return deleteGroupMsg(session.f_groupId);
        }
        return deleteSomeoneMsg(session.f_roleId, session.f_belongRoleId);
    }

    /** The newest server id among the group messages stored for the game. */
    public long getGameOffMaxMsgId(int gameId) {
        return getMax("f_svrId", "f_gameId = ? AND f_groupId != 0", new String[]{String.valueOf(gameId)});
    }

    public long getGroupMaxMsgIdWithGuest(long groupId) {
        return getMax("f_svrId", "f_groupId = ? AND f_hostType = ?", new String[]{String.valueOf(groupId), String.valueOf(HOST_TYPE_GUEST)});
    }

    public long getGroupMaxMsgIdWithHost(long groupId) {
        return getMax("f_svrId", "f_groupId = ? AND f_hostType = ?", new String[]{String.valueOf(groupId), String.valueOf(HOST_TYPE_HOST)});
    }
}
