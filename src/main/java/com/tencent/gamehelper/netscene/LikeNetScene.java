/*
 * Sends a like change for a moment and applies the same change to the cached FeedItem once the
 * server accepts it. The request map carries the ids and the type, while userName is kept in a
 * field for the local update only. On success the item is passed through addOrRemoveLike, saved
 * via FeedStorage and announced with ON_STG_FEED_LIKE_MOD. Failures toast the server message.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LikeNetScene extends BaseNetScene {
    protected Map<String, Object> params = new HashMap<String, Object>();
    private String userName;

    public LikeNetScene(int gameId, long userId, String userName, long roleId, long momentId, int type) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("momentId", momentId);
        params.put("type", type);
        this.userName = userName;
    }

    @Override
    protected String getCommandPath() {
        return "/moment/like";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {

        if(errCode==0 && errSubcode==0) {

            long roleId = (long)params.get("roleId");
            // userId goes through its string form and JsonUtils.toLong, rather than the direct
            // unboxing cast used for roleId and momentId.
            long userId = JsonUtils.toLong(String.valueOf(params.get("userId")));

            long momentId = (long)params.get("momentId");

            FeedItem item = FeedManager.getInstance().getItemById(momentId);
            if(item!=null) {
                // type is unboxed from the Integer the constructor stored and passed on unchanged.
                item.addOrRemoveLike((int)params.get("type"), userId, roleId,userName);
                FeedStorage.getInstance().addOrUpdate(item, false);
                EventManager.getInstance().post(EventId.ON_STG_FEED_LIKE_MOD, item);
            }
        } else {
            TGTToast.showToast("" + errMsg);
        }

        return 0;
    }
}
