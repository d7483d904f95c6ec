/*
 * Reuses the like request that LikeNetScene builds, adds the circle id to its params and sends it
 * to the circle like path instead.
 */
package com.tencent.gamehelper.netscene;

/**
 * Likes or unlikes a feed of a circle.
 */
public class CircleLikeScene extends LikeNetScene {
    public CircleLikeScene(int gameId, long userId, String userName, long roleId, long momentId, int type, long circleId) {
        super(gameId, userId, userName, roleId, momentId, type);
        params.put("circleId", circleId);
    }

    @Override
    protected String getCommandPath() {
        return "/circle/like";
    }
}
