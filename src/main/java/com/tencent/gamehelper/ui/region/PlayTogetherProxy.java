/*
 * Relays play-together room actions from this process to the game process. Each public action
 * packs a Bundle with room info, an accept flag, a new message, a show flag or a quit flag, and
 * hands it to IPCReceiver.showPlayTogetherWindow. One lazily created instance keeps the last
 * RoomInfo. showRoom, acceptInvite and dispatchNewMsg set or reload it, and handleRoomMessage
 * reads it to drop messages from other groups and to update member tags and ready states.
 * setFloatingVisible also binds AIDLRemoteService when the window is shown and unbinds it on hide,
 * using serviceBound from the connection callbacks.
 */
package com.tencent.gamehelper.ui.region;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.NumberParser;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.game.pluginmanager.receiver.IPCReceiver;
import com.tencent.game.pluginmanager.service.AIDLRemoteService;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一起玩代理类，跨进程调用一起玩函数
 */
public class PlayTogetherProxy {
    /**
     * 是否有房主的配置
     */
    private boolean hasSponsorData;
    /**
     * 是否准备就绪
     */
    private boolean roomStatusReady;
    /**
     * Shared by every caller of getInstance and created on the first call.
     */
    private static PlayTogetherProxy instance;
    private Context context;
    /**
     * The IBinder is not stored. The connection only records whether a binding is live, and
     * setFloatingVisible checks that before unbinding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TLog.i("PlayTogetherProxy", "onServiceConnected");
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TLog.i("PlayTogetherProxy", "onServiceDisconnected");
            serviceBound = false;
        }
    };
    /**
     * The room this proxy filters messages against. It stays null until showRoom or acceptInvite
     * runs, or until dispatchNewMsg reloads it inside the game process.
     */
    private PlayTogetherFoatingViewHelper.RoomInfo roomInfo;
    private boolean serviceBound;

    private PlayTogetherProxy() {
        context = GameInitializer.getInstance().getContext();
    }

    public final static PlayTogetherProxy getInstance() {
        if (instance == null) {
            instance = new PlayTogetherProxy();
        }
        return instance;
    }

    /**
     * 显示邀约组队房间
     * @param roomInfo 房间信息
     */
    public void showRoom(PlayTogetherFoatingViewHelper.RoomInfo roomInfo) {
        // The room is stored before sending, so later dispatchNewMsg and handleRoomMessage calls
        // match against this room's groupId.
        this.roomInfo = roomInfo;
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", roomInfo);
        IPCReceiver.showPlayTogetherWindow(bundle);
    }

    /**
     * 接收邀请
     * @param msgInfo 消息
     */
    public void acceptInvite(MsgInfo msgInfo) {
        // The invite message becomes a RoomInfo listing the current user and the inviter. The
        // extra acceptInvite flag marks this request as an accepted invite rather than a plain
        // show.
        PlayTogetherFoatingViewHelper.RoomInfo roomInfo = buildRoomInfo(msgInfo);
        this.roomInfo = roomInfo;
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", roomInfo);
        bundle.putBoolean("acceptInvite", true);
        IPCReceiver.showPlayTogetherWindow(bundle);
    }

    /**
     * 分发一起玩相关消息到game进程
     * @param msgInfo 消息
     */
    public void dispatchNewMsg(MsgInfo msgInfo) {
        // When no room is held, only the game process tries
        // PlayTogetherFoatingViewHelper.loadRoomInfo. In any other process a null room means the
        // message is dropped below.
        if (roomInfo == null) {
            if (ProcessUtil.isGameProcess(context)) {
                TLog.i("PlayTogetherProxy", "room info is null");
                roomInfo = PlayTogetherFoatingViewHelper.getInstance().loadRoomInfo();
            }
        }
        final PlayTogetherFoatingViewHelper.RoomInfo roomInfo1 = roomInfo;
        // Only messages whose f_groupId equals the held room's groupId are forwarded. For example,
        // a message for group 1002 while room 1001 is held is logged and dropped.
        if (msgInfo == null || roomInfo1 == null || msgInfo.f_groupId != roomInfo1.groupId) {
            TLog.d("PlayTogetherProxy", "groupid does not match");
            return;
        }
        // 放到game进程中
        Bundle bundle = new Bundle();
        bundle.putSerializable("newMsg", msgInfo);
        IPCReceiver.showPlayTogetherWindow(bundle);
    }

    /**
     * 设置悬浮框显示状态
     * @param show 是否显示
     */
    public void setFloatingVisible(boolean show) {
        // Nothing is sent and nothing is bound unless the game process is already running, so this
        // call never starts that process.
        if (!ProcessUtil.isProcessRunning(context, ProcessUtil.getGameProcessName(context))) {
            // 需要先启动游戏进程
            TLog.w("PlayTogetherProxy", "game process not start");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("show", show);
        IPCReceiver.showPlayTogetherWindow(bundle);
        if (show) {
            TLog.i("PlayTogetherProxy", "start to bind to aidlremote service");
            Intent intent = new Intent(context, AIDLRemoteService.class);
            // BIND_AUTO_CREATE creates the remote service if it is not running and keeps it alive
            // while the binding lasts.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | 128);
        } else {
            // Unbinding is skipped when no connection callback has reported a bind. Any exception
            // from unbindService is logged, not thrown.
            try {
                if (serviceBound) {
                    context.unbindService(serviceConnection);
                }
            } catch (Exception e) {
                TLog.e("PlayTogetherProxy", "", e);
            }
        }
    }

    /**
     * 处理房间消息--维护房间信息
     * @param msgInfo 消息
     */
    public void handleRoomMessage(MsgInfo msgInfo) {
        if (msgInfo == null) {
            TLog.i("PlayTogetherProxy", "msg is null");
            return;
        }
        // An unparsable f_data body leaves data null and it is replaced by an empty object. The
        // type checks below still run, and every opt lookup falls back to its default.
        JSONObject data = null;
        try {
            data = new JSONObject(msgInfo.f_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null) {
            data = new JSONObject();
        }
        // Messages are handled only while a room is held and the message belongs to it. Unlike
        // dispatchNewMsg, no room is reloaded here.
        if (roomInfo == null || msgInfo.f_groupId != roomInfo.groupId) {
            // 不是当前房间消息
            TLog.i("PlayTogetherProxy", "not same room");
            return;
        }
        TLog.i("PlayTogetherProxy", "f_type:" + msgInfo.f_type);
        // Type 26 sets hasSponsorData from whether sponsorGameData is a non-empty string. An
        // absent key reads as an empty string and so gives false.
        if (msgInfo.f_type == 26) {
            if (!TextUtils.isEmpty(data.optString("sponsorGameData"))) {
                // 说明有房主的数据自定义
                hasSponsorData = true;
            } else {
                hasSponsorData = false;
            }
        } else if (msgInfo.f_type == 27) {
            // 不处理
        } else if (msgInfo.f_type == 29) {
            // 房间状态变化通知
            int status = data.optInt("status", -1);
            // Any status other than 1 clears roomStatusReady, including a missing field, which
            // reads as -1.
            if (status == 1) {
                roomStatusReady = true;
            } else {
                roomStatusReady = false;
            }
        } else if (msgInfo.f_type == 34) {
            // Every member whose f_roleId matches receives the new status text in
            // f_friendGroupCountStr. A missing roleId reads as -1 and matches only a member with
            // that role id.
            if (data.has("roleStatusDesc")) {
                long roleId = JsonUtils.getLong(data, "roleId", -1);
                String newTag = data.optString("roleStatusDesc");// 标签
                if (roomInfo.members != null) {
                    for (Contact member : roomInfo.members) {
                        if (member.f_roleId == roleId) {
                            // 更新标签
                            member.f_friendGroupCountStr = newTag;
                        }
                    }
                }
            }
        } else if (msgInfo.f_type == 50) {
            // 不处理
        } else if (msgInfo.f_type == 51) {
            // 退出一起玩房间
            quitRoom();
        } else if (msgInfo.f_type == 52 && data.has("userId")) {
            // 准备中
            long userId = JsonUtils.getLong(data, "userId");
            // Every member with the matching f_userId gets isPrepare stored in f_hostType, which
            // is 0 when the field is absent.
            int isPrepare = data.optInt("isPrepare", 0);// 是否准备
            if (roomInfo != null && roomInfo.members != null) {
                for (Contact member : roomInfo.members) {
                    if (member.f_userId == userId) {
                        // 设置准备状态
                        member.f_hostType = isPrepare;
                    }
                }
                TLog.i("PlayTogetherProxy", "member size:" + roomInfo.members.size());
                // For example, a room holding only the current user (size 1) is updated in memory
                // but not sent to the window again.
                if (roomInfo.members.size() >= 2) {
                    // 至少两个队员时刷新房间成员列表
                    showRoom(roomInfo);
                }
            } else {
                TLog.i("PlayTogetherProxy", "member is null");
            }
        }
    }

    /**
     * 判断是否自己
     * @param contact Contact
     * @return boolean
     */
    public static boolean isSelf(Contact contact) {
        // The comparison is on strings: the current user id from ViewUtils against the contact's
        // numeric f_userId turned into text. So user 123 matches only the id "123". A missing
        // current role is only logged and does not change the result.
        if (contact == null) {
            return false;
        }
        if (AccountMgr.getInstance().getCurrentRole() == null) {
            TLog.i("PlayTogetherProxy", "current role is null");
        }
        return TextUtils.equals(ViewUtils.getCurrentUserId(), "" + contact.f_userId);
    }

    /**
     * 退出一起玩房间
     */
    public void quitRoom() {
        // Only signals the game process. The roomInfo held here is left unchanged.
        Bundle bundle = new Bundle();
        bundle.putBoolean("quitRoom", true);
        IPCReceiver.showPlayTogetherWindow(bundle);
    }

    /**
     * 构建房间信息
     * @param msgInfo 消息
     * @return RoomInfo
     */
    private static PlayTogetherFoatingViewHelper.RoomInfo buildRoomInfo(MsgInfo msgInfo) {
        // Every field starts as an empty string or zero, so a message without link data or without
        // a param object still yields a RoomInfo, with groupId 0 and an empty name.
        String sponsorName = "";
        String desc = "";
        String sponsorAvatar = "";
        int sponsorSex = 0;
        long groupId = 0;
        long sponsorRoleId = 0;// 房主角色id
        JSONObject param = null;
        JSONObject linkInfo = ChatUtil.parseMsgLinkInfo(msgInfo);
        if (linkInfo != null) {
            param = linkInfo.optJSONObject("param");
        }
        if (linkInfo != null) {
            groupId = JsonUtils.getLong(param, "groupId");
            if (param != null) {
                sponsorName = param.optString("nickname");
                desc = param.optString("greet");
                sponsorAvatar = param.optString("avatar");
                sponsorSex = param.optInt("sex");
                sponsorRoleId = JsonUtils.getLong(param, "roleId");
            }
        }

        PlayTogetherFoatingViewHelper.RoomInfo roomInfo = new PlayTogetherFoatingViewHelper.RoomInfo();
        roomInfo.groupId = groupId;
        roomInfo.name = sponsorName;
        // The current user is added first, and only when a current role exists, then the inviter.
        // The list therefore holds one or two entries.
        roomInfo.members = new ArrayList<>();
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            roomInfo.roleId = role.f_roleId;
            Contact owner = new Contact();
            // The owner entry carries the account's userId parsed to a long plus the current role
            // id.
            owner.f_userId = NumberParser.parseLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
            owner.f_roleId = roomInfo.roleId;
            roomInfo.members.add(owner);
        }

        // The inviter entry takes name, avatar, sex and role id from the link param, and its
        // f_userId keeps its default.
        Contact contact = new Contact();
        contact.f_userName = sponsorName;
        contact.f_userIcon = sponsorAvatar;
        contact.f_userSex = sponsorSex;
        contact.f_roleId = sponsorRoleId;// 邀请者角色id
        // 保存邀请者信息
        roomInfo.members.add(contact);
        // desc, read from greet, appears only in this log line and is not stored in the RoomInfo.
        TLog.e("PlayTogetherProxy", "onAcceptPlay contact is null:" + (contact == null) + ", roleId:" + roomInfo.roleId + ", groupId:" + groupId + ", name:" + sponsorName + ", desc:" + desc);
        return roomInfo;
    }
}
