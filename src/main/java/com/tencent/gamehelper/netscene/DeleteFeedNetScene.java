/*
 * Deletes a moment on the server. Once both codes are zero, it removes the matching cached
 * FeedItem from FeedStorage and posts ON_STG_FEED_ITEM_DEL with the item itself as the payload.
 * Failures only toast the server message.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteFeedNetScene extends BaseNetScene {
    protected Map<String, Object> params = new HashMap<String, Object>();
    
    public DeleteFeedNetScene(int gameId, long userId, long momentId) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("momentId", momentId);
    }
    @Override
    protected String getCommandPath() {
        return "/moment/del";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {

        if(errCode==0 && errSubcode==0) {
            // momentId is read back from the request map, so it must stay a Long there for this
            // unboxing cast to succeed.
            long momentId = (long)params.get("momentId");
            FeedItem item = FeedManager.getInstance().getItemById(momentId);
            // If the item is absent from FeedManager, there is no storage change and no event,
            // even though the server deleted the moment.
            if(item!=null) {
                FeedStorage.getInstance().del(item, false);

                //通知ui更新
                EventManager.getInstance().post(EventId.ON_STG_FEED_ITEM_DEL, item);
            }
        } else {
            TGTToast.showToast("" + errMsg);
        }

        return 0;
    }
}
