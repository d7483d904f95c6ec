package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

/**
 * Adds a comment to a feed of a circle.
 */
public class CircleCommentScene extends AddCommentNetScene {
    public CircleCommentScene(CommentItem comment, long gameId, long momentId, long circleId) {
        super(comment, gameId, momentId);
        params.put("circleId", circleId);
    }

    @Override
    protected String getCommandPath() {
        return "/circle/addcomment";
    }
}
