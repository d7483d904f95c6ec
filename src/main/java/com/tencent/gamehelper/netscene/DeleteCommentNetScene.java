/*
 * Deletes a comment on the server and then removes it from the cached feed item. The moment id is
 * held in a field rather than in the request map, so it is not sent, but it is still available to
 * look up the FeedItem once the server confirms. On success the item is saved through FeedStorage
 * and ON_STG_FEED_COMMENT_DEL is posted with the feed and the comment id. On failure the server
 * message is toasted.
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

public class DeleteCommentNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();
    private long momentId;

    public DeleteCommentNetScene(int gameId, long userId, long momentId, long commentId) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("commentId", commentId);
        this.momentId = momentId;
    }

    @Override
    protected String getCommandPath() {
        return "/moment/delcomment";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {

        if(errCode==0 && errSubcode==0) {
            FeedItem item = FeedManager.getInstance().getItemById(momentId);
            // If FeedManager no longer holds the moment, the deletion succeeds remotely but
            // nothing local is updated or posted.
            if(item!=null) {
                long commentId = (long)params.get("commentId");
                item.deleteComment(commentId);
                FeedStorage.getInstance().addOrUpdate(item, false);

                Map<String, Object> options = new HashMap<String, Object>();
                options.put("feed", item);
                options.put("commentId", commentId);

                EventManager.getInstance().post(EventId.ON_STG_FEED_COMMENT_DEL, options);
            }
        } else {
            TGTToast.showToast("" + errMsg);
        }

        return 0;
    }
}
