/*
 * Requests the unread moment message list. It combines the caller's type and times with the
 * current game and account, which are read from AccountMgr when the scene is built. onResult
 * ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnreadMsgListNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * 获取朋友圈未读消息列表
     */
    public UnreadMsgListNetScene(int type, long fromTime, long lastReadTime) {
        params.put("type", type);
        params.put("fromTime", fromTime);
        params.put("lastReadTime", lastReadTime);

        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Missing game or account info falls back to 0 instead of throwing, unlike the scenes that
        // read userId without a check.
        params.put("gameId", (game!=null ? game.f_gameId : 0));
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();

        params.put("userId", (info!=null ? info.userId : Integer.valueOf(0)));
    }

    @Override
    protected String getCommandPath() {
        return "/moment/unreadmsglist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {
        return 0;
    }
}
