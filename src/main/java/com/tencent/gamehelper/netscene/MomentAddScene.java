/*
 * Posts a new moment, then on success queues a FeedDetailNetScene for the returned moment id so
 * its detail is fetched at once. The constructor puts each argument under the request key beside
 * it, and onResult reads gameId, userId and roleId back out of the same map.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentAddScene extends BaseNetScene {
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public MomentAddScene(String userId, int gameId, long roleId, int secret, int msgType, String images, String heroId, String battleId, int showBattle, long[] mentionUsers, ArrayList<Long> atUserList) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("secret", secret);
        params.put("type", msgType);
        params.put("text", images);
        params.put("content", heroId);
        params.put("links", battleId);
        params.put("forwardId", showBattle);
        JSONArray jsonArray = new JSONArray();
        // mentionUsers must not be null; each id becomes a JSON number, e.g. {11, 22} is sent
        // under cleIds as "[11,22]", and an empty array as "[]".
        for (long mentionId : mentionUsers) {
            jsonArray.put(mentionId);
        }
        // A null or empty list leaves atUserList out of the request; otherwise the ids are
        // comma-joined, e.g. [5, 7, 9] gives "5,7,9".
        if (atUserList != null && atUserList.size() > 0){
            String atUser = "" + atUserList.get(0);
            for (int i = 1; i < atUserList.size(); i ++){
                atUser +=("," + atUserList.get(i));
            }
            params.put("atUserList", atUser);
        }
        params.put("cleIds", jsonArray.toString());
    }

    @Override
    protected String getCommandPath() {
        return "/moment/add";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int status, int resultCode, String resultMsg, JSONObject dataObj) {
        if (status == 0 && resultCode == 0) {
            try {
                JSONObject json = dataObj.getJSONObject("data");
                long id = JsonUtils.getLong(json,"momentId");
                // A momentId of 0 counts as no moment, so no detail request is queued.
                if (id != 0){
                    // These casts depend on the constructor's boxed types (int gameId as Integer,
                    // long roleId as Long, userId as a String parsed to long); changing a
                    // constructor parameter type makes them throw ClassCastException.
                    FeedDetailNetScene scene = new FeedDetailNetScene(
                            (Integer)params.get("gameId"),
                            JsonUtils.parseLong((String)params.get("userId")),
                            (Long)params.get("roleId"),
                            id, true, true);
                    NetSceneQueue.getInstance().send(scene);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
