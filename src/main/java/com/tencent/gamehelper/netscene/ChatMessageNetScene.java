/*
 * Handles a pushed batch of chat messages. onResult checks the result codes, filters the batch and
 * passes it to dispatchMessages, which parses each entry into a MsgInfo. Each message is then
 * either turned into an event, toast, activity launch or room-state update, or routed by group id
 * and message kind to one of the handle* methods. The handlers check that the local contacts,
 * roles or platform contacts for the conversation exist. If they do, the message goes into a
 * shared list and may raise a system notification; if not, a fetch or member sync is queued whose
 * callback re-runs dispatchMessages with cleanMember false, so it cannot queue again. After the
 * loop the collected messages are saved in one batch, non-group ones are reported read, and a
 * static timestamp throttles notification sound across all instances.
 */
package com.tencent.gamehelper.netscene;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.receiver.NotificationReceiver;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.KickOutUserActivity;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.gamehelper.ui.chat.openblack.FullMemberActivity;
import com.tencent.gamehelper.ui.chat.openblack.OpenGameActivity;
import com.tencent.gamehelper.ui.region.PlayTogetherProxy;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.im.MessageDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Net scene for the "chatMessage" command; all the work starts in onResult, and dispatchMessages
 * is public so a batch can also be handed to it directly.
 */
public class ChatMessageNetScene extends BaseNetScene {
    /**
     * Taken once, at construction, from the application initializer. The notification manager
     * below is built from it, so this field must stay declared first, because Java runs field
     * initializers in textual order.
     */
    private Context context = GameInitializer.getInstance().getContext();
    /**
     * Static, so every instance and both notification methods share it; it holds the wall-clock
     * time of the last posted notification and is used to throttle sound and lights.
     */
    private static long lastNotifyTime;
    /**
     * Every notification is posted through this manager, using the conversation id as the
     * notification id.
     */
    private NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Override
    protected String getCommandPath() {
        return "chatMessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return null;
    }

    /**
     * Ignores the response unless both codes are 0, and always returns 0.
     */
    @Override
    public int onResult(int errorCode, int gsubCode, String msg, JSONObject json) {
        if (errorCode == 0 && gsubCode == 0) {
            // optInt yields 0 when gameId or notify is missing; a missing "param" array means
            // nothing is dispatched.
            int gameId = json.optInt("gameId");
            JSONArray jsonArray = json.optJSONArray("param");
            int notify = json.optInt("notify");
            
            // 处理消息
            if (jsonArray != null) {
                // Only a notify value of exactly 1 enables system notifications for this batch; an
                // absent flag or any other value means the batch is processed silently.
                boolean isNotify = notify == 1;
                
                // When MessageDispatcher.isOverGame is true for this game, only entries that have
                // a "c2c" key and a cross value of 1 pass. All others are dropped, and an empty
                // result dispatches nothing.
                if (MessageDispatcher.isOverGame(gameId)) {
                    // 只处理跨端的c2c消息
                    JSONArray crossArray = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null && jsonObject.has("c2c")) {
                            if (jsonObject.optInt("cross") == 1) {
                                crossArray.put(jsonObject);
                            }
                        }
                    }
                    if (crossArray.length() > 0) {
                        dispatchMessages(isNotify, crossArray, true, gameId);
                    }
                } else {
                    // 同步角色信息
                    if (gameId > 0 && GlobalPrefs.getInstance().getInt2("KEY_HAS_CHATROLE_" + ViewUtils.getCurrentUserId() + "_" + gameId) == 0) {
                        ChatRoleSyncScene chatRoleSyncScene = new ChatRoleSyncScene(gameId, true, true);
                        NetSceneQueue.getInstance().send(chatRoleSyncScene);
                    }
                    // cleanMember is true for a fresh batch, which lets the handlers queue fetches
                    // and syncs for conversations that are not known locally.
                    dispatchMessages(isNotify, jsonArray, true, gameId);
                }
            }
        }
        return 0;
    }

    /**
     * 消息分发处理逻辑
     */
    public void dispatchMessages(boolean isNotify, JSONArray jsonArray, boolean cleanMember, int gameId) {
        // Scratch maps for this call only, keyed by role id and by platform user id. Entries
        // queued for the same id share one array, so at most one fetch goes out per id per batch.
        final HashMap<Long, JSONArray> roleMessages = new HashMap<Long, JSONArray>();
        final HashMap<Long, JSONArray> userMessages = new HashMap<Long, JSONArray>();
        // msgList collects messages to batch-save and mark read; nosaveMsgList collects messages
        // for contacts that store nothing, which are only broadcast.
        List<MsgInfo> msgList = new ArrayList<>();
        List<MsgInfo> nosaveMsgList = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // Each entry has its own try, so a parse error or runtime exception in one message is
            // printed and the rest of the batch still runs.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    int highVer = jsonObject.optInt("highVer");    // 客户端版本达到此值时忽略该消息
                    // An entry with highVer 300 is skipped on a client whose version code is 300
                    // or more but kept on version 299; a highVer of 0 or absent means no limit.
                    if (highVer > 0 && DeviceInfo.getInstance().getVersionCode() >= highVer) {
                        continue;
                    }
                }
                // A null parse result skips the entry.
                final MsgInfo msgInfo = ChatMsgHelper.parseMsgInfo(jsonObject);
                if (msgInfo != null) {
                    BackgroundExecutor.getInstance();
                    // Every parsed message, whatever its type, is also handed to PlayTogetherProxy
                    // on a background thread, before any of the type filtering below.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            PlayTogetherProxy.getInstance().dispatchNewMsg(msgInfo);
                        }
                    });

                    // Runs before the type checks, for any group message. If the group's first
                    // friendship marks it as a chat group and the per-group offline-message
                    // preference is true (the default when unset), a room message fetch is queued
                    // for that group. This repeats for each such message in the batch.
                    if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
                        List<RoleFriendShip> rfshipList = RoleFriendShipManager.getInstance().getShipByContact(msgInfo.f_groupId);
                        if (rfshipList != null && rfshipList.size() > 0 && RoleFriendShip.isChatGroup(rfshipList.get(0))) {
                            boolean hasRecvOfflineMsg;

                            String key = "CHATROOM_OFFLINE_MESSAGE_" + msgInfo.f_groupId;
                            hasRecvOfflineMsg = GlobalPrefs.getInstance().getBooleanOrDefault(key, true);

                            if (hasRecvOfflineMsg) {
                                ChatRoomMsgScene scene = new ChatRoomMsgScene(msgInfo.f_groupId);
                                NetSceneQueue.getInstance().send(scene);
                            }
                        }
                    }

                    // 推介聊天室更新
                    if (msgInfo.f_type == 46) {
                        // Type 46 is posted for any message kind, not only msgType 0, and is never
                        // stored.
                        EventManager.getInstance().post(EventId.ON_RECOMMEND_CHAT_ROOM_UPDATE, msgInfo);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 45) {
                        // An empty payload suppresses the event, but the message is still
                        // consumed.
                        if (!TextUtils.isEmpty(msgInfo.f_data)) {
                            EventManager.getInstance().post(EventId.ON_CHEER_CHANGE, msgInfo);
                        }
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 35) {
                        EventManager.getInstance().post(EventId.ON_LIVE_PLAY_INFO_CHANGE, msgInfo);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 41) {
                        // Types 41 and 42 post the raw JSON entry rather than the parsed message
                        // for the enter and exit events; type 41 also goes to the live-room
                        // listeners.
                        EventManager.getInstance().post(EventId.ON_CHAT_VIP_ENTER, jsonObject);
                        EventManager.getInstance().post(EventId.ON_LIVEROOM_PUSH_MSG, msgInfo);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 42) {
                        EventManager.getInstance().post(EventId.ON_CHAT_VIP_EXIT, jsonObject);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 43) {
                        EventManager.getInstance().post(EventId.ON_MOMENT_UNREAD_NUM, jsonObject);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 44) {
                        // The batch's game id is written into the JSON before posting, so
                        // listeners can read it from the entry itself.
                        jsonObject.put("gameId", gameId);
                        EventManager.getInstance().post(EventId.ON_NEW_MOMENT_TIP, jsonObject);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && (msgInfo.f_type == 37 || msgInfo.f_type == 38 || msgInfo.f_type == 39)) {
                        // 直播间推送消息
                        EventManager.getInstance().post(EventId.ON_LIVEROOM_PUSH_MSG, msgInfo);
                        // Types 37 and 38 stop here. Type 39 falls through to the duplicate check
                        // and normal routing below, so it is also stored.
                        if (msgInfo.f_type == 37 || msgInfo.f_type == 38){
                            continue;
                        }
                    } else if ((msgInfo.f_msgType == 0) && (((msgInfo.f_type >= 19) && (msgInfo.f_type <= 27)) || msgInfo.f_type == 29
                            || msgInfo.f_type == 31 || msgInfo.f_type == 32 || (msgInfo.f_type == 34)
                            || (msgInfo.f_type >= 50 && msgInfo.f_type <= 52) ) )  {
                        // Every type in this set is broadcast and handed to PlayTogetherProxy,
                        // then consumed, so none reaches storage. Types 22, 25, 26, 31 and 32 get
                        // extra handling below.
                        EventManager.getInstance().post(EventId.ON_OPENBLACK_PUSH_MSG, msgInfo);

                        PlayTogetherProxy.getInstance().handleRoomMessage(msgInfo);

                        // 成员完备通知，跳转到成员完备页面
                        if (msgInfo.f_type == 22) {
                            JSONObject data = null;
                            // A malformed payload leaves data null, so nothing is launched, but
                            // the message is still consumed.
                            try {
                                data = new JSONObject(msgInfo.f_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (data != null) {
                                int targetGameId = data.optInt("gameId");
                                long targetRoleId = JsonUtils.getLong(data, "roleId");
                                long targetGroupId = JsonUtils.getLong(data, "groupId");
                                String modeInfo = data.optString("modeInfo");

                                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK
                                // is required, since the context is not an activity.
                                Intent intent = new Intent(GameInitializer.getInstance().getContext(), FullMemberActivity.class);
                                intent.putExtra("GAMEID", targetGameId);
                                intent.putExtra("ROLEID", targetRoleId);
                                intent.putExtra("GROUPID", targetGroupId);
                                intent.putExtra("KEY_MODELINFO", modeInfo);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GameInitializer.getInstance().getContext().startActivity(intent);
                            }

                            continue;
                        }

                        // 房主房间状态，更新本地的状态锁
                        if (msgInfo.f_type == 25) {
                            JSONObject data = null;
                            try {
                                data = new JSONObject(msgInfo.f_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (data != null) {
                                // A missing status defaults to -1, so it falls into the removal
                                // branch.
                                int status = data.optInt("status", -1);
                                long countDown = JsonUtils.getLong(data, "countDown");
                                long ownerRoleId = JsonUtils.getLong(data, "ownerRoleId");
                                // Only rooms owned by one of this account's local roles update the
                                // lock; other owners are ignored.
                                if (ownerRoleId > 0) {
                                    if (RoleManager.getInstance().containsRole(ownerRoleId)) {
                                        if (status == 0 && countDown > 0) {
                                            // Stores an absolute expiry in milliseconds: countDown
                                            // 30 at clock 1,000,000 gives 1,030,000. Any other
                                            // status, or a countdown of 0 or less, clears the
                                            // entry instead.
                                            long expireTime = countDown * 1000 + System.currentTimeMillis();
                                            GlobalPrefs.getInstance().putLong2("OPENBLACK_OWNER_ROOMSTATUS_" + ownerRoleId, expireTime);
                                        } else {
                                            GlobalPrefs.getInstance().remove2("OPENBLACK_OWNER_ROOMSTATUS_" + ownerRoleId);
                                        }
                                    }
                                }
                            }

                            continue;
                        }

                        // 赞助成员开局通知，超过120秒的忽略
                        if (msgInfo.f_type == 26) {
                            // Messages without a create time skip the age check.
                            if (msgInfo.f_createTime > 0) {
                                // The value stored under long_time_stamp is added to the device
                                // clock before converting to seconds, and the age is measured
                                // against that. With an adjusted now of 10,130 s and a create time
                                // of 10,000 s the age is 130 s, which is over 120, so the message
                                // is dropped.
                                long lastTimestamp = GlobalPrefs.getInstance().getLong2("long_time_stamp") + System.currentTimeMillis();
                                long now = lastTimestamp / 1000;
                                final int timeout = 120;
                                if (now - msgInfo.f_createTime > timeout) {
                                    continue;
                                }
                            }

                            JSONObject data = null;
                            try {
                                data = new JSONObject(msgInfo.f_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (data != null) {
                                int targetGameId = data.optInt("gameId");
                                long targetRoleId = JsonUtils.getLong(data, "roleId");
                                long targetGroupId = JsonUtils.getLong(data, "groupId");
                                String sponsorGameData = data.optString("sponsorGameData");
                                int isUp = data.optInt("isStartUp", -1);
                                // The game screen opens only when sponsor data is present and
                                // isStartUp is exactly 1; otherwise the message is consumed
                                // silently.
                                if (!TextUtils.isEmpty(sponsorGameData) && isUp == 1) {
                                    Intent intent = new Intent(GameInitializer.getInstance().getContext(), OpenGameActivity.class);
                                    intent.putExtra("GAMEID", targetGameId);
                                    intent.putExtra("ROLEID", targetRoleId);
                                    intent.putExtra("GROUPID", targetGroupId);
                                    intent.putExtra("SPONSORGAMEDATA", sponsorGameData);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    GameInitializer.getInstance().getContext().startActivity(intent);
                                }
                            }

                            continue;
                        }

                        if (msgInfo.f_type == 31) {
                            // Type 31 shows a long toast at the center of the screen; joining with
                            // an empty string turns a null content into the text "null" instead of
                            // failing.
                            TGTToast.showToastCenter(GameInitializer.getInstance().getContext(), msgInfo.f_content + "", Toast.LENGTH_LONG);
                            continue;
                        }

                        // Type 32 shows a normal long toast.
                        if (msgInfo.f_type == 32) {
                            TGTToast.showToast(GameInitializer.getInstance().getContext(), msgInfo.f_content + "", Toast.LENGTH_LONG);
                        }
                        // Every other type in the set ends here after the broadcast and the proxy
                        // call.
                        continue;

                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 16) {
                        // 直播战况移动
                        EventManager.getInstance().post(EventId.ON_LIVETEXT_CHAT_MOVE, msgInfo);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 13) {
                        // 发送消息延时变化
                        Contact contact = ContactManager.getInstance().getContact(msgInfo.f_groupId);
                        // Unknown groups are skipped. The delay is read from the raw entry; if the
                        // key is absent, the contact is saved unchanged.
                        if (contact != null) {
                            int oldValue = contact.f_duration;
                            if (jsonObject.has("duration")) {
                                contact.f_duration = jsonObject.optInt("duration");
                            }
                            ContactStorage.getInstance().addOrUpdate(contact);
                            
                            // Only an increase is announced: 5 to 10 posts 10, while 10 to 5 is
                            // saved silently.
                            if (oldValue < contact.f_duration) {
                                EventManager.getInstance().post(EventId.ON_SEND_MESSAGE_DELAY_CHANGE, contact.f_duration);
                            }
                        }
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 14) {
                        // 发送图片延时变化
                        Contact contact = ContactManager.getInstance().getContact(msgInfo.f_groupId);
                        if (contact != null) {
                            int oldValue = contact.f_photoDuration;
                            if (jsonObject.has("photoDuration")) {
                                contact.f_photoDuration = jsonObject.optInt("photoDuration");
                            }
                            ContactStorage.getInstance().addOrUpdate(contact);
                            
                            // Same rule as the text delay above, applied to the photo delay field.
                            if (oldValue < contact.f_photoDuration) {
                                EventManager.getInstance().post(EventId.ON_SEND_PHOTO_DELAY_CHANGE, contact.f_photoDuration);
                            }
                        }
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 33) {
                        // 踢人
                        if (msgInfo.f_groupId > 0) {
                            // A kick message without a group id is consumed with no effect.
                            List<RoleFriendShip> rfshipList = RoleFriendShipManager.getInstance().getShipByContact(msgInfo.f_groupId);
                            // In a chat group, all local messages from the kicked role are deleted
                            // first.
                            if (rfshipList != null && rfshipList.size() > 0 && RoleFriendShip.isChatGroup(rfshipList.get(0))) {
                                // 删除该成员消息
                                MsgStorage.getInstance().deleteSomeoneMsg(msgInfo.f_groupId, msgInfo.f_toRoleId);
                            }
                            Role currentRole = AccountMgr.getInstance().getCurrentRole();
                            // 踢人消息
                            if (currentRole != null && msgInfo.f_toRoleId == currentRole.f_roleId) {
                                // When the local role is the one kicked, the first occurrence of
                                // its name in the text becomes "您". Pattern.quote makes the name
                                // match literally even if it holds regex characters.
                                msgInfo.f_content = msgInfo.f_content.replaceFirst(Pattern.quote(currentRole.f_roleName), "您");
                                MsgStorage.getInstance().addOrUpdate(msgInfo);
                            } else {
                                // Otherwise someone else was kicked, so the member list is also
                                // resynced.
                                MsgStorage.getInstance().addOrUpdate(msgInfo);
                                NetSceneQueue.getInstance().send(new GroupMemberSyncScene(msgInfo.f_groupId));
                            }
                            EventManager.getInstance().post(EventId.ON_GROUP_KICK_OUT_USER, msgInfo);
                            
                            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                            if (currentRole != null && gameItem != null) {
                                // The preference keyed by game id and role id makes the kick-out
                                // screen open at most once per role per game. It is set before
                                // launching, so a second kick message for the same role opens
                                // nothing.
                                boolean hasRecord = GlobalPrefs.getInstance().getBoolean2("HAVE_KICK_OUT_RECORD_" + gameItem.f_gameId + "_" + currentRole.f_roleId);
                                if (msgInfo.f_toRoleId == currentRole.f_roleId && !hasRecord) {
                                    // 记录已跳转，防止重复跳转
                                    GlobalPrefs.getInstance().putBoolean2("HAVE_KICK_OUT_RECORD_" + gameItem.f_gameId + "_" + currentRole.f_roleId, true);

                                    // The reason passed on is the text between the first 【 and the
                                    // next 】 in the content.
                                    String reason = msgInfo.f_content.split("【")[1].split("】")[0];
                                    String keyPunishReason = "punish_reason";

                                    Intent intent = new Intent(GameInitializer.getInstance().getContext(), KickOutUserActivity.class);
                                    intent.putExtra(keyPunishReason, reason);
                                    intent.putExtra("GROUP_ID", msgInfo.f_groupId);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    GameInitializer.getInstance().getContext().startActivity(intent);
                                }
                            }
                        }
                        continue;
                    } else if (msgInfo.f_msgType == 0 && (msgInfo.f_type == 3 || msgInfo.f_type == 15)) {
                        // Both types rewrite the local role's name in the text, but only type 3 in
                        // a chat group deletes the target role's messages.
                        if (msgInfo.f_groupId > 0) {
                            List<RoleFriendShip> rfshipList = RoleFriendShipManager.getInstance().getShipByContact(msgInfo.f_groupId);
                            if (rfshipList != null && rfshipList.size() > 0 && RoleFriendShip.isChatGroup(rfshipList.get(0))) {
                                if (msgInfo.f_type == 3) {
                                    MsgStorage.getInstance().deleteSomeoneMsg(msgInfo.f_groupId, msgInfo.f_toRoleId);
                                }
                            }
                        }
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        if (currentRole != null && msgInfo.f_toRoleId == currentRole.f_roleId) {
                            msgInfo.f_content = msgInfo.f_content.replaceFirst(Pattern.quote(currentRole.f_roleName), "您");
                        }
                        MsgStorage.getInstance().addOrUpdate(msgInfo);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && (msgInfo.f_type == 7 || msgInfo.f_type == 10)) {
                        // 群成员变化
                        boolean isAdmin = false;
                        // The local role counts as admin when its friendship with the group has
                        // type 7. With no friendship, a first GameRoleShip record of type 0 for
                        // the group id grants admin. With no current role, 0 is used as the role
                        // id.
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        long roleId = currentRole != null ? currentRole.f_roleId : 0;
                        RoleFriendShip rfship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, msgInfo.f_groupId);
                        if (rfship != null) {
                            isAdmin = rfship.f_type == 7;
                        } else {
                            List<GameRoleShip> list = GameRoleShipStorage.getInstance().getShipByRoleId(msgInfo.f_groupId);
                            if (list != null && list.size() > 0 && list.get(0).f_type == 0) {
                                isAdmin = true;
                            }
                        }
                        GroupMemberSyncScene memberSyncScene = new GroupMemberSyncScene(msgInfo.f_groupId, roleId, isAdmin);
                        // The event fires only after a successful sync, while the message itself
                        // is stored right away without waiting.
                        memberSyncScene.setListener(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(int errorCode, int gsubCode, String subMsg, JSONObject responseJson, Object userData) {
                                if (errorCode == 0 && gsubCode == 0) {
                                    EventManager.getInstance().post(EventId.ON_SELF_GROUP_MEMBER_MODIFY, null);
                                }
                            }
                        });
                        NetSceneQueue.getInstance().send(memberSyncScene);
                        MsgStorage.getInstance().addOrUpdate(msgInfo);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && (msgInfo.f_type == 9)) {
                        // 群解散
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        if (currentRole != null) {
                            GroupDissolveScene groupDissolveScene = new GroupDissolveScene(currentRole);
                            // The dissolve event is posted whatever the request's result codes
                            // are.
                            groupDissolveScene.setListener(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int errorCode, int gsubCode, String subMsg, JSONObject responseJson, Object userData) {
                                    EventManager.getInstance().post(EventId.ON_SELF_GROUP_DISSOLVE, null);
                                }
                            });
                            NetSceneQueue.getInstance().send(groupDissolveScene);
                        }
                        MsgStorage.getInstance().addOrUpdate(msgInfo);
                        continue;
                    } else if (msgInfo.f_msgType == 0 && msgInfo.f_type == 12) {
                        // 修改群名称
                        String groupName = jsonObject.optString("groupName");
                        // The new name comes from the raw entry, and an absent key gives an empty
                        // string.
                        Contact contact = ContactManager.getInstance().getContact(msgInfo.f_groupId);
                        if (contact != null) {
                            contact.f_roleName = groupName;
                            ContactStorage.getInstance().update(contact);
                            
                            // Listeners inside the app learn of the rename through a local
                            // broadcast that carries the new name.
                            Intent intent = new Intent("ACTION_MODIFY_SELF_GROUP_NAME");
                            intent.putExtra("MODIFIED_GROUP_NAME", groupName);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            MsgStorage.getInstance().addOrUpdate(msgInfo);
                        } else {
                            // Unknown group: on a first pass, sync the group and, on success,
                            // re-dispatch only this entry with cleanMember false, so a group that
                            // is still unknown is dropped rather than synced again. The message is
                            // not stored on this path.
                            if (cleanMember) {
                                long roleId = 0;
                                Role currentRole = AccountMgr.getInstance().getCurrentRole();
                                if (currentRole != null) {
                                    roleId = currentRole.f_roleId;
                                }
                                GroupMemberSyncScene syncScene = new GroupMemberSyncScene(msgInfo.f_groupId, roleId, false);
                                syncScene.setListener(new NetSceneCallback() {
                                    @Override
                                    public void onNetEnd(int errorCode, int gsubCode, String subMsg, JSONObject responseJson, Object userData) {
                                        if (errorCode == 0 && gsubCode == 0) {
                                            JSONArray jsonArray = new JSONArray();
                                            jsonArray.put(jsonObject);
                                            dispatchMessages(isNotify, jsonArray, false, gameId);
                                        }
                                    }
                                });
                                NetSceneQueue.getInstance().send(syncScene);
                            }
                        }
                        continue;
                    }
                    // Generic path for everything the type checks above did not consume. Messages
                    // already in storage are dropped, as are group messages whose group id equals
                    // the one saved under CLOSE_CHATROOM_MESSAGE.
                    if (!MsgStorage.getInstance().exist(msgInfo) &&
                            !(msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0 && msgInfo.f_groupId == GlobalPrefs.getInstance().getLong2("CLOSE_CHATROOM_MESSAGE"))) {
                        // Routing by group id and msgType: group messages of msgType 0 go to the
                        // group handler. With group id 0, msgType 0 is role to role, 2 with type 6
                        // is a system message, 1 is user to user, and 4 and 5 mix users and roles.
                        // Any other combination, such as a negative group id or msgType 3, is
                        // dropped.
                        if (msgInfo.f_groupId > 0 && msgInfo.f_msgType == 0) {
                            handleGroupMessage(msgList, nosaveMsgList, isNotify, jsonObject, msgInfo, cleanMember, gameId);
                        } else if (msgInfo.f_groupId == 0 && msgInfo.f_msgType == 0) {
                            handleRoleMessage(roleMessages, msgList, isNotify, jsonObject, msgInfo, cleanMember, gameId);
                        } else if (msgInfo.f_groupId == 0 && msgInfo.f_msgType == 2 && msgInfo.f_type == 6) {
                            handleSysMessage(roleMessages, msgList, isNotify, jsonObject, msgInfo, cleanMember, gameId);
                        } else if (msgInfo.f_groupId == 0 && msgInfo.f_msgType == 1) {
                            handleAppMessage(userMessages, msgList, isNotify, jsonObject, msgInfo, cleanMember, gameId);
                        } else if (msgInfo.f_groupId == 0 && msgInfo.f_msgType == 4) {
                            handleAppSysMessage(roleMessages, userMessages, msgList, isNotify, jsonObject, msgInfo, cleanMember, gameId);
                        } else if (msgInfo.f_groupId == 0 && msgInfo.f_msgType == 5) {
                            handleAppRoleMessage(roleMessages, userMessages, msgList, isNotify, jsonObject, msgInfo, cleanMember, gameId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Messages for contacts marked not-to-save are only broadcast; they are never stored or
        // marked read.
        if (nosaveMsgList.size() > 0) {
            EventManager.getInstance().post(EventId.ON_STG_MSG_ADD, nosaveMsgList);
        }

        if (msgList.size() > 0) {
            List<MsgInfo> msgs = new ArrayList<MsgInfo>();
            for (MsgInfo msgInfo : msgList) {
                // System friend messages are skipped here because handleSysMessage already stored
                // them itself. They stay in msgList, so they are still marked read.
                if (msgInfo.f_type == 6
                        && msgInfo.f_msgType == 2) {
                    continue;
                }
                msgs.add(msgInfo);
            }
            // Saved in one call after the loop, so the batch's messages are written together.
            MsgStorage.getInstance().addOrUpdateList(msgs);

            // 标记已读
            StringBuilder builder = new StringBuilder("");
            // Collects the server ids of non-group messages joined with "|", for example "11|12";
            // group messages are not reported read by this scene.
            for (int i = 0; i < msgList.size(); i++) {
                MsgInfo msgInfo = msgList.get(i);
                if (msgInfo.f_groupId <= 0) {
                    builder.append(msgInfo.f_svrId);
                    if (i < msgList.size() - 1) {
                        builder.append("|");
                    }
                }
            }
            // No read report is sent when nothing was appended, for example when the batch held
            // only group messages.
            if (!TextUtils.isEmpty(builder.toString())) {
                MarkMessageReadScene markMessageReadScene = new MarkMessageReadScene(builder.toString());
                NetSceneQueue.getInstance().send(markMessageReadScene);
            }

        }
    }

    /**
     * Copies icon, name and description from a Contact or a Role onto the message; any other
     * object, or a null argument, leaves the message unchanged.
     */
    private void fillSenderInfo(MsgInfo msgInfo, Object contactOrRole) {
        if (contactOrRole != null && msgInfo != null) {
            if (contactOrRole instanceof Contact) {
                Contact contact = (Contact) contactOrRole;
                msgInfo.f_fromRoleIcon = contact.f_roleIcon;
                msgInfo.f_fromRoleName = contact.f_roleName;
                msgInfo.f_fromRoleDesc = contact.f_roleDesc;
            } else if (contactOrRole instanceof Role) {
                Role role = (Role) contactOrRole;
                msgInfo.f_fromRoleIcon = role.f_roleIcon;
                msgInfo.f_fromRoleName = role.f_roleName;
                msgInfo.f_fromRoleDesc = role.f_roleDesc;
            }
        }
    }

    /**
     * Groups pending entries by the other party's role id. Only the first entry for an id sends a
     * fetch; later entries just join its array. When the fetch succeeds, the array as it then
     * stands is re-dispatched with cleanMember false, so the handlers cannot queue it again. On
     * failure the entries are dropped.
     */
    private void queueRoleMessage(final Map<Long, JSONArray> map, final boolean isNotify, JSONObject jsonObject, final long roleId, final int gameId) {
        if (!map.containsKey(roleId)) {
            map.put(roleId, new JSONArray());
        }
        map.get(roleId).put(jsonObject);
        if (map.get(roleId).length() <= 1) {
            RoleMsgFetchScene roleMsgFetchScene = new RoleMsgFetchScene(roleId);
            roleMsgFetchScene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errorCode, int gsubCode, String subMsg, JSONObject responseJson, Object userData) {
                    if (errorCode == 0 && gsubCode == 0) {
                        JSONArray jsonArray = map.get(roleId);
                        dispatchMessages(isNotify, jsonArray, false, gameId);
                    }
                }
            });
            NetSceneQueue.getInstance().send(roleMsgFetchScene);
        }
    }

    /**
     * Same scheme as queueRoleMessage, keyed by platform user id and fetching with
     * UserMsgFetchScene.
     */
    private void queueUserMessage(final Map<Long, JSONArray> map, final boolean isNotify, JSONObject jsonObject, final long userId, final int gameId) {
        if (!map.containsKey(userId)) {
            map.put(userId, new JSONArray());
        }
        map.get(userId).put(jsonObject);
        if (map.get(userId).length() <= 1) {
            UserMsgFetchScene userMsgFetchScene = new UserMsgFetchScene(userId);
            userMsgFetchScene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errorCode, int gsubCode, String subMsg, JSONObject responseJson, Object userData) {
                    if (errorCode == 0 && gsubCode == 0) {
                        JSONArray jsonArray = map.get(userId);
                        dispatchMessages(isNotify, jsonArray, false, gameId);
                    }
                }
            });
            NetSceneQueue.getInstance().send(userMsgFetchScene);
        }
    }

    /**
     * Handles friend-operation system messages and needs a contact for the sender and a local role
     * for the recipient. The JSON calls below throw JSONException on a missing or malformed links
     * array, which dispatchMessages catches for each entry.
     */
    private void handleSysMessage(Map<Long, JSONArray> roleMessages, List<MsgInfo> msgList, boolean isNotify, JSONObject jsonObject, MsgInfo msgInfo, boolean cleanMember, int gameId) throws JSONException {
        if (jsonObject == null || msgInfo == null || msgList == null) {
            return;
        }
        boolean canHandle = false;
        // 游戏好友操作消息
        Contact contact = ContactManager.getInstance().getContact(msgInfo.f_fromRoleId);
        // The sender's contact details are copied onto the message before storage, so the stored
        // row carries the name and icon.
        if (contact != null) {
            fillSenderInfo(msgInfo, contact);
        }

        Role role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_toRoleId);
        canHandle = contact != null && role != null;

        if (canHandle) {
            // The payload is the fourth element of the first link, itself a JSON string that holds
            // msgId, stype, result and requestId.
            JSONArray links = jsonObject.getJSONArray("links");
            String value = links.getJSONArray(0).getString(3);
            JSONObject valueObject = new JSONObject(value);
            msgInfo.f_sysMsgId = valueObject.optString("msgId");
            int stype = valueObject.optInt("stype");
            // stype 3 merges the links into every stored message with the same system message id;
            // only when none exists is a new message stored.
            if (stype == 3) {
                String[] whereArgs = new String[]{msgInfo.f_sysMsgId};
                List<MsgInfo> existMsgList = MsgStorage.getInstance().getSelectItemList("f_sysMsgId = ?", whereArgs);
                for (MsgInfo msg : existMsgList) {
                    msg.f_emojiLinks = jsonObject.optString("links");
                    MsgStorage.getInstance().update(msg);
                }
                if (existMsgList.size() <= 0) {
                    // 拼接返回的emoji
                    msgInfo.f_emojiLinks = jsonObject.optString("links");

                    MsgStorage.getInstance().addOrUpdate(msgInfo);
                }
            } else if (stype == 1) {
                // A missing result counts as -1. Only result 1 refreshes the friend list and the
                // UI, but the message is stored either way.
                int result = valueObject.optInt("result", -1);
                if (result == 1) {
                    // 处理游戏好友更新UI
                    EventManager.getInstance().post(EventId.ON_GAMEFRIEND_UPDATE, msgInfo);
                    SceneCenter.getInstance().send(new FriendListScene(AccountMgr.getInstance().getCurrentGameId()));
                }
                MsgStorage.getInstance().addOrUpdate(msgInfo);
            } else if (stype == 2) {
                // 处理游戏好友更新UI
                EventManager.getInstance().post(EventId.ON_GAMEFRIEND_UPDATE, msgInfo);
                SceneCenter.getInstance().send(new FriendListScene(AccountMgr.getInstance().getCurrentGameId()));
                MsgStorage.getInstance().addOrUpdate(msgInfo);
            } else if (stype == 0) {
                // 处理游戏好友请求消息唯一性
                String[] whereArgs = new String[]{msgInfo.f_sysMsgId};
                // stype 0 is a request. A repeat of an already stored system message id returns at
                // once without being added to msgList, so it is not marked read again. Older
                // messages with the same request id are deleted before the new one is saved, which
                // leaves one message per request.
                List<MsgInfo> existMsgList = MsgStorage.getInstance().getSelectItemList("f_sysMsgId = ?", whereArgs);
                if (existMsgList.size() > 0) {
                    return;
                }
                msgInfo.f_requestId = valueObject.optString("requestId");
                // 删除原来老消息
                String[] arr = new String[]{msgInfo.f_requestId};
                List<MsgInfo> msgs = MsgStorage.getInstance().getSelectItemList("f_requestId = ?", arr);
                if (msgs.size() > 0) {
                    MsgStorage.getInstance().delList(msgs);
                }
                MsgStorage.getInstance().addOrUpdate(msgInfo);
            }

            // Added to msgList for the read report; the batch save skips this type because it was
            // stored above.
            msgList.add(msgInfo);
        } else if (cleanMember && msgInfo.f_fromRoleId > 0 && msgInfo.f_groupId <= 0) {
            queueRoleMessage(roleMessages, isNotify, jsonObject, msgInfo.f_fromRoleId, gameId);
        }
    }

    /**
     * Handles group chat messages. It first tries the sender as a local role with the group as the
     * contact. Failing that, it walks the group's friendships and takes the first one whose
     * contact and owning local role are both known.
     */
    private void handleGroupMessage(List<MsgInfo> msgList, List<MsgInfo> nosaveMsgList, boolean isNotify, JSONObject jsonObject, MsgInfo msgInfo, boolean cleanMember, int gameId) {
        if (jsonObject == null || msgInfo == null || msgList == null) {
            return;
        }
        boolean canHandle = false;
        // typeName, when present, replaces the generated summary in the notification text.
        String typeName = jsonObject.optString("typeName", "");

        // 角色与群的关系处理
        Role role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_fromRoleId);
        Contact contact = ContactManager.getInstance().getContact(msgInfo.f_groupId);
        canHandle = role != null && contact != null;

        if (!canHandle) {
            List<RoleFriendShip> rfshipList = RoleFriendShipManager.getInstance().getShipByContact(msgInfo.f_groupId);
            if (rfshipList != null && rfshipList.size() > 0) {
                for (RoleFriendShip rfship : rfshipList) {
                    // This check at the top of the loop stops the walk at the first match, so the
                    // role and contact from that friendship are the ones used.
                    if (canHandle) {
                        break;
                    }
                    contact = ContactManager.getInstance().getContact(rfship.f_roleId);
                    role = RoleManager.getInstance().getRoleByRoleId(rfship.f_belongToRoleId);
                    canHandle = contact != null && role != null;
                }
            }
        }

        if (canHandle) {
            // Groups flagged as not saving messages send them to the broadcast-only list.
            if (ContactManager.isMessageNotSave(contact)) {
                nosaveMsgList.add(msgInfo);
            } else {
                msgList.add(msgInfo);
            }
            if (isNotify) {
                // No notification for messages sent by the matched local role itself.
                if (role.f_roleId != msgInfo.f_fromRoleId) {
                    showGroupNotification(msgInfo, contact, role, typeName);
                }
            }
        } else {
            // 会话没有，同步会话后重新分发
            if (cleanMember && msgInfo.f_groupId > 0 && contact == null) {
                // A missing group is synced only on a first pass and only when groupType is 1000;
                // on success this single entry is re-dispatched with cleanMember false.
                int groupType = jsonObject.optInt("groupType");
                if (groupType == 1000) {
                    long roleId = 0;
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    if (currentRole != null) {
                        roleId = currentRole.f_roleId;
                    }
                    GroupMemberSyncScene syncScene = new GroupMemberSyncScene(msgInfo.f_groupId, roleId, false);
                    syncScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errorCode, int gsubCode, String subMsg, JSONObject responseJson, Object userData) {
                            if (errorCode == 0 && gsubCode == 0) {
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(jsonObject);
                                dispatchMessages(isNotify, jsonArray, false, gameId);
                            }
                        }
                    });
                    NetSceneQueue.getInstance().send(syncScene);
                }
            }
        }
    }

    /**
     * Handles role-to-role private messages. It first reads the message as incoming (contact
     * sender, local recipient), then as outgoing (local sender, contact recipient). Whichever
     * reading matches gets a friendship of type 4 created if none exists.
     */
    private void handleRoleMessage(Map<Long, JSONArray> roleMessages, List<MsgInfo> msgList, boolean isNotify, JSONObject jsonObject, MsgInfo msgInfo, boolean cleanMember, int gameId) {
        if (jsonObject == null || msgInfo == null || msgList == null) {
            return;
        }
        boolean canHandle = false;
        String typeName = jsonObject.optString("typeName", "");
        // 角色和角色关系处理
        Contact contact = ContactManager.getInstance().getContact(msgInfo.f_fromRoleId);
        Role role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_toRoleId);
        if (contact != null && role != null) {
            canHandle = true;
            RoleFriendShip rfship = RoleFriendShipManager.getInstance().getShipByRoleContact(msgInfo.f_toRoleId, msgInfo.f_fromRoleId);
            if (rfship == null) {
                rfship = new RoleFriendShip();
                rfship.f_belongToRoleId = msgInfo.f_toRoleId;
                rfship.f_roleId = msgInfo.f_fromRoleId;
                rfship.f_type = 4;
                RoleFriendShipStorage.getInstance().addOrUpdate(rfship);
            }
        }

        if (!canHandle) {
            role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_fromRoleId);
            contact = ContactManager.getInstance().getContact(msgInfo.f_toRoleId);
            if (role != null && contact != null) {
                canHandle = true;
                RoleFriendShip rfship = RoleFriendShipManager.getInstance().getShipByRoleContact(msgInfo.f_fromRoleId, msgInfo.f_toRoleId);
                if (rfship == null) {
                    rfship = new RoleFriendShip();
                    rfship.f_belongToRoleId = msgInfo.f_fromRoleId;
                    rfship.f_roleId = msgInfo.f_toRoleId;
                    rfship.f_type = 4;
                    RoleFriendShipStorage.getInstance().addOrUpdate(rfship);
                }
            }
        }

        if (canHandle) {
            msgList.add(msgInfo);
            if (isNotify) {
                // In the outgoing case role is the sender, so only incoming messages notify.
                if (role.f_roleId != msgInfo.f_fromRoleId) {
                    showPrivateNotification(msgInfo, 0, contact.f_roleId, 0, role.f_roleId, typeName);
                }
            }
        } else {
            if (cleanMember) {
                // Picks the other party to fetch: the recipient when the sender is a local role,
                // otherwise the sender. For example, local role 5 writing to unknown role 9
                // fetches 9.
                long roleId = msgInfo.f_fromRoleId;
                if (RoleManager.getInstance().containsRole(msgInfo.f_fromRoleId)) {
                    roleId = msgInfo.f_toRoleId;
                }
                if (msgInfo.f_fromRoleId > 0 && msgInfo.f_groupId <= 0) {
                    queueRoleMessage(roleMessages, isNotify, jsonObject, roleId, gameId);
                }
            }
        }
    }

    /**
     * Handles platform user-to-user messages; nothing happens while the local platform contact is
     * unknown. userId keeps the other party's id for a fetch when that party is not a known
     * platform contact.
     */
    private void handleAppMessage(Map<Long, JSONArray> userMessages, List<MsgInfo> msgList, boolean isNotify, JSONObject jsonObject, MsgInfo msgInfo, boolean cleanMember, int gameId) {
        if (jsonObject == null || msgInfo == null || msgList == null) {
            return;
        }
        boolean canHandle = false;
        long userId = 0;
        String typeName = jsonObject.optString("typeName", "");
        // 判断平台好友关系
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        if (myself != null) {
            AppContact appContact = null;
            if (msgInfo.f_toUserId == myself.f_userId) {
                appContact = AppContactManager.getInstance().getAppContact(msgInfo.f_fromUserId);
                if (appContact != null) {
                    canHandle = true;
                }
                userId = msgInfo.f_fromUserId;
            }
            // The outgoing check runs only if the incoming one failed, and userId then becomes the
            // recipient.
            if (!canHandle && msgInfo.f_fromUserId == myself.f_userId) {
                appContact = AppContactManager.getInstance().getAppContact(msgInfo.f_toUserId);
                if (appContact != null) {
                    canHandle = true;
                }
                userId = msgInfo.f_toUserId;
            }

            if (canHandle) {
                msgList.add(msgInfo);
                if (isNotify) {
                    if (myself.f_userId != msgInfo.f_fromUserId) {
                        // Notifies only for messages the local user did not send, identifying the
                        // conversation by the friend's user id.
                        showPrivateNotification(msgInfo, appContact.f_userId, msgInfo.f_fromRoleId, myself.f_userId, msgInfo.f_toRoleId, typeName);
                    }
                }
            } else {
                if (cleanMember) {
                    if (userId > 0) {
                        queueUserMessage(userMessages, isNotify, jsonObject, userId, gameId);
                    }
                }
            }
        }
    }

    /**
     * Handles msgType 4, between a platform user and a game role. Sent by the local user, it is
     * accepted when the target role is a contact and otherwise that role is fetched. Sent by
     * someone else, it is accepted only when the target is a local role and the sender a platform
     * contact, and otherwise that user is fetched. Outgoing messages raise no notification.
     */
    private void handleAppSysMessage(Map<Long, JSONArray> roleMessages, Map<Long, JSONArray> userMessages, List<MsgInfo> msgList, boolean isNotify, JSONObject jsonObject, MsgInfo msgInfo, boolean cleanMember, int gameId) {
        if (jsonObject == null || msgInfo == null || msgList == null) {
            return;
        }
        boolean canHandle = false;
        String typeName = jsonObject.optString("typeName", "");
        // 判断平台好友关系
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        if (myself != null) {
            if (msgInfo.f_fromUserId == myself.f_userId) {
                Contact contact = ContactManager.getInstance().getContact(msgInfo.f_toRoleId);
                if (contact != null) {
                    canHandle = true;
                }
                if (canHandle) {
                    msgList.add(msgInfo);
                } else {
                    if (cleanMember) {
                        queueRoleMessage(roleMessages, isNotify, jsonObject, msgInfo.f_toRoleId, gameId);
                    }
                }
            } else {
                if (RoleManager.getInstance().containsRole(msgInfo.f_toRoleId)) {
                    AppContact appContact = AppContactManager.getInstance().getAppContact(msgInfo.f_fromUserId);
                    if (appContact != null) {
                        msgList.add(msgInfo);
                        showPrivateNotification(msgInfo, appContact.f_userId, msgInfo.f_fromUserId, 0, msgInfo.f_toRoleId, typeName);
                    } else {
                        if (cleanMember) {
                            queueUserMessage(userMessages, isNotify, jsonObject, msgInfo.f_fromUserId, gameId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles msgType 5, between a game role and a platform user. Received by the local user, it
     * needs the sending role as a contact and notifies. Sent from a local role, it needs the
     * receiving user as a platform contact and does not notify. Missing parties are fetched on a
     * first pass, and a sender that is neither the local user nor a local role is dropped.
     */
    private void handleAppRoleMessage(Map<Long, JSONArray> roleMessages, Map<Long, JSONArray> userMessages, List<MsgInfo> msgList, boolean isNotify, JSONObject jsonObject, MsgInfo msgInfo, boolean cleanMember, int gameId) {
        if (jsonObject == null || msgInfo == null || msgList == null) {
            return;
        }
        boolean canHandle = false;
        String typeName = jsonObject.optString("typeName", "");
        // 判断平台好友关系
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        if (myself != null) {
            if (msgInfo.f_toUserId == myself.f_userId) {
                Contact contact = ContactManager.getInstance().getContact(msgInfo.f_fromRoleId);
                if (contact != null) {
                    canHandle = true;
                }
                if (canHandle) {
                    msgList.add(msgInfo);
                    showPrivateNotification(msgInfo, 0, msgInfo.f_fromRoleId, myself.f_userId, msgInfo.f_toRoleId, typeName);
                } else {
                    if (cleanMember) {
                        queueRoleMessage(roleMessages, isNotify, jsonObject, msgInfo.f_fromRoleId, gameId);
                    }
                }
            } else {
                if (RoleManager.getInstance().containsRole(msgInfo.f_fromRoleId)) {
                    AppContact appContact = AppContactManager.getInstance().getAppContact(msgInfo.f_toUserId);
                    if (appContact != null) {
                        msgList.add(msgInfo);
                    } else {
                        if (cleanMember) {
                            queueUserMessage(userMessages, isNotify, jsonObject, msgInfo.f_toUserId, gameId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts or replaces the single notification for one group.
     */
    private void showGroupNotification(MsgInfo msgInfo, Contact contact, Role role, String typeName) {
        boolean isChatting = GlobalPrefs.getInstance().getBooleanOrDefault("KEY_STATE_CHATTING", false);
        long chattingFriendRole = GlobalPrefs.getInstance().getLong2("KEY_CHATTING_FRINED_ROLE_ID");
        // Suppressed while the chatting flag is set and the open chat is this group, compared by
        // the contact's role id.
        if (contact != null && msgInfo != null && !(isChatting && chattingFriendRole == contact.f_roleId)) {

            String content = typeName;
            if (TextUtils.isEmpty(typeName)) {
                content = ChatUtil.getMsgSummary(msgInfo);
            }

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);
            // The title reads as the group name followed by the local role's name in parentheses.
            String title = contact.f_roleName + "(" + role.f_roleName + ")";
            String ticker = msgInfo.f_fromRoleName + ": " + content;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_notification)
                    .setContentTitle(title)
                    .setTicker(ticker)
                    .setLargeIcon(bmp)
                    .setAutoCancel(true);

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");

            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contact.f_roleId);
            intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", role.f_roleId);
            intent.putExtra("XGPUSH", "XGPUSH");
            mBuilder.setContentText(msgInfo.f_fromRoleName + ": " + content);

            // Tapping does not open ChatActivity directly: the chat intent is serialised with
            // toUri and handed to NotificationReceiver under the ACTION_OPENCHAT action.
            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
            notificationIntent.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
            notificationIntent.putExtra("VALUE_KEY", intent.toUri(Intent.URI_INTENT_SCHEME));
            // The group id cast to int is both the request code and the notification id, so a
            // newer message for the same group replaces the old notification, and
            // FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, (int) contact.f_roleId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(deleteIntent);

            String accountName = GlobalPrefs.getInstance().getString2("account_name");
            String key = "global_message_notification_sound" + accountName;
            // Sound is on by default and is set per account name.
            boolean playSound = GlobalPrefs.getInstance().getBooleanOrDefault(key, true);
            long current = System.currentTimeMillis();
            // Sound and lights play only if more than 3000 ms passed since the last notification
            // of either kind. The timestamp is updated even for silent ones, so messages arriving
            // every 2 seconds stay silent until a gap of over 3 seconds; abs also treats a clock
            // moved backwards as elapsed time.
            if (playSound && Math.abs(current - lastNotifyTime) > 3000) {
                // 通知声音大于3秒才播放一次
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            }
            lastNotifyTime = current;
            notificationManager.notify((int) contact.f_roleId, mBuilder.build());
        }
    }

    /**
     * Posts or replaces the notification for a private conversation, identified by the platform
     * user id when it is positive, else by the contact role id. When both ids are 0 or less there
     * is nothing to show.
     */
    private void showPrivateNotification(MsgInfo msgInfo, long userId, long contactId, long receivedUserId, long roleId, String typeName) {
        if (msgInfo == null || (userId <= 0 && contactId <= 0)) {
            return;
        }

        boolean isChatting = GlobalPrefs.getInstance().getBooleanOrDefault("KEY_STATE_PLATFORM_CHATTING", false);
        long chattingPlatformFriend = GlobalPrefs.getInstance().getLong2("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID");
        long chattingFriendRole = GlobalPrefs.getInstance().getLong2("KEY_CHATTING_FRINED_ROLE_ID");
        // Suppressed while the platform chatting flag is set and the open conversation matches, by
        // user id or by role id; both checks rely on that same flag.
        if ((userId > 0 && isChatting && userId == chattingPlatformFriend)
                || (contactId > 0 && isChatting && contactId == chattingFriendRole)) {
            return;
        }

        // The title is the sender's user name for platform chats, and otherwise the sender's role
        // name.
        String title = "";
        if (userId > 0) {
            title = msgInfo.f_fromUserName;
        } else if (contactId > 0) {
            title = msgInfo.f_fromRoleName;
        }

        String content = typeName;
        if (TextUtils.isEmpty(typeName)) {
            content = ChatUtil.getMsgSummary(msgInfo);
        }

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_notification)
                .setContentTitle(title)
                .setTicker(title + ": " + content)
                .setContentText(content + "")
                .setLargeIcon(bmp)
                .setAutoCancel(true);

        // All ids are passed on; callers pass 0 where an id does not apply, as handleRoleMessage
        // does for both user ids.
        Intent intent = new Intent(context, PrivateChatTransitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_RECEIVED_USER_ID", receivedUserId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
        intent.putExtra("KEY_CHAT_FRIEND_USER_ID", userId);
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contactId);
        intent.putExtra("forced", false);
        intent.putExtra("gameId", msgInfo.f_gameId);

        Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        notificationIntent.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
        notificationIntent.putExtra("VALUE_KEY", intent.toUri(Intent.URI_INTENT_SCHEME));
        // 同一会话只出现一个消息
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, (int) (userId > 0 ? userId : contactId), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses the same id rule as the notification id below, so each conversation keeps one
        // notification, refreshed by FLAG_UPDATE_CURRENT.
        mBuilder.setContentIntent(deleteIntent);

        String accountName = GlobalPrefs.getInstance().getString2("account_name");
        String key = "global_message_notification_sound" + accountName;
        boolean playSound = GlobalPrefs.getInstance().getBooleanOrDefault(key, true);
        long current = System.currentTimeMillis();
        // Shares the static 3-second throttle with group notifications.
        if (playSound && Math.abs(current - lastNotifyTime) > 3000) {
            // 通知声音大于3秒才播放一次
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        }
        lastNotifyTime = current;
        notificationManager.notify((int) (userId <= 0 ? contactId : userId), mBuilder.build());
    }
}
