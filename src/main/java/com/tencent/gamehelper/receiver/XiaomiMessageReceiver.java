/*
 * Turns each Xiaomi push broadcast into a JSON message and posts it on EventManager as
 * ON_XGPUSH_MSG. The game id and channel are static, set through the two setters and read at
 * receive time, so a message that arrives before they are set carries gameId 0 and no channelId
 * entry, because JSONObject.put with a null value removes the key.
 */
package com.tencent.gamehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the messages pushed through Xiaomi's push service and hands each on as ON_XGPUSH_MSG,
 * with the game and channel of this install added.
 */
public class XiaomiMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "message";

    private static int gameId;
    private static String channelId;

    public static void setGameId(int id) {
        gameId = id;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra(EXTRA_MESSAGE);
        if (content == null) {
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject(content);
        } catch (JSONException e) {
            // Text that is not JSON is wrapped, so the plain string hello becomes an object whose
            // content is hello.
            message = new JSONObject();
            try {
                message.put("content", content);
            } catch (JSONException ignored) {
            }
        }
        // These keys overwrite any gameId or channelId that the pushed JSON already held.
        try {
            message.put("gameId", gameId);
            message.put("channelId", channelId);
        } catch (JSONException ignored) {
        }
        EventManager.getInstance().post(EventId.ON_XGPUSH_MSG, message);
    }
}
