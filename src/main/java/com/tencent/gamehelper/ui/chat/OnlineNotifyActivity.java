/*
 * Lists the contacts that launch passes in for one role, and OnlineNotifyAdapter handles each row
 * with the id of the role it acts for. launch is how the contacts and the role id reach the
 * screen, as intent extras.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.OnlineNotifyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a chat whom the role is told about when they come online, each with its switch.
 */
public class OnlineNotifyActivity extends BaseActivity {
    private static final String KEY_ROLE = "KEY_ONLINE_NOTIFY_ROLE_ID";
    private static final String KEY_CONTACTS = "KEY_ONLINE_NOTIFY_CONTACTS";

    public static void launch(Activity activity, long roleId, ArrayList<Contact> contacts) {
        Intent intent = new Intent(activity, OnlineNotifyActivity.class);
        intent.putExtra(KEY_ROLE, roleId);
        // An ArrayList is Serializable, so the list travels as a serializable extra and is read
        // back with getSerializableExtra.
        intent.putExtra(KEY_CONTACTS, contacts);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.online_notify_title));
        // Null when the extra is absent; it is handed to the adapter as it is.
        List<Contact> contacts = (List<Contact>) getIntent().getSerializableExtra(KEY_CONTACTS);
        ListView listView = new ListView(this);
        // The role id defaults to 0 when the extra is missing.
        listView.setAdapter(new OnlineNotifyAdapter(this, contacts, getIntent().getLongExtra(KEY_ROLE, 0)));
        setContentView(listView);
    }
}
