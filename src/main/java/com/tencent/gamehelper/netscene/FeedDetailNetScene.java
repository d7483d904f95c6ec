/*
 * Fetches the full detail of one moment, rebuilds it as a FeedItem, saves it and announces it.
 * FeedItem.initFromJson parses the response's data object, and refreshDisplayData is applied with
 * the MomentConfig.getDisLikeNum and getDisCommentNum values. The item is then stored and posted
 * as ON_STG_FEED_ITEM_ADD when isNewFeed is set, or as ON_STG_FEED_ITEM_MOD otherwise.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedDetailNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();
    private boolean isNewFeed;
    private boolean silentOnError;

    public FeedDetailNetScene(int gameId, long userId, long roleId, long momentId, boolean isNewFeed, boolean silentOnError) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("momentId", momentId);
        this.isNewFeed = isNewFeed;
        this.silentOnError = silentOnError;
    }

    /**
     * Sets both flags to false, so the result is posted as a modification and errors follow the
     * toast rule in onResult.
     */
    public FeedDetailNetScene(int gameId, long userId, long roleId, long momentId) {
        this(gameId, userId, roleId, momentId, false, false);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/detail";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {

        if(errCode==0 && errSubcode==0) {

            try {
                // A missing data object throws JSONException, which is only printed, so nothing is
                // stored or posted.
                JSONObject json = data.getJSONObject("data");

                FeedItem item = FeedItem.initFromJson(json);
                item.refreshDisplayData(MomentConfig.getDisLikeNum(), MomentConfig.getDisCommentNum());
                FeedStorage.getInstance().addOrUpdate(item,false);
                if(isNewFeed) {
                    EventManager.getInstance().post(EventId.ON_STG_FEED_ITEM_ADD, item);
                } else {
                    EventManager.getInstance().post(EventId.ON_STG_FEED_ITEM_MOD, item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(silentOnError || errCode != 1 || errSubcode != -31007){
            TGTToast.showToast("" + errMsg);
        }

        return 0;
    }
}
