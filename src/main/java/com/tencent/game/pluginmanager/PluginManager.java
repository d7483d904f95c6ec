package com.tencent.game.pluginmanager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.common.log.TLog;

/**
 * Follows the battles the server pushes: when a battle starts (state 1) the shields come on as the
 * switches say; when it ends (state 2) they go off.
 */
public class PluginManager {
    public static final int BATTLE_START = 1;
    public static final int BATTLE_END = 2;
    private static PluginManager instance;
    private String battleId;
    private int battleState;
    // pushes come on the IM looper; the call shield registers its listener on the main thread only
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public synchronized void onBattleStateChanged(String battleId, int state) {
        TLog.i("PluginManager", "battle " + battleId + " state " + state);
        if (state == BATTLE_START) {
            this.battleId = battleId;
            this.battleState = state;
            mainHandler.post(ShieldManager.getInstance()::startShield);
        } else if (state == BATTLE_END && (this.battleId == null || TextUtils.isEmpty(battleId) || this.battleId.equals(battleId))) {
            this.battleState = state;
            mainHandler.post(ShieldManager.getInstance()::stopShield);
        }
    }

    public synchronized String getBattleId() {
        return battleId;
    }

    public synchronized int getBattleState() {
        return battleState;
    }
}
