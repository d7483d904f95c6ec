package com.tencent.gamehelper.netscene;

/**
 * The circle feed delete under the name the admin popup uses for it.
 */
public class CircleMemberScene extends CircleDeleteFeedScene {
    public CircleMemberScene(boolean isAdmin, int gameId, long userId, long momentId, long circleId) {
        super(isAdmin, gameId, userId, momentId, circleId);
    }
}
