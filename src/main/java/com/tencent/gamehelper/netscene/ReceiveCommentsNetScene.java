/*
 * Requests one page of the comments the current user has received in the current game; onResult
 * does nothing with the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//获取收到的评论信息
public class ReceiveCommentsNetScene extends BaseNetScene {
    private Map<String, Object> params;

    public ReceiveCommentsNetScene(int page) {
        params = new HashMap<String, Object>();
        AppContact selfCnt = AppContactManager.getInstance().getMySelfContact();
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();

        // A missing current game or self contact falls back to 0, so the request still goes out
        // with gameId 0 or userId 0.
        int gameId = 0;
        if (null != currentGame){
            gameId = currentGame.f_gameId;
        }

        long selfUserId = 0L;
        if (null != selfCnt) {
            selfUserId = selfCnt.f_userId;
        }

        params.put("gameId", gameId);
        params.put("userId", selfUserId);
        // The page number is passed through unchanged.
        params.put("page", page);
    }

    @Override
    protected String getCommandPath() {
        return "/user/receivecomments";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject jsonObj) {
        return 0;
    }
}
