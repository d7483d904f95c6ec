/*
 * Builds a serializable header model for showing a user or circle, with avatar, border, names,
 * role, vip mark, online state and jump type, from many source models. Each overloaded createItem
 * starts from the constructor, which fills gameId from the current game. It then copies only the
 * fields that source has. Anything not copied keeps its field default, such as online -1,
 * useRemark true, isAvatarClickable true and businessId -1. Some factories also derive values,
 * with fallbacks for empty names or icons, forced online state or formatted times.
 */
package com.tencent.gamehelper.entity;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.ChatVip;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.LiveTextChatSettingActivity;
import com.tencent.gamehelper.ui.chat.pkg.ChatPkgItem;
import com.tencent.gamehelper.ui.chat.pkg.PkgDetail;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;
import com.tencent.gamehelper.ui.moment.header.CircleRecommendUsersView;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.ui.smoba.model.SmobaMemberItem;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CommonHeaderItem implements Serializable {
    public String avatar;
    public String border;
    public int sex;
    public long userId;
    public long roleId;
    public String newOriginalRoleId;
    public String vipTip;
    public int jumpType;
    public String color;
    public String userLevel;
    public String nickName;
    public String roleName;
    /**
     * Stays -1 for sources that do not copy it. The MsgInfo factory forces it to 1.
     */
    public int online = -1;
    /**
     * Only the Contact factory sets this; every other item keeps -1.
     */
    public int noitfyOnline = -1;
    public String roleDesc;
    public String offlineTime;
    public String corner;
    public int gameId;
    public int vest;
    public String extraInfo;
    public boolean useRemark = true;
    // 是否显示备注/昵称
    public boolean isDisplayRemarkAndNickName;
    // 默认可点击
    public boolean isAvatarClickable = true;
    // 跳转tab tab的名字
    public String toTab;
    /**
     * Remains -1 unless the recommend-user factory marks the item with
     * BUSINESS_MOMENT_RECOMMEND_USER, which is 1.
     */
    public int businessId = -1;
    public static final int BUSINESS_MOMENT_RECOMMEND_USER = 1;

    /**
     * Falls back to gameId 0 when no current game is set. The MsgInfo, FeedItem and FeedMsg
     * factories overwrite this with their own game id.
     */
    public CommonHeaderItem() {
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        gameId = gameInfo != null ? gameInfo.f_gameId : 0;
    }

    /**
     * Contact is the only source that also copies newOriginalRoleId and noitfyOnline.
     */
    public static CommonHeaderItem createItem(Contact contact) {

        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = contact.f_roleId;
        item.newOriginalRoleId = contact.f_newOriginalRoleId;
        item.roleDesc = contact.f_roleDesc;
        item.sex = contact.f_userSex;
        item.vipTip = contact.f_vipTips;
        item.color = contact.f_nickNameColor;
        item.border = contact.f_border;
        item.vest = contact.f_vest;
        item.userId = contact.f_userId;
        item.userLevel = contact.f_userLevel;
        item.nickName = contact.f_userName;
        item.avatar = contact.f_userIcon;
        item.online = contact.f_onlineStatus;
        item.jumpType = contact.f_jumpType;
        item.roleName = contact.f_roleName;
        item.offlineTime = contact.f_offlineTimeStr;
        item.noitfyOnline = contact.f_noitfyOnlie;
        item.corner = contact.corner;
        return item;
    }

    /**
     * Uses the contact's main role fields and sets vest to 0 explicitly, since no vest is taken
     * from the contact.
     */
    public static CommonHeaderItem createItem(AppContact contact) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = contact.f_mainRoleId;
        item.roleDesc = contact.f_mainRoleDesc;
        item.sex = contact.f_sex;
        item.vipTip = contact.f_vipTips;
        item.color = contact.f_nickNameColor;
        item.border = contact.f_border;
        item.vest = 0;
        item.userId = contact.f_userId;
        item.userLevel = contact.f_userLevel;
        item.nickName = contact.f_nickname;
        item.avatar = contact.f_avatar;
        item.online = contact.f_onlineStatus;
        item.jumpType = contact.f_jumpType;
        item.roleName = contact.f_mainRoleName;
        item.offlineTime = contact.f_offlineTimeStr;
        return item;
    }

    public static CommonHeaderItem createItem(Comment comment) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = comment.f_roleId;
        item.roleDesc = comment.f_roleDesc;
        item.sex = comment.f_sex;
        item.vipTip = comment.f_vipTips;
        item.color = comment.f_color;
        item.border = comment.f_border;
        item.vest = comment.f_vest;
        // The comment holds its user id as text, so it is converted to a long through
        // JsonUtils.parseLong.
        item.userId = JsonUtils.parseLong(comment.f_userId);
        item.userLevel = comment.f_userLevel;
        item.nickName = comment.f_userName;
        item.avatar = comment.f_userIcon;
        item.online = comment.f_online;
        item.jumpType = comment.f_jumpType;
        item.roleName = comment.f_roleName;
        return item;
    }

    public static CommonHeaderItem createItem(CommentMsg msg) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = msg.f_roleId;
        item.roleDesc = msg.f_roleDesc;
        item.sex = msg.f_sex;
        item.vipTip = msg.f_vipTips;
        item.color = msg.f_nickNameColor;
        item.border = msg.f_border;
        item.vest = msg.f_vest;
        item.userId = msg.f_userId;
        item.userLevel = msg.f_userLevel;
        item.nickName = msg.f_nickname;
        item.avatar = msg.f_userIcon;
        item.online = msg.f_online;
        item.jumpType = msg.f_jumpType;
        item.roleName = msg.f_roleName;
        return item;
    }

    /**
     * Picks nickName and roleName by the flag. With useRoleName true, fromRoleName "R" gives
     * nickName "R" and an empty roleName. With it false, fromUserName "U" gives nickName "U" and
     * roleName "R".
     */
    public static CommonHeaderItem createItem(MsgInfo msg, boolean useRoleName) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = msg.f_fromRoleId;
        item.roleDesc = msg.f_fromRoleDesc;
        item.sex = msg.f_sex;
        item.vipTip = msg.f_vipTips;
        item.color = msg.f_nickNameColor;
        item.border = msg.f_border;
        item.vest = msg.f_vest;
        item.userId = msg.f_fromUserId;
        item.userLevel = msg.f_userLevel;
        if (useRoleName) {
            item.nickName = msg.f_fromRoleName;
        } else {
            item.nickName = msg.f_fromUserName;
        }
        // Runs after the flag check and overrides it, so an empty sender name always falls back to
        // the role name. With the flag false, both nickName and roleName then show the role name.
        if (TextUtils.isEmpty(msg.f_fromUserName)) {
            item.nickName = msg.f_fromRoleName;
        }
        item.avatar = msg.f_fromUserIcon;
        // An empty user icon falls back to the role icon.
        if (TextUtils.isEmpty(msg.f_fromUserIcon)) {
            item.avatar = msg.f_fromRoleIcon;
        }
        item.gameId = msg.f_gameId;
        // Message senders are shown as online whatever state the message carries.
        item.online = 1;
        item.jumpType = msg.f_jumpType;
        if (useRoleName) {
            item.roleName = "";
        } else {
            item.roleName = msg.f_fromRoleName;
        }
        // Message type 3 turns off avatar clicks; every other type keeps the default of clickable.
        if (msg.f_msgType == 3) {
            item.isAvatarClickable = false;
        }
        return item;
    }

    public static CommonHeaderItem createItem(MsgInfo msg) {
        // The single-argument form always uses the user name, not the role name, as nickName.
        return createItem(msg, false);
    }

    public static CommonHeaderItem createItem(PkgDetail item) {
        CommonHeaderItem i = new CommonHeaderItem();
        i.roleId = item.roleId;
        i.roleDesc = item.roleDesc;
        i.sex = item.sex;
        // The package detail's vipFlag fills the vipTip slot.
        i.vipTip = item.vipFlag;
        i.color = item.color;
        i.border = item.border;
        i.vest = item.vest;
        i.userId = item.userId;
        i.userLevel = item.userLevel;
        i.nickName = item.nickname;
        i.avatar = item.avatar;
        i.online = item.online;
        // PkgDetail is the only source that sets extraInfo, holding its send time as formatted by
        // DateUtils.formatTime.
        i.extraInfo = DateUtils.formatTime(item.sendTime);
        i.jumpType = item.jumpType;
        i.roleName = item.roleName;
        return i;
    }
    /**
     * Copies only ids, sex, vest and jumpType; names, avatar and border stay null and online stays
     * -1.
     */
    public static CommonHeaderItem createItem(LiveTextChatSettingActivity.LiveChatSettingItem liveChatSettingItem) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = liveChatSettingItem.roleId;
        item.sex = liveChatSettingItem.sex;
        item.vest = liveChatSettingItem.vest;
        item.userId = liveChatSettingItem.userId;
        item.jumpType = liveChatSettingItem.jumpType;
        return item;
    }

    public static CommonHeaderItem createItem(ChatPkgItem item) {
        CommonHeaderItem i = new CommonHeaderItem();
        i.roleId = item.roleId;
        i.roleDesc = item.roleDesc;
        i.sex = item.sex;
        i.vipTip = item.vipTips;
        i.color = item.color;
        i.border = item.border;
        i.vest = item.vest;
        i.userId = item.userId;
        i.userLevel = item.userLevel;
        i.nickName = item.nickname;
        i.avatar = item.avatar;
        i.online = item.online;
        i.jumpType = item.jumpType;
        i.roleName = item.roleName;
        return i;
    }

    /**
     * Only the ids, vest and jumpType are carried over, so the header has no avatar or name of its
     * own.
     */
    public static CommonHeaderItem createItem(SmobaMemberItem item) {
        CommonHeaderItem i = new CommonHeaderItem();
        i.roleId = item.roleId;
        i.vest = item.vest;
        i.userId = item.userId;
        i.jumpType = item.jumpType;
        return i;
    }

    public static CommonHeaderItem createItem(ChatVip item) {
        CommonHeaderItem i = new CommonHeaderItem();
        i.roleId = item.roleId;
        i.vest = item.vest;
        i.userId = item.userId;
        i.jumpType = item.jumpType;
        return i;
    }
    /**
     * Also copies the feed's gameId, replacing the one set by the constructor.
     */
    public static CommonHeaderItem createItem(FeedItem feedItem){
        CommonHeaderItem i = new CommonHeaderItem();
        i.roleId = feedItem.f_roleId;
        i.roleDesc = feedItem.f_desc;
        i.userId = feedItem.f_userId;
        i.avatar = feedItem.f_icon;
        i.border = feedItem.f_border;
        i.jumpType = feedItem.f_jumpType;
        i.sex = feedItem.f_sex;
        i.gameId = feedItem.f_gameId;
        i.vipTip = feedItem.f_vipTips;
        i.color = feedItem.f_nickNameColor;
        i.userLevel = feedItem.f_userLevel;
        i.nickName = feedItem.f_name;
        i.online = feedItem.f_onlineStatus;
        i.offlineTime = feedItem.f_offlineTimeStr;
        return i;
    }
    public static CommonHeaderItem createItem(MomentPersonalData data) {
        CommonHeaderItem i = new CommonHeaderItem();
        // The personal data keeps its user id as text, so it is parsed into a long here.
        i.userId = JsonUtils.parseLong(data.f_userId);
        i.avatar = data.f_avatar;
        i.border = data.f_border;
        i.jumpType = data.f_jumpType;
        i.sex = data.f_sex;
        return i;
    }

    public static CommonHeaderItem createItem(FeedMsg feedMsg) {
        CommonHeaderItem i = new CommonHeaderItem();
        i.roleId = feedMsg.f_roleId;
        i.userId = feedMsg.f_userId;
        i.avatar = feedMsg.f_roleIcon;
        i.jumpType = feedMsg.f_jumpType;
        i.sex = feedMsg.f_sex;
        // The feed message's gameId is narrowed to int by the cast.
        i.gameId = (int) feedMsg.f_gameId;
        i.vipTip = feedMsg.f_vipTips;
        i.color = feedMsg.f_nickNameColor;
        i.userLevel = feedMsg.f_userLevel;
        i.nickName = feedMsg.f_name;
        return i;
    }
    /**
     * For callers that have only ids; every display field keeps its default.
     */
    public static CommonHeaderItem createItem(long userId, long roleId, int vest, int jumpType) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = roleId;
        item.userId = userId;
        item.vest = vest;
        item.jumpType = jumpType;
        return item;
    }

    /**
     * The border comes from the caller rather than from the player.
     */
    public static CommonHeaderItem createItem(PlayerItem player, String border) {
        CommonHeaderItem i = new CommonHeaderItem();
        i.userId = player.userId;
        i.roleId = player.roleId;
        i.avatar = player.avatar;
        i.border = border;
        i.sex = player.sex;
        return i;
    }

    public static CommonHeaderItem createItem(JSONObject object) {
        // A null object gives null, unlike the Circle factory, which returns a default item.
        if (object == null) {
            return null;
        }
        CommonHeaderItem item = new CommonHeaderItem();
        // For absent keys, org.json's optString yields "" and optInt yields 0. roleId is never
        // read here and stays 0.
        item.avatar = object.optString("avatar");
        item.border = object.optString("border");
        item.sex = object.optInt("sex");
        item.jumpType = object.optInt("jumpType");
        item.userId = JsonUtils.getLong(object, "userId");
        item.vest = object.optInt("vest");
        // The vip mark is read from the short key "v".
        item.vipTip = object.optString("v");
        // toTab is filled only from JSON; no other factory sets it.
        item.toTab = object.optString("toTab");
        item.nickName = object.optString("nickname");
        item.corner = object.optString("corner");
        item.userLevel = object.optString("userLevel");
        return item;
    }

    public static CommonHeaderItem createItem(Circle circle) {
        CommonHeaderItem item = new CommonHeaderItem();
        // A null circle still yields a non-null item holding only the constructor defaults.
        if (circle != null) {
            item.avatar = circle.f_icon;
            item.nickName = circle.f_name;
            // The circle's description is placed in roleName for display under the name.
            item.roleName = circle.f_desc;
        }
        return item;
    }

    public static CommonHeaderItem createItem(CircleRecommendUsersView.RecommendUser user) {
        CommonHeaderItem item = new CommonHeaderItem();
        // The item above is built before this check, but a null user still returns null.
        if (user == null) {
            return null;
        }
        item.userId = user.userId;
        item.nickName = user.nickname;
        item.avatar = user.avatar;
        item.vipTip = user.badge;
        item.color = user.nameColor;
        item.jumpType = user.jumpType;
        item.sex = user.sex;
        item.border = user.border;
        item.roleDesc = user.description;
        // This is the only factory that sets businessId, tagging the item as a recommended user in
        // moments.
        item.businessId = BUSINESS_MOMENT_RECOMMEND_USER;
        return item;
    }
}
