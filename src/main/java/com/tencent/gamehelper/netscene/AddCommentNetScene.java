/*
 * Sends a new moment comment to the server and, on success, merges it into the locally held feed
 * item. The constructor fills the request map. onResult reads the same map back, attaches the
 * comment id from the response, saves the item through FeedStorage and posts
 * ON_STG_FEED_COMMENT_ADD with the feed and the comment. A nonzero code or subcode only shows the
 * server message as a toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentNetScene extends BaseNetScene {
    /**
     * Serves both as the request payload and as the state onResult reads back, so a key renamed
     * here must also be renamed in onResult.
     */
    protected Map<String, Object> params = new HashMap<String, Object>();
    public AddCommentNetScene(CommentItem comment, long gameId, long momentId) {
        params.put("comment", comment);
        params.put("roleId", comment.roleId);
        // The comment's own commentId is sent under replyCommentId, while the id of the new
        // comment is read from the response.
        params.put("replyCommentId", comment.commentId);
        params.put("links", comment.links);
        params.put("text", comment.text);
        params.put("gameId", gameId);
        params.put("momentId", momentId);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/addcomment";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {

        if(errCode==0 && errSubcode==0) {
            long momentId = (long)params.get("momentId");

            FeedItem item = FeedManager.getInstance().getItemById(momentId);
            CommentItem comment = (CommentItem)params.get("comment");
            if(item!=null && comment!=null) {

                try {
                    // A response without a data object throws JSONException, which is only
                    // printed, so neither storage nor listeners are updated.
                    JSONObject json = data.getJSONObject("data");
                    long commentId = JsonUtils.getLong(json, "commentId");
                    item.addComment(commentId, comment);
                    FeedStorage.getInstance().addOrUpdate(item, false);

                    Map<String, Object> options = new HashMap<String, Object>();
                    options.put("feed", item);
                    options.put("comment", comment);

                    EventManager.getInstance().post(EventId.ON_STG_FEED_COMMENT_ADD, options);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            TGTToast.showToast("" + errMsg);
        }

        return 0;
    }
}
