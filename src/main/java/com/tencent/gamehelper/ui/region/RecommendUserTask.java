/*
 * Fetches one recommended user for the current game and passes the parsed result to a listener.
 * requestRecommendUser builds a GetRecommendUserList scene with the current game id, attaches a
 * callback and then queues the scene on NetSceneQueue. The callback turns the response's "data"
 * object into a RecommendResult. On any failure it reports nothing.
 */
package com.tencent.gamehelper.ui.region;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.GetRecommendUserList;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;

import org.json.JSONObject;

public class RecommendUserTask {

    /**
     * Called only with a fully built result; errors and empty responses never reach it.
     */
    interface OnRecommendListener {
        void onRecommend(RecommendResult result);
    }

    /**
     * May be null, so the callback checks it before use.
     */
    private final OnRecommendListener listener;

    public RecommendUserTask(OnRecommendListener listener) {
        this.listener = listener;
    }

    public void requestRecommendUser() {
        GetRecommendUserList netScene = new GetRecommendUserList(AccountMgr.getInstance().getCurrentGameId());
        netScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int errorCode, String errorMsg, JSONObject jsonObj, Object extraData) {
                // The transport result and the server error code must both be 0, and the body must
                // be present.
                if (result == 0 && errorCode == 0 && jsonObj != null) {
                    JSONObject dataJson = jsonObj.optJSONObject("data");
                    if (dataJson != null) {
                        RecommendResult r = new RecommendResult();
                        r.user = Contact.parseFromRecommendUser(dataJson);
                        r.distance = dataJson.optString("distance");
                        // optInt gives 0 for a missing key, and RegionMapActivity reads a nextTime
                        // of 0 as "stop polling".
                        r.nextTime = dataJson.optInt("nextTime");
                        r.countDown = dataJson.optInt("countDown");
                        if (listener != null) {
                            listener.onRecommend(r);
                        }
                    }
                }
            }
        });
        NetSceneQueue.getInstance().send(netScene);
    }

    /**
     * user and distance are package-private, while nextTime (seconds until the next request) and
     * countDown are public.
     */
    public static class RecommendResult {
        Contact user;
        String distance;
        public int nextTime;
        public int countDown;
    }
}
