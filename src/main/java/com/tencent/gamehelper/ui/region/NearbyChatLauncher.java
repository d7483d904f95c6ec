/*
 * Opens the nearby-players chat room that a chat message's link data points to. The message's link
 * JSON must hold a "param" object with a positive groupId, and the current game's main role
 * supplies the role id for NearByBattleChatFragment.enterRoom.
 */
package com.tencent.gamehelper.ui.region;

import android.content.Context;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 启动附近玩伴聊天
 */

public class NearbyChatLauncher {
    /**
     * Any missing piece ends the call silently with nothing opened: a null context or message,
     * unparsable link data, no param object, or a groupId of zero or below.
     */
    public static void launchChat(Context context, MsgInfo msgInfo) {
        if (context == null || msgInfo == null) {
            return;
        }
        JSONObject data = ChatUtil.parseMsgLinkInfo(msgInfo);
        if (data == null) {
            return;
        }
        JSONObject param = data.optJSONObject("param");
        if (param == null) {
            return;
        }
        long groupId = JsonUtils.getLong(param, "groupId");
        if (groupId <= 0) {
            return;
        }
        // 使用当前游戏的主角色进入附近玩伴聊天
        long roleId = 0;
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the lookup uses game id 0, and if no main role is found roleId
        // stays 0 while the room is still entered.
        Role role = RoleManager.getInstance().getMainRoleByGameId(currentGame != null ? currentGame.f_gameId : 0);
        if (role != null) {
            roleId = role.f_roleId;
        }
        // The room is entered with the groupId that was checked above.
        NearByBattleChatFragment.enterRoom(context, roleId, groupId, (NetSceneCallback) null);
    }
}
