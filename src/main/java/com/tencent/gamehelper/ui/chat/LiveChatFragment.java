package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The chat room of a live video: the live video chat page, opened in ChatActivity.
 */
public class LiveChatFragment extends PageChatFragment {

    /**
     * Opens the chat room of a live group for a role. The given intent carries any extras of the
     * caller; groupOnlineNum is shown until the room reports its own count.
     */
    public static void launch(Context context, Intent intent, long liveGroupId, long imageGroupId, long roleId, String groupOnlineNum) {
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "LIVE_VIDEO_CHAT_SCENES");
        // As the live chat page reads them: the contact key carries the live group, the role key the role.
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", liveGroupId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
        intent.putExtra("imageGroupId", imageGroupId);
        intent.putExtra("groupOnlineNum", groupOnlineNum);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLiveChat(Context context, Intent intent, long liveGroupId, long imageGroupId, long roleId, String groupOnlineNum) {
        launch(context, intent, liveGroupId, imageGroupId, roleId, groupOnlineNum);
    }
}
