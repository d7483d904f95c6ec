/*
 * Parses each push message as JSON and routes it, by its action field, to a scene, a notification
 * or a registered listener. Every branch that reads gameId drops messages meant for another game,
 * as decided by isOverGame. IMClient owns one instance, calls dispatch on its handler thread and
 * registers listeners per action.
 */
package com.tencent.im;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.ChatMessageNetScene;
import com.tencent.gamehelper.netscene.CustomOffMessageScene;
import com.tencent.gamehelper.netscene.OfficialMessageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.receiver.MessageReceiver;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageDispatcher {
    private final Context context = GameInitializer.getInstance().getContext();
    private ChatMessageNetScene chatScene;
    /**
     * Keyed by action. addListener replaces any entry for the same action, and only the
     * battleNotify branch reads this map.
     */
    private Map<String, TCloudPushMgr.MessageListener> listeners;

    protected MessageDispatcher() {
        chatScene = new ChatMessageNetScene();
        listeners = new HashMap<>();
    }

    /**
     * An empty or null message becomes an empty object whose action is the empty string, so no
     * branch runs. Any parse or handler exception is caught and printed, never rethrown.
     */
    public void dispatch(String message) {
        try {
            JSONObject msgObj = null;

            if (TextUtils.isEmpty(message)) {
                msgObj = new JSONObject();
            } else {
                msgObj = new JSONObject(message);
            }

            String action = msgObj.optString("action");
            // The three chat actions share the one ChatMessageNetScene that is reused across
            // calls.
            if ("chatMessage".equals(action) || "chatTip".equals(action) || "redDot".equals(action)) {
                chatScene.onResult(0, 0, null, msgObj);
            } else if ("offMessage".equals(action)) {
                // A missing gameId gives -1, which isOverGame treats as the current game.
                int gameId = msgObj.optInt("gameId", -1);
                if (!isOverGame(gameId) && MessageReceiver.shouldHandle(msgObj, gameId, true)) {
                    OfficialMessageScene broadCast = new OfficialMessageScene();
                    broadCast.onResult(0, 0, null, msgObj);
                }
            } else if ("systemPush".equals(action)) {
                String title = msgObj.optString("title");
                String content = msgObj.optString("content");
                JSONObject query = msgObj.optJSONObject("param");

                if (!isOverGame(msgObj.optInt("gameId", -1))) {
                    MessageReceiver receiver = new MessageReceiver();
                    receiver.showNotification(context, title, content, query);
                }
            } else if ("battleNotify".equals(action)) {
                int gameId = msgObj.optInt("gameId", -1);
                TLog.i("MessageDispatcher", "battleNotify, overGamePush:" + isOverGame(gameId));
                if (!isOverGame(gameId)) {
                    TCloudPushMgr.MessageListener listener = listeners.get(action);

                    if (listener != null) {
                        // The listener receives the raw string, not the parsed object.
                        listener.onGetMessage(message);
                    }
                }
            } else if ("customOffMessage".equals(action)) {
                JSONObject param = msgObj.optJSONObject("param");
                int gameId = msgObj.optInt("gameId", -1);
                // Needs a param object. Its id, together with gameId and notify (which defaults to
                // 0), builds a scene that SceneCenter sends.
                if (!isOverGame(gameId) && param != null && MessageReceiver.shouldHandle(msgObj, gameId, false)) {
                    int notify = msgObj.optInt("notify", 0);
                    long id = JsonUtils.getLong(param, "id");
                    CustomOffMessageScene test = new CustomOffMessageScene(id, gameId, notify);
                    SceneCenter.getInstance().send(test);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送是否为跨游戏推送
     */
    public static boolean isOverGame(int gameId) {
        // Only positive ids can count as another game. With a configured appId, any different id
        // is another game; for example, appId 5 and gameId 7 give true. With appId 0, a known game
        // the user has not selected counts as another game, and an unknown id does not.
        if (gameId > 0) {
            if (ServerConfig.appId > 0 && gameId != ServerConfig.appId) {
                return true;
            }
            if (ServerConfig.appId == 0) {
                GameItem item = GameManager.getInstance().getGameItemById(gameId);
                if (item != null && !item.f_isSelected) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addListener(String action, TCloudPushMgr.MessageListener listener) {
        listeners.put(action, listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
