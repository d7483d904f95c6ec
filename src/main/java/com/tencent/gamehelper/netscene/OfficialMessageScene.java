/*
 * Handles pushed official-account messages. onResult passes the param array to syncMessages, which
 * parses each message and skips ones already stored. A message from a known official account to
 * the current user is either dispatched as a remind event or collected for storage, and may raise
 * a system notification through shouldNotify and showNotification. When the sender's account is
 * unknown, the scene refreshes official accounts and runs syncMessages again on that one message,
 * with fetching turned off. Collected messages are saved in one batch, and those outside groups
 * are reported as read.
 */
package com.tencent.gamehelper.netscene;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.region.RegionMapActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialMessageScene extends BaseNetScene {
    /**
     * Static, so the sound throttle covers every instance of this scene. It starts at 0, so the
     * first notification after start-up may sound.
     */
    private static long lastNotifyTime;
    /**
     * Looked up from the app context once per instance, when the scene is created.
     */
    private NotificationManager notificationManager = (NotificationManager) GameInitializer.getInstance().getContext()
            .getSystemService("notification");

    @Override
    protected String getCommandPath() {
        return "officialmessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Returns null rather than a map, so the scene carries no parameters of its own.
        return null;
    }

    @Override
    public int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        JSONArray messages;
        // Only a successful response with a param array is processed. notify is true only when the
        // notify field equals 1. The first pass sets fetchAccounts to true so that unknown senders
        // trigger an account refresh.
        if (!(errType != 0 || errCode != 0 || (messages = json.optJSONArray("param")) == null)) {
            syncMessages(json.optInt("gameId"), json.optInt("notify") == 1, messages, true);
        }
        return 0;
    }

    /**
     * fetchAccounts bounds the recursion: the retry passes false, so a message whose sender is
     * still unknown after the refresh is dropped rather than fetched again.
     */
    private void syncMessages(final int gameId, final boolean notify, JSONArray messages, final boolean fetchAccounts) {
        final JSONArray jSONArray2 = messages;
        final ArrayList arrayList = new ArrayList();
        int length = messages.length();
        for (int i = 0; i < length; i++) {
            // Each entry is handled inside its own try, so one malformed message is skipped
            // silently and the rest of the batch goes on.
            try {
                JSONObject message = jSONArray2.getJSONObject(i);
                MsgInfo parseOfficialMsgInfo = ChatMsgHelper.parseOfficialMsgInfo(message);
                // A message that fails to parse, or one already in MsgStorage, is skipped, so a
                // message delivered again is neither stored twice nor notified twice.
                if (parseOfficialMsgInfo != null && !MsgStorage.getInstance().exist(parseOfficialMsgInfo)) {
                    String optString = message.optString("message", "");
                    boolean isOfficial = false;
                    OfficialAccountsItem officialAccountById = OfficialAccountManager.getInstance().getOfficialAccountById(parseOfficialMsgInfo.f_fromRoleId);
                    AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
                    // A message counts as official only if its sender role id maps to a known
                    // official account and its target is the current user's own user id. The
                    // sender icon and name are then overwritten from the account record.
                    if (officialAccountById != null && mySelfContact != null && parseOfficialMsgInfo.f_toRoleId == mySelfContact.f_userId) {
                        parseOfficialMsgInfo.f_fromUserIcon = officialAccountById.f_icon;
                        parseOfficialMsgInfo.f_fromRoleName = officialAccountById.f_name;
                        isOfficial = true;
                    }
                    if (isOfficial) {
                        // When dispatchRemindEvent returns true, the message is not stored. Its
                        // notification gets empty text, so showNotification falls back to the
                        // message summary.
                        if (!ChatUtil.dispatchRemindEvent(parseOfficialMsgInfo, message, gameId)) {
                            arrayList.add(parseOfficialMsgInfo);
                            if (notify && shouldNotify(parseOfficialMsgInfo)) {
                                showNotification(gameId, parseOfficialMsgInfo, officialAccountById, optString);
                            }
                        } else if (notify && shouldNotify(parseOfficialMsgInfo)) {
                            showNotification(gameId, parseOfficialMsgInfo, officialAccountById, "");
                        }
                    } else if (fetchAccounts) {
                        // "0" is sent as the user id when the own contact is not available.
                        String userId = "0";
                        if (mySelfContact != null) {
                            userId = "" + mySelfContact.f_userId;
                        }
                        final JSONObject retryMessage = message;
                        OfficialAccountsScene officialAccountsScene = new OfficialAccountsScene(userId, gameId);
                        // Once the official accounts are refreshed, retry this message without fetching again
                        officialAccountsScene.setListener(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
                                // The retry runs only when the account refresh succeeds; a failed
                                // refresh drops the message from this sync.
                                if (errType == 0 && errCode == 0) {
                                    JSONArray retryArray = new JSONArray();
                                    retryArray.put(retryMessage);
                                    OfficialMessageScene.this.syncMessages(gameId, notify, retryArray, false);
                                }
                            }
                        });
                        SceneCenter.getInstance().send(officialAccountsScene);
                    }
                }
            } catch (Exception unused) {
            }
        }
        boolean hasNewMessages = arrayList.size() > 0;
        if (hasNewMessages) {
            // The batch is saved after the loop, so a retried message is stored by its own later
            // call.
            MsgStorage.getInstance().addOrUpdateList(arrayList);
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < arrayList.size(); i++) {
                MsgInfo msgInfo = (MsgInfo) arrayList.get(i);
                // Only messages with f_groupId <= 0 are reported read. For example, non-group ids
                // 11 and 12 give "11|12".
                if (msgInfo.f_groupId <= 0) {
                    stringBuffer.append("" + msgInfo.f_svrId);
                    if (i < arrayList.size() - 1) {
                        stringBuffer.append("|");
                    }
                }
            }
            // If every new message belonged to a group, the string stays empty and no read mark is
            // sent.
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                SceneCenter.getInstance().send(new MarkMessageReadScene(stringBuffer.toString()));
            }
        }
    }

    private void showNotification(int gameId, MsgInfo msgInfo, OfficialAccountsItem officialAccountsItem, String text) {
        OfficialAccountsItem officialAccountsItem2 = officialAccountsItem;
        MsgInfo msgInfo2 = msgInfo;
        // Without both the account and the message, nothing is shown.
        if (officialAccountsItem2 != null && msgInfo2 != null) {
            boolean isChatting = GlobalPrefs.getInstance().getBooleanOrDefault("KEY_STATE_PLATFORM_CHATTING", false);
            long chattingRoleId = GlobalPrefs.getInstance().getLong2("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID");
            // Skipped when the chatting flag in GlobalPrefs is set and the saved chat role id
            // equals this account's id.
            if (!isChatting || chattingRoleId != officialAccountsItem2.f_accountId) {
                String title = officialAccountsItem2.f_name;
                // The body is "sender: text"; when text is empty, the message summary is used
                // instead.
                String content = msgInfo2.f_fromRoleName + ": " + (TextUtils.isEmpty(text) ? ChatUtil.getMsgSummary(msgInfo2) : text);
                // For types 28 and 40, when link info parses, the title becomes the message
                // content and the body becomes the link's content field.
                if (msgInfo2.f_type == 28 || msgInfo2.f_type == 40) {
                    JSONObject parseMsgLinkInfo = ChatUtil.parseMsgLinkInfo(msgInfo2);
                    if (parseMsgLinkInfo != null) {
                        title = "" + msgInfo2.f_content;
                        content = "" + parseMsgLinkInfo.optString("content");
                    }
                }
                // The large icon bitmap is decoded from resources again on every notification.
                Bitmap largeIcon = BitmapFactory.decodeResource(GameInitializer.getInstance().getContext().getResources(), R.drawable.app_notification_large);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(GameInitializer.getInstance().getContext()).setSmallIcon(R.drawable.app_notification).setContentTitle(title).setTicker(content).setLargeIcon(largeIcon).setAutoCancel(true);
                Intent intent = new Intent(GameInitializer.getInstance().getContext(), ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", officialAccountsItem2.f_accountId);
                intent.putExtra("gameId", gameId);
                intent.putExtra("XGPUSH", "XGPUSH");
                intent.putExtra("MESSAGETYPE", "" + msgInfo2.f_nickNameClickDesc);
                builder.setContentText(content);
                // The request code is the account id. With FLAG_UPDATE_CURRENT, a later
                // notification for the same account replaces the extras of the earlier pending
                // intent.
                builder.setContentIntent(PendingIntent.getActivity(GameInitializer.getInstance().getContext(), (int) officialAccountsItem2.f_accountId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                String accountName = GlobalPrefs.getInstance().getString2("account_name");
                // The sound setting is stored per account name and defaults to on when missing.
                boolean soundEnabled = GlobalPrefs.getInstance().getBooleanOrDefault("global_message_notification_sound" + accountName, true);
                long currentTimeMillis = System.currentTimeMillis();
                // The default sound and lights play at most once per 3
                // seconds; the timestamp updates even on silent ones, so a steady stream under 3
                // seconds apart stays silent.
                if (soundEnabled && Math.abs(currentTimeMillis - lastNotifyTime) > 3000 && AppContactManager.getInstance().getMySelfContact() != null) {
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
                }
                lastNotifyTime = currentTimeMillis;
                // The notification id is also the account id cast to int, so each official account
                // has one visible notification, which later ones replace.
                notificationManager.notify((int) officialAccountsItem2.f_accountId, builder.build());
            }
        }
    }

    public boolean shouldNotify(MsgInfo msgInfo) {
        // Type 48 messages are suppressed while RegionMapActivity is in the foreground. Every
        // other type, and a null message, returns true.
        if (msgInfo != null && msgInfo.f_type == 48) {
            String name = RegionMapActivity.class.getName();
            if (ProcessUtil.isForegroundActivity(GameInitializer.getInstance().getContext(), name)) {
                return false;
            }
        }
        return true;
    }
}
