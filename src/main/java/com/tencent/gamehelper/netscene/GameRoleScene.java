package com.tencent.gamehelper.netscene;

/**
 * The game role fetch under the name MainActivity uses for it.
 */
public class GameRoleScene extends NetSceneGetGameRoles {
    public GameRoleScene(int gameId) {
        super(gameId);
    }
}
