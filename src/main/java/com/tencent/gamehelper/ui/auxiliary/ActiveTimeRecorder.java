package com.tencent.gamehelper.ui.auxiliary;

import com.tencent.game.pluginmanager.GameContext;
import com.tencent.gamehelper.MainApplication;

/**
 * The times that tell whether the helper followed the user's last game: when the game last told
 * the helper it was running (active), when the game's SDK last bound to the helper (bind), and
 * when the user's latest game started, from the battle list (start).
 */
public class ActiveTimeRecorder {
    private static GameContext game() {
        MainApplication app = MainApplication.getMainApplication();
        return app == null ? null : app.gGameContext;
    }

    public static long getLastActiveTime() {
        GameContext game = game();
        return game == null ? 0 : game.lastActiveTime;
    }

    public static long getLastBindTime() {
        GameContext game = game();
        return game == null ? 0 : game.sdkInitTime;
    }

    public static long getStartTime() {
        return GameTimeUtil.getCachedStartTime();
    }
}
