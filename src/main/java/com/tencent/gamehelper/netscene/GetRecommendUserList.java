/*
 * Requests recommended users for a game from /near/getrecommnduserlist, identifying the caller
 * from local contact data. The class carries @WorkerThread, and its constructor reads the contact
 * and account managers while it builds the request.
 */
package com.tencent.gamehelper.netscene;

import android.support.annotation.WorkerThread;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@WorkerThread
public class GetRecommendUserList extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetRecommendUserList(int gameId) {
        params = new HashMap<>();
        params.put("gameId", gameId);
        AppContact myselfContact = AppContactManager.getInstance().getMySelfContact();
        // Without a cached own contact, only the account's user id is sent and sex is left out.
        // With one, both the contact's user id and sex are sent.
        if (myselfContact == null) {
            params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        } else {
            params.put("userId", myselfContact.f_userId);
            params.put("sex", myselfContact.f_sex);
        }
    }

    @Override
    protected String getCommandPath() {
        return "/near/getrecommnduserlist";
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
