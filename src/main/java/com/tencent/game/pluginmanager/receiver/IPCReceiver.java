/*
 * Receives in-package broadcasts and dispatches them by action and by the "cmd" string extra, and
 * offers static helpers that send such broadcasts. The logout action unregisters IM and kills the
 * current process. The two config actions share one cmd dispatch to game-event config, call
 * shielding, notification shielding or the play-together floating window. The senders target
 * IPCReceiver explicitly, or the fixed package in sendRefreshConfig, and put the cmd extra that
 * onReceive switches on.
 */
package com.tencent.game.pluginmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ShieldManager;
import com.tencent.game.pluginmanager.event.GameEventHandlerV21;
import com.tencent.game.pluginmanager.notification.NotificationMonitorService;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.region.PlayTogetherFoatingViewHelper;
import com.tencent.gamehelper.ui.region.PlayTogetherFoatingViewHelper.RoomInfo;
import com.tencent.im.IMClient;

public class IPCReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String cmd = intent.getStringExtra("cmd");
        TLog.i("IPCReceiver", "action:" + action + ", cmd:" + cmd + ", " + intent.getExtras());
        // An intent without an action is ignored; a missing or unknown cmd simply matches no
        // branch.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("action_tencent_game_tool_logout".equals(action)) {
            // 退出登录
            IMClient.getInstance().forceUnRegisterIM();
            // Killing the current process ends everything after this line, so the IM unregister
            // has to come first.
            Process.killProcess(Process.myPid());
        } else if ("com.tencent.gamehelper.smoba.config_changed".equals(action) ||
                "com.tencent.gamehelper.smoba.no_config_action".equals(action)) {
            // Both actions share the same cmd dispatch; any cmd not listed here falls through
            // without effect.
            if ("cap_game_event".equals(cmd)) {
                // 游戏事件
                GameEventHandlerV21.onCapConfigChanged();
            } else if ("shield_phone".equals(cmd)) {
                // 屏蔽电话呼入
                ShieldManager.getInstance().startShield();
            } else if ("shield_notification".equals(cmd)) {
                NotificationMonitorService.shieldNotifications();
            } else if ("show_play_together_window".equals(cmd)) {
                // Reading serializable extras can throw, so the whole play-together block is
                // guarded and failures are only logged.
                try {
                    RoomInfo roomInfo = (RoomInfo) intent.getSerializableExtra("roomInfo");
                    // Room info is stored first when present, so show, hide and the other branches
                    // act on the latest room.
                    handleRoomInfo(roomInfo);
                    // Only one sub-command runs, in this order: the show flag if present (true
                    // shows, false hides), then quitRoom, then acceptInvite, then newMsg; e.g. an
                    // intent with show=false and quitRoom=true only hides.
                    if (intent.hasExtra("show")) {
                        if (intent.getBooleanExtra("show", false)) {
                            PlayTogetherFoatingViewHelper.getInstance().show();
                        } else {
                            PlayTogetherFoatingViewHelper.getInstance().hide();
                        }
                    } else if (intent.getBooleanExtra("quitRoom", false)) {
                        PlayTogetherFoatingViewHelper.getInstance().reset();
                    } else if (intent.getBooleanExtra("acceptInvite", false)) {
                        PlayTogetherFoatingViewHelper.getInstance().onInviteAccepted(roomInfo);
                    } else if (intent.hasExtra("newMsg")) {
                        MsgInfo msgInfo = (MsgInfo) intent.getSerializableExtra("newMsg");
                        PlayTogetherFoatingViewHelper.getInstance().addMessage(msgInfo);
                    }
                } catch (Throwable e) {
                    TLog.e("IPCReceiver", "", e);
                }
            }
        }
    }

    private void handleRoomInfo(RoomInfo roomInfo) {
        // A missing roomInfo extra leaves the helper's current room unchanged.
        if (roomInfo != null) {
            PlayTogetherFoatingViewHelper.getInstance().setRoomInfo(roomInfo);
        }
    }

    public static void sendCapRequest(Context context) {
        // An explicit component plus this app's package keeps the broadcast inside this app.
        Intent intent = new Intent(context, IPCReceiver.class);
        intent.setAction("com.tencent.gamehelper.smoba.config_changed");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cmd", "cap_req");
        context.sendBroadcast(intent);
    }

    public static void sendRefreshConfig(String cmd) {
        // An implicit action narrowed by setPackage, so only receivers in that fixed package get
        // it.
        Intent intent = new Intent("com.tencent.gamehelper.smoba.config_changed");
        intent.setPackage("com.tencent.gamehelper.smoba");
        intent.putExtra("cmd", cmd);
        TLog.i("IPCReceiver", "send refresh config cmd");
        GameInitializer.getInstance().getContext().sendBroadcast(intent);
    }

    public static void showPlayTogetherWindow(Bundle bundle) {
        sendPlayTogetherBroadcast("show_play_together_window", bundle);
    }

    private static void sendPlayTogetherBroadcast(String cmd, Bundle bundle) {
        Intent intent = new Intent(GameInitializer.getInstance().getContext(), IPCReceiver.class);
        intent.setAction("com.tencent.gamehelper.smoba.no_config_action");
        intent.setPackage(GameInitializer.getInstance().getContext().getPackageName());
        intent.putExtra("cmd", cmd);
        // The bundle is merged after cmd, so a "cmd" key in the bundle would overwrite the
        // command.
        intent.putExtras(bundle);
        GameInitializer.getInstance().getContext().sendBroadcast(intent);
    }
}
