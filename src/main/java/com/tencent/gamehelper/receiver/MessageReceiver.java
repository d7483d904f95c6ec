package com.tencent.gamehelper.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles pushes that turn into notifications. A push can arrive more than once (held for an
 * offline user, then delivered again after a reconnect), so each message is handled once.
 */
public class MessageReceiver {
    private static final int KEPT_IDS = 200;
    private static final Map<String, Boolean> handled = Collections.synchronizedMap(
            new LinkedHashMap<String, Boolean>(16, 0.75f, false) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                    return size() > KEPT_IDS;
                }
            });
    private static int nextNotificationId = 1;

    /**
     * Whether a push is new: it is keyed by its kind, its game and its message id (msgId, or the id
     * of its param). A push without an id can't be told apart from another and is always handled.
     */
    public static boolean shouldHandle(JSONObject msg, int gameId, boolean official) {
        JSONObject param = msg.optJSONObject("param");
        String id = msg.optString("msgId", param == null ? "" : param.optString("id", ""));
        if (id.length() == 0) {
            return true;
        }
        String key = (official ? "off:" : "custom:") + gameId + ":" + id;
        return handled.put(key, Boolean.TRUE) == null;
    }

    /** Shows a system push; tapping it opens the app with the push's param as the "param" extra. */
    public void showNotification(Context context, String title, String content, JSONObject param) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (param != null) {
            intent.putExtra("param", param.toString());
        }
        int id;
        synchronized (MessageReceiver.class) {
            id = nextNotificationId++;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify("system_push", id, builder.build());
    }
}
