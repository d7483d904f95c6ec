package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The entry of a private chat opened from a notification: hands all its extras on to the chat
 * screen and closes.
 */
public class PrivateChatTransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, ChatActivity.class);
        startActivity(intent);
        finish();
    }
}
