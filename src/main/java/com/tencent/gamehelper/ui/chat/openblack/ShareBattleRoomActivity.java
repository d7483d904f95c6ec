package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.ui.share.ShareToFriendsActivity;

/**
 * Shares a team-up room (open-black group) with friends: hands the room's group id on to the
 * friend picker as the share bundle, in which the chat that is opened carries it, and closes.
 */
public class ShareBattleRoomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long groupId = getIntent().getLongExtra("CHAT_OPEN_BLACK_GROUP_ID", 0L);
        Bundle share = new Bundle();
        share.putLong("CHAT_OPEN_BLACK_GROUP_ID", groupId);
        Intent intent = new Intent(this, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", share);
        // Any type but 6 (friends) and 7 (groups) lists friends, groups and app contacts.
        intent.putExtra("SHARE_TYPE", 5);
        startActivity(intent);
        finish();
    }
}
