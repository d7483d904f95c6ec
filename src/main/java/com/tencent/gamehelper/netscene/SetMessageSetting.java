/*
 * Changes message settings for a conversation through /game/setmessage. The constructor stores the
 * values, and getRequestParams builds a new map from them on each call. A value of -1 for shield,
 * notify or mute means that key is left out.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetMessageSetting extends BaseNetScene {
    private int gameId = 0; //游戏id
    private long roleId = 0; //屏蔽者角色id
    /**
     * Sent as friendRoleId when type is friend, as groupId when type is group, and not at all for
     * any other type.
     */
    private long friendOrGroupId = -1; //联系人id或群id
    private String type = null;
    private int shield = -1; //是否群发屏蔽
    private int notify = -1; //是否朋友圈提醒
    private int mute = -1; //当前会话是否免打扰

    public SetMessageSetting(int gameId, long roleId, long friendOrGroupId, int shield,
                             int notify, int mute, String type) {
        this.gameId = gameId;
        this.roleId = roleId;
        this.friendOrGroupId = friendOrGroupId;
        this.type = type;
        this.shield = shield;
        this.notify = notify;
        this.mute = mute;
    }

    @Override
    protected String getCommandPath() {
        return "/game/setmessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("type", type);
        // Example: shield 1, notify -1, mute 0 and type group sends gameId, roleId, type, shield
        // 1, groupId and mute 0.
        if (shield != -1) {
            params.put("shield", shield);
        }
        if (notify != -1) {
            params.put("notify", notify);
        }
        if ("friend".equals(type)) {
            params.put("friendRoleId", friendOrGroupId);
        } else if ("group".equals(type)) {
            params.put("groupId", friendOrGroupId);
        }
        if (mute != -1) {
            params.put("mute", mute);
        }
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
