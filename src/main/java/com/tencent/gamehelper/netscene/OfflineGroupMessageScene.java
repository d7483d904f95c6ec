/*
 * Pulls offline group messages for one game and stores the new ones. The request carries the
 * caller's current maximum message id plus the stored offline maximum for the game; saveMessages
 * treats entries with an accountId as official-account messages and the rest as ordinary chat
 * messages, skipping version-gated, unparsable and already stored entries, and writes most of the
 * rest in one batch at the end.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.device.DeviceInfo;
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

public class OfflineGroupMessageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Passed to ChatUtil.dispatchRemindEvent for official messages.
     */
    private int gameId;

    public OfflineGroupMessageScene(int gameId, long curMaxMsgId) {
        params.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        params.put("gameId", gameId);
        params.put("maxMessageId", curMaxMsgId);
        // The offline maximum is read from storage at construction, unlike maxMessageId, which the
        // caller supplies.
        params.put("maxOffMessageId", MsgStorage.getInstance().getGameOffMaxMsgId(gameId));
        this.gameId = gameId;
    }

    @Override
    protected String getCommandPath() {
        return "/game/offlinegroupmessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int status, int resultCode, String resultMsg, JSONObject dataObj) {
        if (status == 0 && resultCode == 0) {
            JSONArray jsonArray = dataObj.optJSONArray("data");
            if (jsonArray != null) {
                saveMessages(jsonArray);
            }
        }

        return 0;
    }

    private void saveMessages(JSONArray msgs) {
        List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
        for (int i = 0; i < msgs.length(); ++i) {
            try {
                JSONObject msg = msgs.getJSONObject(i);
                if (msg == null) {
                    continue;
                }
                int highVer = msg.optInt("highVer");
                // An entry is skipped when highVer is positive and the client's version code is at
                // least highVer.
                if (highVer > 0 && DeviceInfo.getInstance().getVersionCode() >= highVer) {
                    continue;
                }
                if (msg.has("accountId")) {
                    MsgInfo info = ChatMsgHelper.parseOfficialMsgInfo(msg);
                    if (info == null) {
                        continue;
                    }
                    // Entries that dispatchRemindEvent handles end here and are never stored.
                    if (ChatUtil.dispatchRemindEvent(info, msg, gameId)) {
                        continue;
                    }
                    if (MsgStorage.getInstance().exist(info)) {
                        continue;
                    }
                    boolean dispatched = false;
                    // An official message is kept only when the user's own contact exists and the
                    // sending account is known locally; its icon and name are then copied from
                    // that account, otherwise it is dropped.
                    if (AppContactManager.getInstance().getMySelfContact() != null) {
                        OfficialAccountsItem item = OfficialAccountManager.getInstance().getOfficialAccountById(info.f_fromRoleId);
                        if (item != null) {
                            info.f_fromUserIcon = item.f_icon;
                            info.f_fromRoleName = item.f_name;
                            dispatched = true;
                        }
                    }
                    if (dispatched) {
                        msgInfos.add(info);
                    }
                } else {
                   MsgInfo info = ChatMsgHelper.parseMsgInfo(msg);
                    if (info == null) {
                        continue;
                    }
                    if (MsgStorage.getInstance().exist(info)) {
                        continue;
                    }
                    // 类型3和15单独写入，不随列表批量写入
                    if (info.f_type == 3 || info.f_type == 15) {
                        MsgStorage.getInstance().addOrUpdate(info);
                    } else {
                        msgInfos.add(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The batch write runs once after the loop and is skipped when nothing was collected.
        if (msgInfos.size() > 0){
            MsgStorage.getInstance().addOrUpdateList(msgInfos);
        }
    }
}
