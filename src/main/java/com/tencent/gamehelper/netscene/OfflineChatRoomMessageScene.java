/*
 * Pulls offline messages for one chat room group, starting after the highest message id already
 * stored for the chosen side, and saves those not yet stored. The constructor picks that id,
 * clears the group's offline-message flag and notes the start time; onResult logs the elapsed
 * time, then parses, filters and batch-saves the messages.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉聊天室离线消息
 */
public class OfflineChatRoomMessageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();
    private long startTime;

    public OfflineChatRoomMessageScene(long groupId, int type) {
        // Type 0 uses the guest-side maximum and type 1 the host-side one; any other type sends
        // maxMessageId 0.
        long maxMsgId = 0L;
        if (type == 0) {
            maxMsgId = MsgStorage.getInstance().getGroupMaxMsgIdWithGuest(groupId);
        } else if (type == 1) {
            maxMsgId = MsgStorage.getInstance().getGroupMaxMsgIdWithHost(groupId);
        }
        params.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        params.put("groupId", groupId);
        params.put("maxMessageId", maxMsgId);
        params.put("type", type);
        // The flag is reset to false as soon as the scene is built, before any reply arrives.
        GlobalPrefs.getInstance().putBoolean2("CHATROOM_OFFLINE_MESSAGE_" + groupId, false);
        startTime = System.currentTimeMillis();
    }

    public OfflineChatRoomMessageScene(long groupId) {
        this(groupId, 0);
    }

    @Override
    protected String getCommandPath() {
        return "/game/groupmessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int status, int resultCode, String resultMsg, JSONObject dataObj) {
        DebugLog.d("test", "OfflineChatRoomMessage 网络耗时：" + (System.currentTimeMillis() - startTime) + "ms");
        if (status == 0 && resultCode == 0) {
            List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
            JSONArray jsonArray = dataObj.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        JSONObject msg = jsonArray.getJSONObject(i);
                        if (msg != null) {
                            int highVer = msg.optInt("highVer");
                            // A message with a positive highVer is skipped once the client's
                            // version code reaches it, e.g. highVer 500 is dropped on a client at
                            // 520 and kept at 480; highVer 0 or absent always keeps it.
                            if (highVer > 0 && DeviceInfo.getInstance().getVersionCode() >= highVer) {
                                continue;
                            }
                        }
                        MsgInfo info = ChatMsgHelper.parseMsgInfo(msg);
                        // Messages already in MsgStorage are dropped so a repeated pull does not
                        // add them again.
                        if (info != null && !MsgStorage.getInstance().exist(info)) {
                            msgInfos.add(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (msgInfos.size() > 0) {
                    MsgStorage.getInstance().addOrUpdateList(msgInfos);
                }
            }
        }
        return 0;
    }
}
