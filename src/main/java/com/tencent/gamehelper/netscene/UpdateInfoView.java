/*
 * Reports a view of one news item to /game/updateinfoview, tagged with the current game. onResult
 * ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateInfoView extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public UpdateInfoView(long columnId) {
        // The constructor's columnId argument is sent under the key iInfoId.
        params.put("iInfoId", columnId);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to gameId 0 when no current game is set.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
    }

    @Override
    protected String getCommandPath() {
        return "/game/updateinfoview";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
