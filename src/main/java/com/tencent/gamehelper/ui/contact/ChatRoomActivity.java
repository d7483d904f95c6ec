/*
 * Hosts a ChatRoomGridFragment in a plain container layout. start builds the launching intent with
 * the GROUP_ID and TITLE extras, which the fragment reads back from the activity intent. When the
 * activity is recreated with saved state, the fragment is not added again, because the fragment
 * manager restores the one it had.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

public class ChatRoomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);
        if (savedInstanceState != null) {
            return;
        }
        ChatRoomGridFragment fragment = new ChatRoomGridFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    public static void start(Context context, long groupId,String title) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }
}
