/*
 * Builds the request that fetches comments on an info item or on a comment. The constructor fills
 * one parameter map with the game id, the user id from the app's own contact, the comment id and
 * the info id. getRequestParams returns that map, and onResult ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取资讯或评论的评论
 */
public class InfoCommentsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public InfoCommentsScene(long infoId, long commentId) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();

        // Here the fallbacks are 0 instead of -1: a missing current game sends game id 0, and a
        // missing self contact sends user id 0L.
        params.put("gameId", game != null ? game.f_gameId : 0);
        params.put("userId", appContact != null ? appContact.f_userId : 0L);
        // The comment id and info id are passed through as given; the constructor does no checks
        // or choice between them.
        params.put("commentId", commentId);
        params.put("iInfoId", infoId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/infocomments";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errorCode, int errorType, String errorMsg, JSONObject responseData) {
        return 0;
    }
}
