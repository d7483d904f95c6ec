package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * The chat of a team formed to play together ("open black"): the nearby-battle chat of the team's
 * group, which also takes the team's pushed messages and starts the game for the match.
 */
public class OpenBlackChatFragment extends NearByBattleChatFragment {

    /** Opens the team chat of a role; inviteType and inviteTime tell an invitation the role answers. */
    public static void launch(Activity activity, long roleId, long groupId, String roomInfo, String extra, int inviteType, long inviteTime) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "OPENBLACK_CHAT_SCENES");
        // As the nearby-battle chat reads them: the contact key carries the group, the role key the role.
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
        intent.putExtra("KEY_OPENBLACK_ROOMINFO", roomInfo == null ? "" : roomInfo);
        intent.putExtra("KEY_OPENBLACK_INVITE_TYPE", inviteType);
        intent.putExtra("KEY_OPENBLACK_INVITE_TIME", inviteTime);
        activity.startActivity(intent);
    }

    /**
     * Opens a team chat with a contact of the current role, to play a game together on the
     * contact's server (inviteType "1" is an invitation from this side).
     */
    public static void launch(Activity activity, GameItem game, Contact contact, String inviteType, String serverId, String originalRoleId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "OPENBLACK_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contact.f_roleId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", AccountMgr.getInstance().getCurrentRoleId());
        intent.putExtra("KEY_OPENBLACK_ROOMINFO", "");
        intent.putExtra("KEY_OPENBLACK_INVITE_TYPE", inviteType);
        intent.putExtra("KEY_OPENBLACK_SERVER_ID", serverId);
        intent.putExtra("KEY_OPENBLACK_ORIGINAL_ROLE_ID", originalRoleId);
        intent.putExtra("gameId", game == null ? 0 : game.f_gameId);
        activity.startActivity(intent);
    }

    /**
     * Starts the game for the match, handing it the match's gameData; the game's package is named
     * by "packageName" in the game's config.
     */
    public static void openGame(Activity activity, GameItem gameItem, Role role, String gameData) {
        String packageName = "";
        if (gameItem != null && !TextUtils.isEmpty(gameItem.f_gameConfig)) {
            try {
                packageName = new JSONObject(gameItem.f_gameConfig).optString("packageName");
            } catch (Exception e) {
                packageName = "";
            }
        }
        Intent intent = TextUtils.isEmpty(packageName) ? null : activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            TGTToast.showToast("未安装游戏");
            return;
        }
        intent.putExtra("gameData", gameData == null ? "" : gameData);
        if (role != null) {
            intent.putExtra("openId", role.f_openId);
        }
        activity.startActivity(intent);
    }

    /** A message pushed to the team is a message of its group. */
    public void onOpenBlackMsg(MsgInfo msgInfo) {
        onGroupMsg(msgInfo);
    }

    @Override
    public String getChatScene() {
        return "OPENBLACK_CHAT_SCENES";
    }
}
