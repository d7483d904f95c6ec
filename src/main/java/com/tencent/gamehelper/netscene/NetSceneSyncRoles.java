package com.tencent.gamehelper.netscene;

/**
 * The chat role sync under the name MainActivity uses for it.
 */
public class NetSceneSyncRoles extends ChatRoleSyncScene {
    public NetSceneSyncRoles(int gameId, boolean isDefault, boolean notify) {
        super(gameId, isDefault, notify);
    }
}
