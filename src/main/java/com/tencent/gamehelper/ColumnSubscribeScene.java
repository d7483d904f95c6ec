/*
 * Sends a subscribe or unsubscribe request for one column of the current game. When the server
 * reports success, it updates that column's cached subscription flag through ColumnInfoStorage.
 */
package com.tencent.gamehelper;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.storage.ColumnInfoStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ColumnSubscribeScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();
    private ColumnInfo columnInfo;
    private int subscribeType; //订阅类型，1表示订阅，0表示取消订阅

    public ColumnSubscribeScene(ColumnInfo columnInfo, int subscribeType) {
        // gameId is read from the current game when the scene is built, so switching games
        // afterwards does not change this request.
        params.put("gameId", AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        params.put("columnId", columnInfo.f_columnId);
        params.put("type", subscribeType);

        this.columnInfo = columnInfo;
        this.subscribeType = subscribeType;
    }

    @Override
    protected String getCommandPath() {
        return "/game/subinfocolumn";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int subErrCode, String message, JSONObject data) {
        // On any error nothing is cached, so the local flag keeps its old value.
        if(errCode == 0 && subErrCode == 0){
            // The ColumnInfo passed in is changed in place, so the caller's object also sees the
            // new flag; a type other than 0 or 1 changes nothing.
            if(subscribeType == 0){
                //取消订阅，更新缓存中该栏目的订阅状态
                columnInfo.f_isSubscribed = false;
                ColumnInfoStorage.getInstance().addOrUpdate(columnInfo);

            }else if(subscribeType == 1){
                columnInfo.f_isSubscribed = true;
                ColumnInfoStorage.getInstance().addOrUpdate(columnInfo);
            }
        }
        // Returns 0 whatever the outcome.
        return 0;
    }
}
