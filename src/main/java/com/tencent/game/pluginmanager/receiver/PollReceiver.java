package com.tencent.game.pluginmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.AlarmMgr;
import com.tencent.game.pluginmanager.GameContext;
import com.tencent.game.pluginmanager.ShieldManager;
import com.tencent.gamehelper.MainApplication;

/**
 * The poll alarm ("com.tencent.gamehelper.smoba.poll_action"): once the game has not been heard
 * from for two poll periods, the game counts as over: the shields go off and the alarm stops.
 */
public class PollReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.tencent.gamehelper.smoba.poll_action".equals(intent.getAction())) {
            return;
        }
        MainApplication app = MainApplication.getMainApplication();
        GameContext game = app == null ? null : app.gGameContext;
        long quiet = game == null ? Long.MAX_VALUE : System.currentTimeMillis() - game.lastActiveTime;
        TLog.i("PollReceiver", "poll from " + intent.getStringExtra("from") + ", quiet " + quiet);
        if (game == null || !game.isInGame || quiet > 2 * AlarmMgr.POLL_INTERVAL) {
            if (game != null) {
                game.isInGame = false;
            }
            ShieldManager.getInstance().stopShield();
            AlarmMgr.getInstance().stopAlarm(AlarmMgr.AlarmReson.POLL_GAME_OVER, intent.getStringExtra("game_id"));
        }
    }
}
