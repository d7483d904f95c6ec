/*
 * Sends one chat message to /game/sendmessage and writes the outcome back into the same MsgInfo.
 * The constructor builds the parameters, including emoji links and, for group messages of msgType
 * 0, a recruit flag, and it may already update the stored message. onResult then copies the
 * server-assigned id, style, time and links into the MsgInfo on success, or marks it failed. It
 * reports the outcome either way and always persists the message through MsgStorage.updateByMsgId.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.window.OpenBlackManager;
import com.tencent.gamehelper.ui.window.OpenBlackManager.OpenBlackState;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendChatMessage extends BaseNetScene {
    /**
     * The message being sent; onResult mutates and stores this same object.
     */
    private MsgInfo msgInfo;
    private Map<String, Object> params = new HashMap<>();

    public SendChatMessage(MsgInfo msgInfo) {
        this.msgInfo = msgInfo;
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("message", msgInfo.f_content);
        params.put("userId", platformAccountInfo.userId);
        params.put("token", platformAccountInfo.token);
        params.put("fromRoleId", msgInfo.f_fromRoleId);
        // For type 11 messages the links are rewritten before sending; see buildEmojiLinks.
        params.put("links", buildEmojiLinks(msgInfo));
        // Each recipient id is sent only when it is non-zero, so the request carries whichever of
        // the role, user and group ids are set.
        if (msgInfo.f_toRoleId != 0) {
            params.put("toRoleId", msgInfo.f_toRoleId);
        }
        if (msgInfo.f_toUserId != 0) {
            params.put("toUserId", msgInfo.f_toUserId);
        }
        if (msgInfo.f_groupId != 0) {
            params.put("groupId", msgInfo.f_groupId);
        }
        // The recruit flag is computed only for messages whose f_msgType is 0 and whose group id
        // is positive; all other messages send no isRecruit key.
        if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
            int isRecruit;
            OpenBlackState openBlackState = OpenBlackManager.getInstance().getState();
            // First test: the open-black state belongs to the same sender role and group, and its
            // status is not 3.
            isRecruit = openBlackState != null && openBlackState.roleId == msgInfo.f_fromRoleId &&
                    openBlackState.groupId == msgInfo.f_groupId &&
                    openBlackState.status != 3 ? 1 : 0;
            // Fallback: a stored end time for the sender role that is still in the future also
            // counts. An endTime 5000 ms past now gives isRecruit 1, while any time at or before
            // now keeps 0.
            if (isRecruit == 0) {
                long endTime = GlobalPrefs.getInstance().getLong2("OPENBLACK_OWNER_ROOMSTATUS_" + msgInfo.f_fromRoleId);
                long now = System.currentTimeMillis();
                if (now < endTime) {
                    isRecruit = 1;
                }
            }
            params.put("isRecruit", isRecruit);
            // For a recruit message whose sender role has a positive battle group id, that id is
            // copied into the message. It is stored right away, during construction and before the
            // request is sent.
            if (isRecruit == 1) {
                Role role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_fromRoleId);
                if (role != null) {
                    if (role.f_battleGroupId > 0) {
                        this.msgInfo.f_btGroupId = role.f_battleGroupId;
                        MsgStorage.getInstance().updateByMsgId(this.msgInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns the links to send: normally f_emojiLinks as is. For f_type 11 it returns a copy in
     * which the parsed link info, stripped of its local and progress keys, is written as a JSON
     * string into index 3 of the first inner array. Any exception, such as a first element that is
     * not an array, is printed and the unmodified f_emojiLinks is returned. A null msgInfo yields
     * an empty string.
     */
    private String buildEmojiLinks(MsgInfo msgInfo) {
        String emojiLinks = "";
        if (msgInfo != null) {
            emojiLinks = msgInfo.f_emojiLinks;
            if (msgInfo.f_type == 11) {
                try {
                    JSONObject linkObj = ChatUtil.parseMsgLinkInfo(msgInfo);
                    if (linkObj != null) {
                        linkObj.remove("local");
                        linkObj.remove("progress");
                        String links = msgInfo.f_emojiLinks;
                        JSONArray jsonArray = new JSONArray(links);
                        jsonArray.optJSONArray(0).put(3, linkObj.toString());
                        emojiLinks = jsonArray.toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return emojiLinks;
    }

    @Override
    protected String getCommandPath() {
        return "/game/sendmessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        // Success sets f_status to 0 and, if the response has a data object, adopts the server's
        // fields. An exception part-way is printed, and the fields set before it stay in place.
        if (errType == 0 && errCode == 0) {
            msgInfo.f_status = 0;
            JSONObject object = responseJson.optJSONObject("data");
            if (object != null) {
                try {
                    // Only type 0 messages take back the server's message text, and only when it
                    // is non-empty.
                    if (this.msgInfo.f_type == 0) {
                        String text = object.optString("message");
                        if (!TextUtils.isEmpty(text)) {
                            this.msgInfo.f_content = text;
                        }
                    }
                    this.msgInfo.f_svrId = JsonUtils.getLong(object, "messageId");
                    this.msgInfo.f_style = object.optString("style");
                    this.msgInfo.f_globalStyle = object.optString("globalStyle");
                    this.msgInfo.f_extroInfo = object.optString("extInfo");
                    if (object.has("time")) {
                        long createTime = JsonUtils.getLong(object, "time");
                        // The local creation time is kept unless the server time differs from it
                        // by more than 3. For example, local 100 with server 102 keeps 100, while
                        // server 104 replaces it.
                        if (java.lang.Math.abs(this.msgInfo.f_createTime - createTime) > 3) {
                            this.msgInfo.f_createTime = createTime;
                        }
                    }
                    if (object.has("links")) {
                        this.msgInfo.f_emojiLinks = object.optString("links");
                    }

                    // Duration values update the cached group contact only for group messages
                    // whose contact is known. A key that is missing reads as 0 through optInt.
                    if (object.has("duration") || object.has("photoDuration")) {
                        if (this.msgInfo.f_groupId > 0) {
                            Contact contact = ContactManager.getInstance().getContact(this.msgInfo.f_groupId);
                            int duration = object.optInt("duration");
                            int photoDuration = object.optInt("photoDuration");
                            if (contact != null) {
                                contact.f_duration = duration;
                                contact.f_photoDuration = photoDuration;
                                ContactStorage.getInstance().addOrUpdate(contact);
                            }

                        }
                    }
                    // When the server's c2c value, converted by ChatMsgHelper, differs from the
                    // message type, an ON_C2C_CHANGE event is posted with the message. f_msgType
                    // itself is not changed here.
                    if (object.has("c2c")) {
                        int c2c = ChatMsgHelper.convertC2cType(object.optInt("c2c"));
                        if (msgInfo.f_msgType != c2c) {
                            EventManager.getInstance().post(EventId.ON_C2C_CHANGE, msgInfo);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Receive stats are reported only when a data object was present, with separate
                // codes for group and non-group messages.
                if (msgInfo.f_groupId == 0) {
                    GameStatReporter.reportChatReceive(21408, 501);
                } else {
                    GameStatReporter.reportChatReceive(21410, 501);
                }
            }
        } else {
            // On failure the message is marked with status 2, the error is reported under the
            // group or non-group code, and errMsg is shown as a short toast.
            msgInfo.f_status = 2;
            if (msgInfo.f_groupId == 0) {
                GameStatReporter.reportChatResult(errCode, errMsg, 21409, 501);
            } else {
                GameStatReporter.reportChatResult(errCode, errMsg, 21411, 501);
            }
            TGTToast.showToast(GameInitializer.getInstance().getContext(), "" + errMsg, Toast.LENGTH_SHORT);
        }
        // Both outcomes persist the message by its id, and the result is always 0.
        MsgStorage.getInstance().updateByMsgId(msgInfo);
        return 0;
    }
}
