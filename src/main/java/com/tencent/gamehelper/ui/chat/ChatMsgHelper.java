/*
 * Builds, stores, queries and sends chat messages for three kinds of conversation: role-to-role
 * "ships", user/role contact pairs, and official accounts. Query methods build SQL selections for
 * MsgStorage, newest first with an optional offset. The paged chat loaders without a type filter
 * re-parse rows that still carry raw server JSON through parseMsgInfo or parseOfficialMsgInfo, and
 * write the parsed form back once its type is recognized. Send methods build a MsgInfo and add it
 * to MsgStorage before handing a network scene to SceneCenter; the save variants stop after the
 * store, and the emoji variants pass the stored message to the image uploader. The class holds no
 * state of its own; shared state lives in the MsgStorage, AppContactManager and GlobalPrefs
 * singletons.
 */
package com.tencent.gamehelper.ui.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SendChatMessage;
import com.tencent.gamehelper.netscene.SendFreeGiftScene;
import com.tencent.gamehelper.netscene.SendMoney;
import com.tencent.gamehelper.netscene.SendOffMessageScene;
import com.tencent.gamehelper.netscene.SendPaidGiftScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgHelper {
    /**
     * Returns the newest stored row with f_msgType 0, f_type 8 and f_status 0 for a ship, or null
     * when there is none. The ship's f_type picks the key. For values other than 0 and 4, a row
     * matches by f_groupId equal to the ship's f_roleId and sender f_belongToRoleId. For 0 or 4, a
     * row matches a one-way direct message from f_belongToRoleId to f_roleId. roleFriendShip must
     * be non-null.
     */
    @Nullable
    public static MsgInfo getLatestShipMsg(RoleFriendShip roleFriendShip) {
        String whereArgs;
        String[] args;
        // Values other than 0 and 4 are handled as group ships, where the ship's f_roleId is the
        // group id; the send, save and ByType ship methods below reuse the same test.
        if (roleFriendShip.f_type != 0 && roleFriendShip.f_type != 4) {
            whereArgs = "f_msgType = 0 AND f_groupId = ? AND f_type = 8 AND f_fromRoleId = ? AND f_status = 0";
            args = new String[]{
                    "" + roleFriendShip.f_roleId,
                    "" + roleFriendShip.f_belongToRoleId
            };
        } else {
            whereArgs = "f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[]{
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_roleId
            };
        }
        // Ordering by f_createTime DESC with limit "1" makes the single returned row the newest
        // match; a null or empty result yields null.
        List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", "1");
        if (list != null && list.size() > 0)
            return list.get(0);
        else
            return null;
    }

    /**
     * Same newest-row lookup for a contact pair, one direction only, from the first side to the
     * second. The first non-null pair picks f_msgType: two AppContacts give 1, AppContact to
     * Contact gives 4, Role to AppContact gives 5, Role to Contact gives 0. Branches are tried in
     * that order, so when appContact1 and role1 are both given, the user id is used. With no
     * usable pair it returns null without querying.
     */
    @Nullable
    public static MsgInfo getLatestContactMsg(AppContact appContact1, Role role1, AppContact appContact2, Contact contact) {
        String whereArgs;
        String[] args;
        if (appContact1 != null && appContact2 != null) {
            whereArgs = "f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[]{"" + appContact1.f_userId, "" + appContact2.f_userId};
        } else if (appContact1 != null && contact != null) {
            whereArgs = "f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[]{"" + appContact1.f_userId, "" + contact.f_roleId};
        } else if (role1 != null && appContact2 != null) {
            whereArgs = "f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[]{"" + role1.f_roleId, "" + appContact2.f_userId};
        } else if (role1 != null && contact != null) {
            whereArgs = "f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[]{"" + role1.f_roleId, "" + contact.f_roleId};
        } else {
            return null;
        }
        List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", "1");
        if (list != null && list.size() > 0)
            return list.get(0);
        else
            return null;
    }

    /**
     * Loads one page of messages for the group keyed by the ship's f_roleId whose f_hostType is 1
     * or 2, newest first. The ship's f_type is not consulted, so direct ships are also queried by
     * group id. It keeps rows with f_status 0, plus rows sent by f_belongToRoleId whatever their
     * status.
     */
    public static List<MsgInfo> getShipMsgList(RoleFriendShip roleFriendShip, int pageSize, int startDex) {
        // LIMIT 子句：有偏移时为 "偏移,条数"，否则只有条数
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs = "f_msgType = 0 AND f_groupId = ? AND (f_hostType = 1 OR f_hostType = 2)";
        String[] args = new String[]{"" + roleFriendShip.f_roleId};
        List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
        List<MsgInfo> items = new ArrayList<>();
        // Filtering happens after LIMIT, so a page can hold fewer than pageSize items even when
        // more rows exist.
        for (MsgInfo msgInfo : list) {
            if (msgInfo.f_status == 0 || msgInfo.f_fromRoleId == roleFriendShip.f_belongToRoleId) {
                // Rows that still hold raw server JSON in f_originJson are re-parsed. parseMsgInfo
                // sets f_originJson to "" when it recognizes the type, so an empty value
                // afterwards means the parsed form can be written back and will not be parsed
                // again. An unrecognized type keeps its JSON and is re-parsed on every load. A
                // null result, meaning an unknown type flagged isSystem 1, drops the row from the
                // page.
                if (!TextUtils.isEmpty(msgInfo.f_originJson)) {
                    try {
                        msgInfo = parseMsgInfo(new JSONObject(msgInfo.f_originJson));
                        if (msgInfo == null)
                            continue;
                        if (TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    } catch (JSONException e) {
                        // Malformed JSON leaves msgInfo as the stored row, which is still added
                        // below.
                        e.printStackTrace();
                    }
                }
                // After a successful re-parse the list holds the freshly parsed object rather than
                // the stored row, so any field parseMsgInfo does not set keeps MsgInfo's default.
                items.add(msgInfo);
            }
        }
        return items;
    }

    /**
     * Same loading, status filter and re-parse as getShipMsgList, but for f_hostType 0 rows, the
     * complement of the hosted query.
     */
    public static List<MsgInfo> getShipHostType0MsgList(RoleFriendShip roleFriendShip, int pageSize, int startDex) {
        // Example: startDex 20 and pageSize 10 give "20,10", which skips 20 rows and takes 10. A
        // startDex of 0 or below gives "10", the first page.
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs = "f_msgType = 0 AND f_groupId = ? AND f_hostType = 0";
        String[] args = new String[]{"" + roleFriendShip.f_roleId};
        List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
        List<MsgInfo> items = new ArrayList<>();
        for (MsgInfo msgInfo : list) {
            if (msgInfo.f_status == 0 || msgInfo.f_fromRoleId == roleFriendShip.f_belongToRoleId) {
                if (!TextUtils.isEmpty(msgInfo.f_originJson)) {
                    try {
                        msgInfo = parseMsgInfo(new JSONObject(msgInfo.f_originJson));
                        if (msgInfo == null)
                            continue;
                        if (TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                items.add(msgInfo);
            }
        }
        return items;
    }

    /**
     * Loads a page of rows in both directions between the caller's side (contactId or roleId) and
     * the peer (peerContactId or peerRoleId), newest first. The branch order mirrors
     * getLatestContactMsg: user with user peer (type 1 both ways), user with role peer (4 out, 5
     * back), role with user peer (the user side sends 4, the role side sends 5), and role with
     * role peer (0 both ways). With no usable pair it returns an empty list without querying.
     */
    public static List<MsgInfo> getContactMsgList(AppContact contactId, Role roleId, AppContact peerContactId, Contact peerRoleId, int pageSize, int startDex) {
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs;
        String[] args;
        if (contactId != null && peerContactId != null) {
            // The two clauses have identical text; only the argument order swaps sender and
            // receiver, which gives both directions.
            String whereArgs1 = "(f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?)";
            String whereArgs2 = "(f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?)";
            whereArgs = whereArgs1 + " OR " + whereArgs2;
            args = new String[]{
                    "" + contactId.f_userId,
                    "" + peerContactId.f_userId,
                    "" + peerContactId.f_userId,
                    "" + contactId.f_userId
            };
        } else if (contactId != null && peerRoleId != null) {
            String whereArgs1 = "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?)";
            String whereArgs2 = "(f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            whereArgs = whereArgs1 + " OR " + whereArgs2;
            args = new String[]{
                    "" + contactId.f_userId,
                    "" + peerRoleId.f_roleId,
                    "" + peerRoleId.f_roleId,
                    "" + contactId.f_userId
            };
        } else if (roleId != null && peerContactId != null) {
            // Here the peer is the user and the caller is the role, so the first clause binds
            // peerContactId as the sender of type 4 and the second binds roleId as the sender of
            // type 5.
            String whereArgs1 = "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?)";
            String whereArgs2 = "(f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            whereArgs = whereArgs1 + " OR " + whereArgs2;
            args = new String[]{
                    "" + peerContactId.f_userId,
                    "" + roleId.f_roleId,
                    "" + roleId.f_roleId,
                    "" + peerContactId.f_userId
            };
        } else if (roleId != null && peerRoleId != null) {
            String whereArgs1 = "(f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?)";
            String whereArgs2 = "(f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?)";
            whereArgs = whereArgs1 + " OR " + whereArgs2;
            args = new String[]{
                    "" + roleId.f_roleId,
                    "" + peerRoleId.f_roleId,
                    "" + peerRoleId.f_roleId,
                    "" + roleId.f_roleId
            };
        } else {
            return new ArrayList<>();
        }
        // The predicate is only the two direction clauses, so unlike the ship loaders no f_groupId
        // or f_type restriction applies.
        List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
        List<MsgInfo> items = new ArrayList<>();
        for (MsgInfo msgInfo : list) {
            // A row is kept if f_status is 0, or if the caller's own side sent it under that row's
            // f_msgType: the role id for types 0 and 5, the user id for types 1 and 4. Example: a
            // type 4 row with f_status 1 from contactId is kept, while the same row from the peer
            // is dropped.
            if (msgInfo.f_status == 0 ||
                    (msgInfo.f_msgType == 0 && roleId != null && msgInfo.f_fromRoleId == roleId.f_roleId) ||
                    (msgInfo.f_msgType == 1 && contactId != null && msgInfo.f_fromUserId == contactId.f_userId) ||
                    (msgInfo.f_msgType == 4 && contactId != null && msgInfo.f_fromUserId == contactId.f_userId) ||
                    (msgInfo.f_msgType == 5 && roleId != null && msgInfo.f_fromRoleId == roleId.f_roleId)) {
                // Same re-parse and write-back step as in getShipMsgList.
                if (!TextUtils.isEmpty(msgInfo.f_originJson)) {
                    try {
                        msgInfo = parseMsgInfo(new JSONObject(msgInfo.f_originJson));
                        if (msgInfo == null)
                            continue;
                        if (TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                items.add(msgInfo);
            }
        }
        return items;
    }

    /**
     * Loads the chat history page for a ship. Ships whose f_type is not 0 or 4 read every
     * f_msgType 0 row in group f_roleId. Ships with f_type 0 or 4 read direct rows (f_groupId 0)
     * in both directions between f_roleId and f_belongToRoleId. There is no f_hostType filter, so
     * hosted and unhosted rows come back together.
     */
    public static List<MsgInfo> getShipChatMsgList(RoleFriendShip roleFriendShip, int pageSize, int startDex) {
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs;
        String[] args;
        if (roleFriendShip.f_type != 0 && roleFriendShip.f_type != 4) {
            whereArgs = "f_msgType = 0 AND f_groupId = ?";
            args = new String[]{
                    "" + roleFriendShip.f_roleId
            };
        } else {
            String whereArgs1 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
            String whereArgs2 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
            // The parentheses around the OR keep the f_msgType and f_groupId conditions applying
            // to both directions.
            whereArgs = "f_msgType = 0 AND f_groupId = 0" + " AND " + "(" + whereArgs1 + " OR " + whereArgs2 + ")";
            args = new String[]{
                    "" + roleFriendShip.f_roleId,
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_roleId
            };
        }
        List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
        List<MsgInfo> items = new ArrayList<>();
        for (MsgInfo msgInfo : list) {
            // Same own-role status filter and re-parse as getShipMsgList.
            if (msgInfo.f_status == 0 || msgInfo.f_fromRoleId == roleFriendShip.f_belongToRoleId) {
                if (!TextUtils.isEmpty(msgInfo.f_originJson)) {
                    try {
                        msgInfo = parseMsgInfo(new JSONObject(msgInfo.f_originJson));
                        if (msgInfo == null)
                            continue;
                        if (TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                items.add(msgInfo);
            }
        }
        return items;
    }

    /**
     * Loads a page of messages exchanged with an official account, using the signed-in user's
     * AppContact as the local side; with no such contact it returns an empty list. The user id and
     * account id sit in the role-id columns, as sendOfficialMsg writes them.
     */
    public static List<MsgInfo> getOfficialMsgList(OfficialAccountsItem officialAccountsItem, int pageSize, int startDex) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact == null)
            return new ArrayList<>();

        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs1 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
        String whereArgs2 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
        String whereArgs = "f_msgType = 3" + " AND " + whereArgs1 + " OR " + whereArgs2;
        String[] args = new String[]{
                "" + officialAccountsItem.f_accountId,
                "" + appContact.f_userId,
                "" + appContact.f_userId,
                "" + officialAccountsItem.f_accountId
        };

        List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
        List<MsgInfo> items = new ArrayList<>();
        for (MsgInfo msgInfo : list) {
            // Own messages are recognized by f_fromRoleId equal to the user id, matching what
            // sendOfficialMsg stores.
            if (msgInfo.f_status == 0 || msgInfo.f_fromRoleId == appContact.f_userId) {
                if (!TextUtils.isEmpty(msgInfo.f_originJson)) {
                    try {
                        // Official rows are re-parsed with parseOfficialMsgInfo, which keeps the
                        // account as sender and the user as receiver.
                        msgInfo = parseOfficialMsgInfo(new JSONObject(msgInfo.f_originJson));
                        if (msgInfo == null)
                            continue;
                        if (TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                items.add(msgInfo);
            }
        }
        return items;
    }

    /**
     * Builds, stores and sends a text or emoji message from a role to a ship contact. It returns
     * silently when contact, role or emojiMessageInfo is null; roleFriendShip must be non-null.
     * The row is added to MsgStorage before the SendChatMessage scene is queued, so it appears
     * locally at once with the f_status 1 set by buildMsgInfo.
     */
    public static void sendShipMsg(EmojiMessageInfo emojiMessageInfo, Contact contact, RoleFriendShip roleFriendShip, Role role) {
        if (contact == null || role == null)
            return;
        if (emojiMessageInfo == null)
            return;
        MsgInfo msgInfo = buildMsgInfo(emojiMessageInfo);
        msgInfo.f_fromRoleId = role.f_roleId;
        // Group ships address the message by f_groupId and direct ships (f_type 0 or 4) by
        // f_toRoleId; the other field keeps its default.
        if (roleFriendShip.f_type != 0 && roleFriendShip.f_type != 4) {
            msgInfo.f_groupId = contact.f_roleId;
        } else {
            msgInfo.f_toRoleId = contact.f_roleId;
        }
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        // App identity is applied only when the role's f_vest is 0, and it is applied before the
        // role or group info, so on any field both helpers write, the later call's value remains.
        if (appContact != null && role.f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
        }
        if (RoleFriendShip.isChatGroup(roleFriendShip)) {
            msgInfo = MsgInfo.initRoleInfoByGroup(msgInfo, contact);
        } else {
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        }
        // f_msgType is forced to 0 after the init helpers, whatever they set.
        msgInfo.f_msgType = 0;
        msgInfo.f_fromRoleRank = contact.f_fromRoleRank;
        msgInfo.f_hostType = contact.f_hostType;
        MsgStorage.getInstance().add(msgInfo);

        SendChatMessage sendChatMessage = new SendChatMessage(msgInfo);
        SceneCenter.getInstance().send(sendChatMessage);
    }

    /**
     * Builds, stores and sends a message for a contact-pair chat. It needs the message, at least
     * one sender (contact or role) and at least one receiver. Every non-null id is copied, so one
     * side can carry both a user id and a role id. Example: contact and peerRole set with role
     * null fill f_fromUserId and f_toRoleId and give f_msgType 4.
     */
    public static void sendContactMsg(EmojiMessageInfo emojiMessageInfo, AppContact contact, Role role, AppContact peerContact, Contact peerRole, int gameId) {
        if (emojiMessageInfo == null)
            return;
        if (contact == null && role == null)
            return;
        if (peerContact == null && peerRole == null)
            return;

        MsgInfo msgInfo = buildMsgInfo(emojiMessageInfo);
        if (contact != null) msgInfo.f_fromUserId = contact.f_userId;
        if (role != null) msgInfo.f_fromRoleId = role.f_roleId;
        if (peerContact != null) msgInfo.f_toUserId = peerContact.f_userId;
        if (peerRole != null) msgInfo.f_toRoleId = peerRole.f_roleId;
        msgInfo.f_gameId = gameId;
        // The guards above ensure that one of these four branches always matches. The user-to-user
        // pair is checked first, as in the queries.
        if (contact != null && peerContact != null) {
            msgInfo.f_msgType = 1;
        } else if (contact != null && peerRole != null) {
            msgInfo.f_msgType = 4;
        } else if (role != null && peerContact != null) {
            msgInfo.f_msgType = 5;
        } else if (role != null && peerRole != null) {
            msgInfo.f_msgType = 0;
        }
        // Role info is applied first and app info second, the reverse of sendShipMsg, so on fields
        // both write, the app contact's values remain.
        if (role != null) {
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        }
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null && role != null && role.f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
        }
        MsgStorage.getInstance().add(msgInfo);

        SendChatMessage sendChatMessage = new SendChatMessage(msgInfo);
        SceneCenter.getInstance().send(sendChatMessage);
    }

    /**
     * Sends a message to an official account as the signed-in user, returning if any argument is
     * null. The user id goes into f_fromRoleId and the account id into f_toRoleId, the columns
     * getOfficialMsgList queries. The message is sent through SendOffMessageScene rather than
     * SendChatMessage.
     */
    public static void sendOfficialMsg(EmojiMessageInfo emojiMessageInfo, OfficialAccountsItem officialAccountsItem, AppContact appContact) {
        if (emojiMessageInfo == null)
            return;
        if (officialAccountsItem == null || appContact == null)
            return;

        MsgInfo msgInfo = buildMsgInfo(emojiMessageInfo);
        msgInfo.f_fromRoleId = appContact.f_userId;
        msgInfo.f_toRoleId = officialAccountsItem.f_accountId;
        msgInfo.f_fromUserIcon = appContact.f_avatar;
        msgInfo.f_fromRoleName = appContact.f_nickname;
        msgInfo.f_msgType = 3;
        MsgStorage.getInstance().add(msgInfo);

        SendOffMessageScene sendOffMessageScene = new SendOffMessageScene(msgInfo);
        SceneCenter.getInstance().send(sendOffMessageScene);
    }

    /**
     * Turns editor input into a new outgoing MsgInfo: f_type is copied from offset, f_status is 1
     * and f_from is 2. Only offset 0 gets f_content, through EmojiParser over content and
     * emojiLinks; other offsets leave f_content unset here. The caller fills in the sender,
     * receiver and f_msgType.
     */
    private static MsgInfo buildMsgInfo(EmojiMessageInfo emojiMessageInfo) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_type = emojiMessageInfo.offset;
        msgInfo.f_status = 1;
        // Creation time in seconds: the stored "long_time_stamp" value is added to the device
        // clock in milliseconds before dividing. Example: a stored 3000 and a clock of 1000000500
        // give 1000003500 / 1000 = 1000003.
        msgInfo.f_createTime = (GlobalPrefs.getInstance().getLong2("long_time_stamp")
                + System.currentTimeMillis()) / 1000L;
        msgInfo.f_from = 2;

        switch (emojiMessageInfo.offset) {
            case 0:
                String func = EmojiParser.normalizeAndRemoveRanges(emojiMessageInfo.content, emojiMessageInfo.emojiLinks);
                msgInfo.f_content = func;
                break;
        }
        // Each emoji link becomes a four-element array [type, position, length, param], collected
        // into an outer array; null or empty links give "[]". This is the layout handleGiftMsg
        // reads, where param is element 3.
        JSONArray linksArray = new JSONArray();
        if (emojiMessageInfo.emojiLinks != null && emojiMessageInfo.emojiLinks.size() > 0) {
            for (int i = 0; i < emojiMessageInfo.emojiLinks.size(); i++) {
                EmojiItem2 e2 =  emojiMessageInfo.emojiLinks.get(i);
                JSONArray linkArray = new JSONArray();
                linkArray.put(e2.type);
                linkArray.put(e2.position);
                linkArray.put(e2.length);
                linkArray.put(e2.param);
                linksArray.put(linkArray);
            }
        }
        msgInfo.f_emojiLinks = linksArray.toString();
        return msgInfo;
    }

    /**
     * Sets f_status to 1, updates the row by message id, then resends through SendChatMessage and
     * records a stat report. The passed object itself is mutated, so callers holding it see the
     * new status.
     */
    public static void markMsgRead(MsgInfo msgInfo) {
        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);
        SendChatMessage sendChatMessage = new SendChatMessage(msgInfo);
        SceneCenter.getInstance().send(sendChatMessage);
        GameStatReporter.reportChatReceive(21412, 501);
    }

    /**
     * Official-account counterpart: the same status update, sent through SendOffMessageScene and
     * with no stat report.
     */
    public static void markOfficialMsgRead(MsgInfo msgInfo) {
        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);
        SendOffMessageScene sendOffMessageScene = new SendOffMessageScene(msgInfo);
        SceneCenter.getInstance().send(sendOffMessageScene);
    }

    /**
     * Acts only on f_type 39 messages, the code that the "sendGift" type maps to in
     * setMsgTypeFromType. The gift details are a JSON string stored as element 3 of the first link
     * entry. Any parse failure, missing entry or non-JSON value leaves linkJson null, and the
     * method returns without changes.
     */
    public static void handleGiftMsg(MsgInfo msgInfo) {
        if (msgInfo == null || msgInfo.f_type != 39)
            return;
        JSONObject linkJson = null;
        try {
            JSONArray arryaJson = new JSONArray(msgInfo.f_emojiLinks);
            String linkData = arryaJson.getJSONArray(0).getString(3);
            linkJson = new JSONObject(linkData);
        } catch (JSONException e) {
        }
        if (linkJson == null)
            return;
        // Missing keys read as 0, so a price of 0 or below, including a missing price, takes the
        // free-gift path.
        int price = linkJson.optInt("price");
        int number = linkJson.optInt("number");
        long giftId = JsonUtils.optLong(linkJson, "giftId");
        long anchorUserId = JsonUtils.optLong(linkJson, "anchor");
        // Both paths mark the row f_status 1 and save it before queueing the scene, passing the
        // current game's id from AccountMgr.
        if (price > 0) {
            msgInfo.f_status = 1;
            MsgStorage.getInstance().updateByMsgId(msgInfo);
            SendPaidGiftScene sendPaidGiftScene = new SendPaidGiftScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId,
                    giftId, number, msgInfo.f_groupId, anchorUserId, msgInfo.f_fromRoleId, msgInfo);
            SceneCenter.getInstance().send(sendPaidGiftScene);
        } else {
            msgInfo.f_status = 1;
            MsgStorage.getInstance().updateByMsgId(msgInfo);
            SendFreeGiftScene sendFreeGiftScene = new SendFreeGiftScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId,
                    giftId, number, msgInfo.f_groupId, anchorUserId, msgInfo.f_fromRoleId, msgInfo);
            SceneCenter.getInstance().send(sendFreeGiftScene);
        }
    }

    /**
     * Parses a server message with full type resolution; returns null when the type is unknown and
     * the object has isSystem 1.
     */
    @Nullable
    public static MsgInfo parseMsgInfo(JSONObject msgObject) {
        return parseMsgInfoWithFlag(msgObject, false);
    }

    /**
     * Maps a server JSON message to a new MsgInfo, or returns null for a null object or a dropped
     * system message. Missing optional fields fall back to org.json defaults (0, false or an empty
     * string). With isHtmlConent true the "type" string is not examined, f_type keeps its default
     * and a non-null object never yields null.
     */
    @Nullable
    public static MsgInfo parseMsgInfoWithFlag(JSONObject msgObject, boolean isHtmlConent) {
        if (msgObject == null)
            return null;

        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_groupId = JsonUtils.optLong(msgObject, "groupId");
        msgInfo.f_fromRoleId = JsonUtils.optLong(msgObject, "fromRoleId");
        msgInfo.f_toRoleId = JsonUtils.optLong(msgObject, "toRoleId");
        String messageContent = msgObject.optString("message");
        msgInfo.f_content = messageContent;
        msgInfo.f_style = msgObject.optString("style");
        msgInfo.f_globalStyle = msgObject.optString("globalStyle");
        msgInfo.f_extroInfo = msgObject.optString("extInfo");
        msgInfo.f_createTime = JsonUtils.optLong(msgObject, "time");
        msgInfo.f_from = msgObject.optInt("from");
        msgInfo.f_emojiLinks = msgObject.optString("links");
        msgInfo.f_sex = msgObject.optInt("fromRoleSex", 0);
        msgInfo.f_userLevel = msgObject.optString("userLevel");
        msgInfo.f_onlineNum = msgObject.optString("onlineNum");
        // f_originJson is cleared here, and only the unknown-type fallback in setMsgTypeFromType
        // refills it; the list loaders rely on this to tell whether a row is still unresolved.
        msgInfo.f_originJson = "";
        msgInfo.f_svrId = JsonUtils.optLong(msgObject, "messageId");
        msgInfo.f_officially = msgObject.optBoolean("officially");
        msgInfo.f_fromRoleRank = msgObject.optInt("fromRoleRank");

        msgInfo.f_fromUserId = JsonUtils.optLong(msgObject, "fUserId");
        msgInfo.f_toUserId = JsonUtils.optLong(msgObject, "toUserId");
        msgInfo.f_fromUserName = msgObject.optString("nickname");
        msgInfo.f_fromUserIcon = msgObject.optString("avatar");
        // The avatar falls back to fromRoleIcon when "avatar" is empty or missing.
        if (TextUtils.isEmpty(msgInfo.f_fromUserIcon))
            msgInfo.f_fromUserIcon = msgObject.optString("fromRoleIcon", "");

        msgInfo.f_nickNameColor = msgObject.optString("color");
        msgInfo.f_nickNameClickDesc = msgObject.optString("desc");

        msgInfo.f_border = msgObject.optString("border");
        msgInfo.f_hostType = msgObject.optInt("hostType", 0);

        msgInfo.f_data = msgObject.optString("data");
        // A "c2c" key replaces the default f_msgType 0 through convertC2cType, and a present but
        // unmapped value gives -1. The "sysMsg" type may later overwrite f_msgType with 2.
        if (msgObject.has("c2c")) {
            int mappingType = convertC2cType(msgObject.optInt("c2c"));
            msgInfo.f_msgType = mappingType;
        } else {
            msgInfo.f_msgType = 0;
        }

        msgInfo.f_vest = msgObject.optInt("vest");
        msgInfo.f_vipTips = msgObject.optString("v");
        msgInfo.f_typeName = msgObject.optString("typeName", "");
        msgInfo.f_btGroupId = JsonUtils.optLong(msgObject, "btGroupId");
        msgInfo.f_gameId = msgObject.optInt("gameId");

        // optString returns "" for a missing type, which falls to the unknown-name fallback in
        // setMsgTypeFromType.
        String type = msgObject.optString("type");
        // The role fields below are copied only after the type is resolved, and only when their
        // keys exist, so absent keys keep MsgInfo's defaults rather than becoming empty strings.
        boolean resolved = isHtmlConent ? true : setMsgTypeFromType(type, msgInfo, msgObject);
        if (resolved) {
            if (msgObject.has("fromRoleIcon"))
                msgInfo.f_fromRoleIcon = msgObject.optString("fromRoleIcon", "");

            if (msgObject.has("fromRoleName"))
                msgInfo.f_fromRoleName = msgObject.optString("fromRoleName", "");

            if (msgObject.has("fromRoleDesc"))
                msgInfo.f_fromRoleDesc = msgObject.optString("fromRoleDesc", "");

            if (msgObject.has("receiveGroupId"))
                msgInfo.f_receiveGroupId = JsonUtils.optLong(msgObject, "receiveGroupId");

            msgInfo.f_isIllegal = msgObject.optInt("isIllegal");

            return msgInfo;
        } else
            return null;
    }

    /**
     * Maps the server's c2c code to the local f_msgType: 1 to 1, 2 to 4, 3 to 5, 4 to 0, and
     * anything else to -1. Example: c2c 2 yields 4, the same type sendContactMsg assigns when an
     * AppContact writes to a Contact.
     */
    public static int convertC2cType(int serverType) {
        int mappingType = -1;
        switch (serverType) {
            case 1:
                mappingType = 1;
                break;
            case 2:
                mappingType = 4;
                break;
            case 3:
                mappingType = 5;
                break;
            case 4:
                mappingType = 0;
                break;
        }
        return mappingType;
    }

    /**
     * Parses an official-account message, or returns null. The account is stored as sender in
     * f_fromRoleId and the user as receiver in f_toRoleId, matching sendOfficialMsg. f_msgType is
     * fixed at 3, and the server's messageType string is kept in f_nickNameClickDesc.
     */
    public static MsgInfo parseOfficialMsgInfo(JSONObject msgObject) {
        if (msgObject == null)
            return null;
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_fromRoleId = JsonUtils.optLong(msgObject, "accountId");
        msgInfo.f_toRoleId = JsonUtils.optLong(msgObject, "userId");
        // A missing or non-positive userId falls back to the current user id from ViewUtils. If
        // that cannot be parsed as a long, the exception is ignored and the check below still sees
        // 0 or less, so the message is dropped.
        if (msgInfo.f_toRoleId <= 0) {
            try {
                msgInfo.f_toRoleId = Long.valueOf(ViewUtils.getCurrentUserId());
            } catch (Exception e) {}
        }
        if (msgInfo.f_toRoleId <= 0) {
            return null;
        }
        msgInfo.f_svrId = JsonUtils.optLong(msgObject, "messageId");
        msgInfo.f_createTime = JsonUtils.optLong(msgObject, "time");
        msgInfo.f_content = msgObject.optString("message");
        msgInfo.f_style = msgObject.optString("style");
        msgInfo.f_globalStyle = msgObject.optString("globalStyle");
        msgInfo.f_extroInfo = msgObject.optString("extInfo");
        msgInfo.f_emojiLinks = msgObject.optString("links");
        msgInfo.f_msgType = 3;
        msgInfo.f_nickNameClickDesc = msgObject.optString("messageType");

        // Type resolution can still refuse the message (an unknown type with isSystem 1), which
        // yields null.
        boolean hasType = resolveMsgType(msgInfo, msgObject);
        if (hasType)
            return msgInfo;
        else
            return null;
    }

    /**
     * Sets f_type from the server's type name, compared ignoring case, and returns true; it
     * returns false only for an unknown name with isSystem 1. Some numbers are never produced
     * here, such as 6, 40, 48 and 49. resolveMsgType uses 50 and 51 for other kinds of official
     * message, so the same f_type can come from different type names depending on f_msgType.
     */
    private static boolean setMsgTypeFromType(String type, MsgInfo msgInfo, JSONObject msgObject) {
        // Plain text, face and @-mention all map to 0.
        if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("face") || type.equalsIgnoreCase("@")) {
            msgInfo.f_type = 0;
        } else if (type.equalsIgnoreCase("pic")) {
            msgInfo.f_type = 1;
        } else if (type.equalsIgnoreCase("link")) {
            msgInfo.f_type = 2;
        } else if (type.equalsIgnoreCase("chatTip")) {
            msgInfo.f_type = 3;
        } else if (type.equalsIgnoreCase("money")) {
            msgInfo.f_type = 4;
        } else if (type.equalsIgnoreCase("moneyTip")) {
            msgInfo.f_type = 5;
        } else if (type.equalsIgnoreCase("sysMsg")) {
            // "sysMsg" takes f_type from the first element of the first link entry and switches
            // f_msgType to 2. It also writes the message text into the caller's JSONObject under
            // "typeName". If links are missing or malformed the exception is printed, f_type keeps
            // its default and the method still returns true.
            try {
                JSONArray linkArray = msgObject.getJSONArray("links");
                msgInfo.f_type = linkArray.getJSONArray(0).getInt(0);
                msgInfo.f_msgType = 2;
                msgObject.put("typeName", msgObject.optString("message"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("newMember")) {
            msgInfo.f_type = 7;
        } else if (type.equalsIgnoreCase("geoMap")) {
            msgInfo.f_type = 8;
        } else if (type.equalsIgnoreCase("delGroup")) {
            msgInfo.f_type = 9;
        } else if (type.equalsIgnoreCase("quitGroup")) {
            msgInfo.f_type = 10;
        } else if (type.equalsIgnoreCase("photo")) {
            msgInfo.f_type = 11;
        } else if (type.equalsIgnoreCase("modifyGroup")) {
            msgInfo.f_type = 12;
        } else if (type.equalsIgnoreCase("modifyGroupDuration")) {
            msgInfo.f_type = 13;
        } else if (type.equalsIgnoreCase("modifyGroupPhotoDuration")) {
            msgInfo.f_type = 14;
        } else if (type.equalsIgnoreCase("notice")) {
            msgInfo.f_type = 15;
        } else if (type.equalsIgnoreCase("hostTypeChange")) {
            msgInfo.f_type = 16;
        } else if (type.equalsIgnoreCase("sponsorBattle")) {
            msgInfo.f_type = 17;
        } else if (type.equalsIgnoreCase("battleReport")) {
            msgInfo.f_type = 18;
        } else if (type.equalsIgnoreCase("getSeat")) {
            msgInfo.f_type = 19;
        } else if (type.equalsIgnoreCase("leaveSeat")) {
            msgInfo.f_type = 20;
        } else if (type.equalsIgnoreCase("clearSeat")) {
            msgInfo.f_type = 21;
        } else if (type.equalsIgnoreCase("teamFull")) {
            msgInfo.f_type = 22;
        } else if (type.equalsIgnoreCase("ownerOnline")) {
            msgInfo.f_type = 23;
        } else if (type.equalsIgnoreCase("kickOutGroup")) {
            msgInfo.f_type = 24;
        } else if (type.equalsIgnoreCase("statusChanged")) {
            msgInfo.f_type = 25;
        } else if (type.equalsIgnoreCase("startupBattle")) {
            msgInfo.f_type = 26;
        } else if (type.equalsIgnoreCase("groupUpdated")) {
            msgInfo.f_type = 27;
        } else if (type.equalsIgnoreCase("imageText")) {
            msgInfo.f_type = 28;
        } else if (type.equalsIgnoreCase("createGameRoom")) {
            msgInfo.f_type = 29;
        } else if (type.equalsIgnoreCase("enterBtGroup")) {
            msgInfo.f_type = 30;
        } else if (type.equalsIgnoreCase("ownerQuitGameRoom")) {
            msgInfo.f_type = 31;
        } else if (type.equalsIgnoreCase("startUpWrongRole")) {
            msgInfo.f_type = 32;
        } else if (type.equalsIgnoreCase("kickOutUser")) {
            msgInfo.f_type = 33;
        } else if (type.equalsIgnoreCase("roleGameRoomStatus")) {
            msgInfo.f_type = 34;
        } else if (type.equalsIgnoreCase("syncVideo")) {
            msgInfo.f_type = 35;
        } else if (type.equalsIgnoreCase("dice")) {
            msgInfo.f_type = 36;
        } else if (type.equalsIgnoreCase("liveStatus")) {
            msgInfo.f_type = 37;
        } else if (type.equalsIgnoreCase("popularity")) {
            msgInfo.f_type = 38;
        } else if (type.equalsIgnoreCase("sendGift")) {
            msgInfo.f_type = 39;
        } else if (type.equalsIgnoreCase("topUserOnline")) {
            msgInfo.f_type = 41;
        } else if (type.equalsIgnoreCase("topUserOffline")) {
            msgInfo.f_type = 42;
        } else if (type.equalsIgnoreCase("momentMsg")) {
            msgInfo.f_type = 43;
        } else if (type.equalsIgnoreCase("momentFeed")) {
            msgInfo.f_type = 44;
        } else if (type.equalsIgnoreCase("matchSupUpdate")) {
            msgInfo.f_type = 45;
        } else if (type.equalsIgnoreCase("chatGroupTip")) {
            msgInfo.f_type = 46;
        } else if (type.equalsIgnoreCase("style")) {
            msgInfo.f_type = 47;
        } else if (type.equalsIgnoreCase("modeChange")) {
            msgInfo.f_type = 50;
        } else if (type.equalsIgnoreCase("quitBlackBox")) {
            msgInfo.f_type = 51;
        } else if (type.equalsIgnoreCase("battlePrepare")) {
            msgInfo.f_type = 52;
        } else if (type.equalsIgnoreCase("blackBoxBtReport")) {
            msgInfo.f_type = 53;
        } else {
            // Unknown names become plain text unless isSystem is 1, in which case false drops the
            // message. The text shown is "typeName", links are cleared, and the full JSON is kept
            // in f_originJson so later loads can re-parse it.
            int iSystem = msgObject.optInt("isSystem");
            if (iSystem == 1)
                return false;
            msgInfo.f_type = 0;
            msgInfo.f_content = msgObject.optString("typeName", "");
            msgInfo.f_emojiLinks = "";
            msgInfo.f_originJson = msgObject.toString();
        }
        return true;
    }

    /**
     * Official-message counterpart of setMsgTypeFromType. isMerge 1 takes priority over any type
     * and gives 40. Otherwise f_type starts at -1 as an unresolved marker. "imageText" and the
     * text group are compared ignoring case, while "near" and "circle" must match exactly.
     */
    private static boolean resolveMsgType(MsgInfo msgInfo, JSONObject msgObject) {
        int isMerge = msgObject.optInt("isMerge");
        if (isMerge == 1) {
            //合并消息
            msgInfo.f_type = 40;
        } else {
            msgInfo.f_type = -1;//未识别的类型

            String typeContent = msgObject.optString("type");
            if ("imageText".equalsIgnoreCase(typeContent)) {
                msgInfo.f_type = 28;
            } else if ("text".equalsIgnoreCase(typeContent) ||
                    "face".equalsIgnoreCase(typeContent) ||
                    "@".equalsIgnoreCase(typeContent)) {
                //文字
                msgInfo.f_type = 0;
            } else if ("near".equals(typeContent)) {
                //约聊天数据
                String originType = msgObject.optString("messageType");
                // A "near" message whose messageType is not one of these four leaves f_type at -1
                // and reaches the fallback below.
                if ("nearInvitation".equals(originType)) {
                    msgInfo.f_type = 48;
                } else if ("acceptInvitation".equals(originType)) {
                    msgInfo.f_type = 49;
                } else if ("recommendUser".equals(originType)) {
                    msgInfo.f_type = 50;
                } else if ("autoMatchFromActive".equals(originType)) {
                    msgInfo.f_type = 51;
                }
            } else if ("circle".equals(typeContent)) {
                msgInfo.f_type = 54;
            }
            // Same fallback as setMsgTypeFromType: system messages return false, and others become
            // text carrying typeName with the raw JSON saved.
            if (msgInfo.f_type < 0) {
                int iSystem = msgObject.optInt("isSystem");
                if (iSystem == 1)
                    return false;
                msgInfo.f_type = 0;
                msgInfo.f_content = msgObject.optString("typeName", "");
                msgInfo.f_emojiLinks = "";
                msgInfo.f_originJson = msgObject.toString();
            }
        }
        return true;
    }

    /**
     * Lists every f_msgType 0 row in group f_roleId that is marked f_officially and not
     * f_officiallyRead, excluding rows whose sender equals f_userId. The boolean columns are bound
     * as "1" and "0". The null limit turns off paging, so all matches are returned, newest first.
     */
    public static List<MsgInfo> getUnreadOfficialMsgs(long f_roleId, long f_userId) {
        String selection = "f_msgType = 0 AND f_groupId = ?" + " AND " +
                "f_officially" + " = ?" + " AND " +
                "f_officiallyRead" + " = ?" + " AND " +
                "f_fromRoleId" + " != ?";
        String[] selectionArgs = new String[]{
                "" + f_roleId,
                "" + 1,
                "" + 0,
                "" + f_userId
        };
        List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList(selection, selectionArgs, "f_createTime DESC", null);
        return list;
    }

    /**
     * Stores and sends a money message (f_type 4, the code "money" parses to) from a role to a
     * ship contact. It returns when contact, role or friendShip is null, or when orderId is empty.
     * The orderId and path are packed as link data and the row is stored. A SendMoney scene is
     * then queued with the role's game id, orderId, isGroup and text, and with callback as its
     * listener.
     */
    public static void sendShipPayMsg(Contact contact, Role role, RoleFriendShip friendShip,
                                      final String orderId, String path, boolean isGroup, String text, NetSceneCallback callback) {
        if (contact == null || role == null || friendShip == null)
            return;
        if (TextUtils.isEmpty(orderId))
            return;
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_content = "";
        msgInfo.f_status = 1;
        msgInfo.f_type = 4;
        msgInfo.f_from = 2;
        msgInfo.f_fromRoleId = role.f_roleId;
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        // App info is applied before role or group info, in the same order as sendShipMsg.
        if (appContact != null && role.f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
        }
        if (RoleFriendShip.isChatGroup(friendShip)) {
            msgInfo = MsgInfo.initRoleInfoByGroup(msgInfo, contact);
        } else {
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        }
        // With f_officially false and f_officiallyRead true, getUnreadOfficialMsgs, which asks for
        // f_officially 1 and f_officiallyRead 0, never lists this row.
        msgInfo.f_officially = false;
        msgInfo.f_fromRoleRank = contact.f_fromRoleRank;
        msgInfo.f_officiallyRead = true;
        msgInfo.f_hostType = contact.f_hostType;
        msgInfo.f_createTime = (GlobalPrefs.getInstance().getLong2("long_time_stamp")
                + System.currentTimeMillis()) / 1000L;
        // Same group or direct addressing as sendShipMsg.
        if (friendShip.f_type != 0 && friendShip.f_type != 4) {
            msgInfo.f_groupId = contact.f_roleId;
        } else {
            msgInfo.f_toRoleId = contact.f_roleId;
        }
        // path is stored under "message"; resendPayMsg later reads orderId back through
        // ChatUtil.parseMsgLinkInfo.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderId", orderId);
        data.put("message", path);

        //红包/转账
        msgInfo.f_emojiLinks = ChatUtil.buildEmojiLinksJson(3, 0, 2, data);

        // The row is stored before SendMoney is queued, so it shows locally while the request
        // runs.
        MsgStorage.getInstance().add(msgInfo);

        SendMoney sendMoney = new SendMoney(msgInfo, role.f_gameId, orderId, isGroup, text);
        sendMoney.setListener(callback);
        SceneCenter.getInstance().send(sendMoney);
    }

    /**
     * Contact-pair version of the money message. The guards and f_msgType selection match
     * sendContactMsg, role info is applied before app info, and the game id comes from the gameId
     * argument rather than from the role.
     */
    public static void sendContactPayMsg(AppContact contact, Role role, AppContact peerContact, Contact peerRole,
                                         int gameId, final String orderId, String path, boolean isGroup, String text,
                                         NetSceneCallback callback) {
        if (TextUtils.isEmpty(orderId))
            return;
        if (contact == null && role == null)
            return;
        if (peerContact == null && peerRole == null)
            return;

        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_content = "";
        msgInfo.f_status = 1;
        msgInfo.f_type = 4;
        msgInfo.f_from = 2;
        msgInfo.f_createTime = (GlobalPrefs.getInstance().getLong2("long_time_stamp")
                + System.currentTimeMillis()) / 1000L;
        if (contact != null) msgInfo.f_fromUserId = contact.f_userId;
        if (role != null) msgInfo.f_fromRoleId = role.f_roleId;
        if (peerContact != null) msgInfo.f_toUserId = peerContact.f_userId;
        if (peerRole != null) msgInfo.f_toRoleId = peerRole.f_roleId;
        msgInfo.f_gameId = gameId;
        if (contact != null && peerContact != null) {
            msgInfo.f_msgType = 1;
        } else if (contact != null && peerRole != null) {
            msgInfo.f_msgType = 4;
        } else if (role != null && peerContact != null) {
            msgInfo.f_msgType = 5;
        } else if (role != null && peerRole != null) {
            msgInfo.f_msgType = 0;
        }
        if (role != null) {
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        }
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null && role != null && role.f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderId", orderId);
        data.put("message", path);
        //红包/转账
        msgInfo.f_emojiLinks = ChatUtil.buildEmojiLinksJson(3, 0, 2, data);

        MsgStorage.getInstance().add(msgInfo);

        SendMoney sendMoney = new SendMoney(msgInfo, gameId, orderId, isGroup, text);
        sendMoney.setListener(callback);
        SceneCenter.getInstance().send(sendMoney);
    }

    /**
     * Retries a money message. f_status is set to 1 and saved first, then orderId is read back
     * from the link info. If the link info is missing or has no orderId, the method returns after
     * the status update without sending.
     */
    public static void resendPayMsg(MsgInfo msgInfo, int gameId, boolean isGroup) {
        if (msgInfo == null)
            return;
        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);
        JSONObject parsedJson = ChatUtil.parseMsgLinkInfo(msgInfo);
        if (parsedJson == null || TextUtils.isEmpty(parsedJson.optString("orderId")))
            return;
        // The stored "moneyId" value is passed as SendMoney's text; unlike the first send, no
        // callback is attached.
        String text = parsedJson.optString("moneyId");
        SendMoney sendMoney = new SendMoney(msgInfo, gameId, parsedJson.optString("orderId"), isGroup, text);
        SceneCenter.getInstance().send(sendMoney);
    }

    /**
     * Same construction and storage as sendShipMsg, but without queueing the network scene. It
     * returns the stored MsgInfo, or null under the same guards, so the caller decides when to
     * send, for example through notifyMsgSent.
     */
    public static MsgInfo saveShipMsg(EmojiMessageInfo emojiMessageInfo, Contact contact, RoleFriendShip roleFriendShip, Role role) {
        if (contact == null || role == null)
            return null;
        if (emojiMessageInfo == null)
            return null;
        MsgInfo msgInfo = buildMsgInfo(emojiMessageInfo);
        msgInfo.f_fromRoleId = role.f_roleId;
        if (roleFriendShip.f_type != 0 && roleFriendShip.f_type != 4) {
            msgInfo.f_groupId = contact.f_roleId;
        } else {
            msgInfo.f_toRoleId = contact.f_roleId;
        }
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null && role.f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
        }
        if (RoleFriendShip.isChatGroup(roleFriendShip)) {
            msgInfo = MsgInfo.initRoleInfoByGroup(msgInfo, contact);
        } else {
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        }
        msgInfo.f_msgType = 0;
        msgInfo.f_fromRoleRank = contact.f_fromRoleRank;
        msgInfo.f_hostType = contact.f_hostType;
        MsgStorage.getInstance().add(msgInfo);
        return msgInfo;
    }

    /**
     * Store-only counterpart of sendContactMsg, with the same guards, addressing and f_msgType
     * rules; returns null when a guard fails.
     */
    public static MsgInfo saveContactMsg(EmojiMessageInfo emojiMessageInfo, AppContact contact, Role role, AppContact peerContact, Contact peerRole, int gameId) {
        if (emojiMessageInfo == null)
            return null;
        if (contact == null && role == null)
            return null;
        if (peerContact == null && peerRole == null)
            return null;

        MsgInfo msgInfo = buildMsgInfo(emojiMessageInfo);
        if (contact != null) msgInfo.f_fromUserId = contact.f_userId;
        if (role != null) msgInfo.f_fromRoleId = role.f_roleId;
        if (peerContact != null) msgInfo.f_toUserId = peerContact.f_userId;
        if (peerRole != null) msgInfo.f_toRoleId = peerRole.f_roleId;
        msgInfo.f_gameId = gameId;
        if (contact != null && peerContact != null) {
            msgInfo.f_msgType = 1;
        } else if (contact != null && peerRole != null) {
            msgInfo.f_msgType = 4;
        } else if (role != null && peerContact != null) {
            msgInfo.f_msgType = 5;
        } else if (role != null && peerRole != null) {
            msgInfo.f_msgType = 0;
        }
        if (role != null) {
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        }
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null && role != null && role.f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
        }
        MsgStorage.getInstance().add(msgInfo);
        return msgInfo;
    }

    /** Stores a photo message and uploads its picture; the uploader sends the message once the picture is up. */
    public static void sendShipEmojiMsg(EmojiMessageInfo emojiMessageInfo, Contact contact, RoleFriendShip roleFriendShip, Role role) {
        // saveShipMsg may return null, in which case uploadImage does nothing.
        uploadImage(saveShipMsg(emojiMessageInfo, contact, roleFriendShip, role));
    }

    /**
     * Contact-pair version of sendShipEmojiMsg: stores through saveContactMsg, then uploads.
     */
    public static void sendContactEmojiMsg(EmojiMessageInfo emojiMessageInfo, AppContact contact, Role role, AppContact peerContact, Contact peerRole, int gameId) {
        uploadImage(saveContactMsg(emojiMessageInfo, contact, role, peerContact, peerRole, gameId));
    }

    /**
     * Uploads the picture found at the "localPath" entry of the message's link info. Nothing is
     * uploaded when the message is null or its link info cannot be parsed, and the stored row is
     * then left unsent.
     */
    private static void uploadImage(MsgInfo msgInfo) {
        JSONObject linkInfo = msgInfo == null ? null : ChatUtil.parseMsgLinkInfo(msgInfo);
        if (linkInfo != null) {
            ChatImageUploader.uploadChatImage(msgInfo, linkInfo.optString("localPath"));
        }
    }

    /**
     * The same status update and SendChatMessage send as markMsgRead, without the stat report;
     * this suits rows stored by saveShipMsg or saveContactMsg, which were never sent.
     */
    public static void notifyMsgSent(MsgInfo msgInfo) {
        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);
        SendChatMessage sendChatMessage = new SendChatMessage(msgInfo);
        SceneCenter.getInstance().send(sendChatMessage);
    }

    /**
     * Loads a type-filtered page of an official-account conversation, restricted to f_groupId 0.
     * Rows come back as stored, without the status filter or re-parse. contactId and peerRoleId
     * must be non-null.
     */
    public static List<MsgInfo> getOfficialContactMsgList(AppContact contactId, OfficialAccountsItem peerRoleId, int pageSize, int startDex, int type) {
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs1 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
        String whereArgs2 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
        String whereArgs = "f_msgType = 3 AND f_groupId = 0" + " AND " + "(" + whereArgs1 + " OR " + whereArgs2 + ") AND f_type = ?";
        String[] args = new String[]{
                "" + contactId.f_userId,
                "" + peerRoleId.f_accountId,
                "" + peerRoleId.f_accountId,
                "" + contactId.f_userId,
                "" + type
        };
        return MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
    }

    /**
     * Type-filtered version of getContactMsgList, with the same branch order and direction pairs.
     * "f_type = ?" comes first, so type is the first bound argument. Rows come back raw, without
     * the status filter or re-parse, and with no usable pair the result is an empty list.
     */
    public static List<MsgInfo> getContactMsgListByType(AppContact contactId, Role roleId, AppContact peerContactId, Contact peerRoleId, int pageSize, int startDex, int type) {
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs;
        String[] args;
        if (contactId != null && peerContactId != null) {
            String whereArgs1 = "(f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?)";
            String whereArgs2 = "(f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?)";
            whereArgs = "f_type = ?" + " AND (" + whereArgs1 + " OR " + whereArgs2 + ")";
            args = new String[]{
                    "" + type,
                    "" + contactId.f_userId,
                    "" + peerContactId.f_userId,
                    "" + peerContactId.f_userId,
                    "" + contactId.f_userId
            };
        } else if (contactId != null && peerRoleId != null) {
            String whereArgs1 = "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?)";
            String whereArgs2 = "(f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            whereArgs = "f_type = ?" + " AND (" + whereArgs1 + " OR " + whereArgs2 + ")";
            args = new String[]{
                    "" + type,
                    "" + contactId.f_userId,
                    "" + peerRoleId.f_roleId,
                    "" + peerRoleId.f_roleId,
                    "" + contactId.f_userId
            };
        } else if (roleId != null && peerContactId != null) {
            String whereArgs1 = "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?)";
            String whereArgs2 = "(f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            whereArgs = "f_type = ?" + " AND (" + whereArgs1 + " OR " + whereArgs2 + ")";
            args = new String[]{
                    "" + type,
                    "" + peerContactId.f_userId,
                    "" + roleId.f_roleId,
                    "" + roleId.f_roleId,
                    "" + peerContactId.f_userId
            };
        } else if (roleId != null && peerRoleId != null) {
            String whereArgs1 = "(f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?)";
            String whereArgs2 = "(f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?)";
            whereArgs = "f_type = ?" + " AND (" + whereArgs1 + " OR " + whereArgs2 + ")";
            args = new String[]{
                    "" + type,
                    "" + roleId.f_roleId,
                    "" + peerRoleId.f_roleId,
                    "" + peerRoleId.f_roleId,
                    "" + roleId.f_roleId
            };
        } else {
            return new ArrayList<>();
        }
        return MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
    }

    /**
     * Type-filtered version of getShipChatMsgList. The group or direct branch is chosen by the
     * ship's f_type, type is the last bound argument, and rows come back raw.
     */
    public static List<MsgInfo> getShipMsgListByType(RoleFriendShip roleFriendShip, int pageSize, int startDex, int type) {
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs;
        String[] args;
        if (roleFriendShip.f_type != 0 && roleFriendShip.f_type != 4) {
            whereArgs = "f_msgType = 0 AND f_groupId = ?" + " AND " + "f_type = ?";
            args = new String[]{
                    "" + roleFriendShip.f_roleId,
                    "" + type
            };
        } else {
            String whereArgs1 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
            String whereArgs2 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
            whereArgs = "f_msgType = 0 AND f_groupId = 0" + " AND " + "(" + whereArgs1 + " OR " + whereArgs2 + ") AND f_type = ?";
            args = new String[]{
                    "" + roleFriendShip.f_roleId,
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_roleId,
                    "" + type
            };
        }
        return MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
    }

    /**
     * Same as getShipMsgListByType but restricted to f_hostType 1 or 2 in both the group and
     * direct branches.
     */
    public static List<MsgInfo> getShipHostedMsgListByType(RoleFriendShip roleFriendShip, int pageSize, int startDex, int type) {
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs;
        String[] args;
        if (roleFriendShip.f_type != 0 && roleFriendShip.f_type != 4) {
            whereArgs = "f_msgType = 0 AND f_groupId = ?" + " AND " + "f_type = ? AND (f_hostType = 1 OR f_hostType = 2)";
            args = new String[]{
                    "" + roleFriendShip.f_roleId,
                    "" + type
            };
        } else {
            String whereArgs1 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
            String whereArgs2 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
            whereArgs = "f_msgType = 0 AND f_groupId = 0" + " AND " + "(" + whereArgs1 + " OR " + whereArgs2 + ") AND f_type = ? AND (f_hostType = 1 OR f_hostType = 2)";
            args = new String[]{
                    "" + roleFriendShip.f_roleId,
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_roleId,
                    "" + type
            };
        }
        return MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
    }

    /**
     * Same as getShipMsgListByType but restricted to f_hostType 0. For rows whose f_hostType is 0,
     * 1 or 2, this and the hosted variant split getShipMsgListByType's results between them.
     */
    public static List<MsgInfo> getShipNoHostMsgListByType(RoleFriendShip roleFriendShip, int pageSize, int startDex, int type) {
        String limit = (startDex > 0) ? (startDex + "," + pageSize) : ("" + pageSize);
        String whereArgs;
        String[] args;
        if (roleFriendShip.f_type != 0 && roleFriendShip.f_type != 4) {
            whereArgs = "f_msgType = 0 AND f_groupId = ?" + " AND " + "f_type = ?" + " AND f_hostType = 0";
            args = new String[]{
                    "" + roleFriendShip.f_roleId,
                    "" + type
            };
        } else {
            String whereArgs1 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
            String whereArgs2 = "(f_toRoleId = ? AND f_fromRoleId = ?)";
            whereArgs = "f_msgType = 0 AND f_groupId = 0" + " AND " + "(" + whereArgs1 + " OR " + whereArgs2 + ") AND f_type = ?" + " AND f_hostType = 0";
            args = new String[]{
                    "" + roleFriendShip.f_roleId,
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_belongToRoleId,
                    "" + roleFriendShip.f_roleId,
                    "" + type
            };
        }
        return MsgStorage.getInstance().getSelectItemList(whereArgs, args, "f_createTime DESC", limit);
    }

    /**
     * Store-only counterpart of sendOfficialMsg with the same field layout. Only
     * officialAccountsItem and emojiMessageInfo are checked, so appContact must be non-null.
     * Nothing is queued for sending and nothing is returned.
     */
    public static void saveOfficialMsg(EmojiMessageInfo emojiMessageInfo, OfficialAccountsItem officialAccountsItem, AppContact appContact) {
        if (officialAccountsItem == null)
            return;
        if (emojiMessageInfo == null)
            return;

        MsgInfo msgInfo = buildMsgInfo(emojiMessageInfo);
        msgInfo.f_fromRoleId = appContact.f_userId;
        msgInfo.f_toRoleId = officialAccountsItem.f_accountId;
        msgInfo.f_fromUserIcon = appContact.f_avatar;
        msgInfo.f_fromRoleName = appContact.f_nickname;
        msgInfo.f_msgType = 3;
        MsgStorage.getInstance().add(msgInfo);
    }

    /**
     * Queues SendOffMessageScene for msgInfo as given; unlike markOfficialMsgRead it neither
     * changes f_status nor updates storage.
     */
    public static void resendOfficialMsg(MsgInfo msgInfo) {
        SendOffMessageScene sendOffMessageScene = new SendOffMessageScene(msgInfo);
        SceneCenter.getInstance().send(sendOffMessageScene);
    }
}
