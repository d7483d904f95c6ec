/*
 * Pulls all offline messages for the logged-in user and routes them by kind. onResult splits the
 * reply into official-account messages (with accountId) and friend messages (with c2c), dropping
 * entries with neither. Friend messages go to ChatMessageNetScene.dispatchMessages, while
 * handleMessages stores the official ones, marks their server ids as read through
 * MarkMessageReadScene and prunes stored type 40 messages.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉离线消息
 */
public class OfflineMessageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    @Override
    protected String getCommandPath() {
        return "/game/offlinemessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Read on each call rather than in a constructor, so userId and token reflect the account
        // at the moment the request parameters are built.
        AccountMgr.PlatformAccountInfo accountProfile = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", accountProfile.userId);
        params.put("token", accountProfile.token);
        return params;
    }

    @Override
    protected int onResult(int status, int resultCode, String resultMsg, JSONObject dataObj) {
        if (status == 0 && resultCode == 0) {
            JSONArray jsonArray = dataObj.optJSONArray("data");
            if (jsonArray != null) {
                //只给官方帐号使用
                JSONArray accountMessages = new JSONArray();
                //游戏好友消息
                JSONArray userMessages = new JSONArray();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject msgObject = jsonArray.optJSONObject(i);
                    if (msgObject != null) {
                        // accountId is checked first, so an entry carrying both keys is treated as
                        // an official message.
                        if (msgObject.has("accountId")) {
                            accountMessages.put(msgObject);
                        }
                        //游戏好友消息
                        else if (msgObject.has("c2c")) {
                            userMessages.put(msgObject);
                        }
                    }
                }
                if (accountMessages.length() > 0) {
                    handleMessages(accountMessages);
                }
                if (userMessages.length() > 0) {
                    // 处理好友的离线消息
                    ChatMessageNetScene scene = new ChatMessageNetScene();
                    scene.dispatchMessages(false, userMessages, true, 0);
                }
            }
        }
        return 0;
    }

    private void handleMessages(JSONArray msgs) {
        List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
        //提醒类消息
        List<MsgInfo> toClientMsgInfos = new ArrayList<MsgInfo>();
        //类型40的消息
        List<MsgInfo> offLineMsgList = new ArrayList<>();
        for (int i = 0; i < msgs.length(); ++i) {
            try {
                JSONObject item = msgs.optJSONObject(i);
                if (item == null){
                    continue;
                }
                if (!item.has("accountId")) {
                    continue;
                }
                MsgInfo msgInfo = ChatMsgHelper.parseOfficialMsgInfo(item);
                if (msgInfo == null){
                    continue;
                }
                // Type 40 is collected before the remind and duplicate checks, so such messages
                // are considered for pruning even when they are not stored.
                if (msgInfo.f_type == 40){
                    offLineMsgList.add(msgInfo);
                }
                // The game id is taken from each message itself, 0 when absent, because the
                // request names no game.
                boolean isRemindMsg = ChatUtil.dispatchRemindEvent(msgInfo, item, item.optInt("gameId"));
                // Remind messages are never stored, but their ids still go into the read list.
                if (isRemindMsg){
                    toClientMsgInfos.add(msgInfo);
                    continue;
                }
                if (MsgStorage.getInstance().exist(msgInfo)) {
                    continue;
                }
                boolean dispatched = false;
                // An official message is kept only with an existing self contact and a locally
                // known account, whose icon and name are copied onto it.
                if (AppContactManager.getInstance().getMySelfContact() != null) {
                    OfficialAccountsItem item2 = OfficialAccountManager.getInstance().getOfficialAccountById(msgInfo.f_fromRoleId);
                    if (item2 != null) {
                        msgInfo.f_fromUserIcon = item2.f_icon;
                        msgInfo.f_fromRoleName = item2.f_name;
                        dispatched = true;
                    }
                }
                if (dispatched) {
                    msgInfos.add(msgInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuilder messagesIds = new StringBuilder();
        if (msgInfos.size() > 0) {
            // 类型6且msgType为2的消息不入库
            List<MsgInfo> list = new ArrayList<>();
            // Messages with f_type 6 and f_msgType 2 are left out of storage but still appear in
            // the read-id list, which is built from msgInfos.
            for (MsgInfo info : msgInfos) {
                if (info.f_type == 6 && info.f_msgType == 2) {
                } else {
                    list.add(info);
                }
            }
            MsgStorage.getInstance().addOrUpdateList(list);
            // Ids are joined with "|" and no trailing separator, e.g. svrIds 7 and 8 give "7|8".
            for (int i = 0; i < msgInfos.size(); ++i) {
                messagesIds.append(msgInfos.get(i).f_svrId);
                if (i < msgInfos.size() - 1) {
                    messagesIds.append("|");
                }
            }
        }
        if (toClientMsgInfos.size() > 0) {
            // A separator is added only when stored ids come first, so remind id 9 after "7|8"
            // gives "7|8|9", and on its own just "9".
            if (messagesIds.length() > 0) {
                messagesIds.append("|");
            }
            for (int i = 0; i < toClientMsgInfos.size(); ++i) {
                messagesIds.append(toClientMsgInfos.get(i).f_svrId);
                if (i < toClientMsgInfos.size() - 1) {
                    messagesIds.append("|");
                }
            }
            MarkMessageReadScene scene = new MarkMessageReadScene(messagesIds.toString());
            NetSceneQueue.getInstance().send(scene);
        }
        // 标记消息已读
        if (messagesIds.length() > 0) {
            MarkMessageReadScene scene = new MarkMessageReadScene(messagesIds.toString());
            NetSceneQueue.getInstance().send(scene);
        }
        // 删除非本地合并的类型40消息
        if (offLineMsgList.size() > 1) {
            List<MsgInfo> clearInfoList = new ArrayList<>();
            for (MsgInfo info : offLineMsgList) {
                JSONObject jsonObject = ChatUtil.parseMsgLinkInfo(info);
                if (!jsonObject.optBoolean("isLocalCombineMsg")) {
                    clearInfoList.add(info);
                }
            }
            if (clearInfoList.size() > 0) {
                MsgStorage.getInstance().delList(clearInfoList, false);
            }
        }
    }
}
