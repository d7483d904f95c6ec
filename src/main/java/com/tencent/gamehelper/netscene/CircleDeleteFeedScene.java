package com.tencent.gamehelper.netscene;

/**
 * Deletes a feed of a circle, as its admin or as its author.
 */
public class CircleDeleteFeedScene extends DeleteFeedNetScene {
    public CircleDeleteFeedScene(boolean isAdmin, int gameId, long userId, long momentId, long circleId) {
        super(gameId, userId, momentId);
        params.put("isAdmin", isAdmin ? 1 : 0);
        params.put("circleId", circleId);
    }

    @Override
    protected String getCommandPath() {
        return "/circle/delmoment";
    }
}
