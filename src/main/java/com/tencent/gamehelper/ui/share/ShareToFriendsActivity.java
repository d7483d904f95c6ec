/*
 * Lists the chat contacts a share can be sent to and opens a chat carrying the share bundle when
 * the user taps one. A role is resolved from the SHARE_ROLEID extra, or from the current account.
 * Three lists are filled for that role: groups, game friends and app friends. refreshContacts
 * refills these lists in place on every search edit and trims them by SHARE_TYPE. A tap posts a
 * successful ON_SHARE_RESULT, and a local ACTION_SHARE_SEND broadcast closes the screen.
 */
package com.tencent.gamehelper.ui.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class ShareToFriendsActivity extends BaseActivity
{
    private Role role;
    private ListView listView;
    private EditText searchEditText;
    private ContactAdapter adapter;
    private int shareType;
    private List<Contact> groupContacts;
    private List<Contact> friendContacts;
    private List<AppContact> appContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because refreshContacts reads the search field's
        // text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friends);
        initViews();
        initData();
    }

    private void initData() {
        shareType = getIntent().getIntExtra("SHARE_TYPE", -1);
        long roleId = getIntent().getLongExtra("SHARE_ROLEID", -1);
        // Only positive ids are looked up. If the id is missing or unknown, the current account
        // role is used. If neither gives a role, the screen shows a toast and closes.
        if (roleId > 0)
        {
            role = RoleManager.getInstance().getRoleByRoleId(roleId);
        }
        if (role == null)
        {
            role = AccountMgr.getInstance().getCurrentRole();
        }
        if (role == null)
        {
            showToast(getString(R.string.share_no_role));
            finish();
        }
        else
        {
            // The lists are created before refreshContacts because it clears them first. The
            // adapter is later built on these same list objects, so refreshing them and notifying
            // the adapter is enough.
            groupContacts = new ArrayList<Contact>();
            friendContacts = new ArrayList<Contact>();
            appContacts = new ArrayList<>();
            refreshContacts();
            // Checked once after the first fill with an empty search. With nothing to show in any
            // of the three lists, the screen shows a toast and closes. Later searches that empty
            // the lists do not close it.
            if ((groupContacts == null || groupContacts.size() == 0)
                    && (friendContacts == null || friendContacts.size() == 0)
                    && (appContacts == null || appContacts.size() == 0))
            {
                showToast(getString(R.string.share_no_contact));
                finish();
            }
            else
            {
                adapter = new ContactAdapter(friendContacts, groupContacts, appContacts);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
                searchEditText.addTextChangedListener(searchWatcher);

                IntentFilter intentFilter = new IntentFilter("com.tencent.gamehelper.ACTION_SHARE_SEND");
                // Registered only when the screen stays open. It closes the screen once the chat
                // reports that the share was sent.
                LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, intentFilter);
            }
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.share_lv_friends);
        searchEditText = (ClearEditText) findViewById(R.id.share_et_search);

        this.setTitle(getString(R.string.share_activity_title));
    }

    private AdapterView.OnItemClickListener itemClickListener = new
            AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's tag decides the chat kind. A Contact opens a role chat for the
                    // resolved role, with the friendship looked up for that role pair. An
                    // AppContact opens a user chat. Both receive the KEY_SHARE_BUNDLE extra.
                    if(view.getTag() != null && view.getTag() instanceof Contact){
                        Contact contact = (Contact)view.getTag();
                        RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
                        Bundle bundle = getIntent().getBundleExtra("KEY_SHARE_BUNDLE");
                        ChatActivity.launchRoleChat(ShareToFriendsActivity.this, role.f_roleId, contact.f_roleId, "", roleFriendShip, bundle);
                    }
                    else if (view.getTag() != null && view.getTag() instanceof AppContact)
                    {
                        AppContact contact = (AppContact)view.getTag();
                        Bundle bundle = getIntent().getBundleExtra("KEY_SHARE_BUNDLE");
                        // This local role is the current account role, not the role resolved in
                        // initData, and 0 is used when there is none.
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        ChatActivity.openRoleChat(ShareToFriendsActivity.this,
                                contact.f_userId,
                                0,
                                JsonUtils.parseLong(ViewUtils.getCurrentUserId()),
                                role != null ? role.f_roleId : 0,
                                false,
                                bundle);
                    }
                    // Runs for every tapped row, whatever its tag. The success event closes
                    // ImageShareActivity through its eventProc.
                    ShareResult shareResult = new ShareResult();
                    shareResult.success = true;
                    shareResult.shareType = 5;
                    EventManager.getInstance().post(EventId.ON_SHARE_RESULT, shareResult);
                    GameStatReporter.reportEvent21706();
                }
            };

    private void refreshContacts() {
        groupContacts.clear();
        friendContacts.clear();
        appContacts.clear();
        // An empty search loads each full list. Otherwise the text is passed to the filtered
        // overloads of the same managers.
        String text = searchEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            List<Contact> groups = ContactManager.getInstance().getGroupByRole(role);
            if (groups != null)
            {
                groupContacts.addAll(groups);
            }

            List<Contact> friends = ContactManager.getInstance().getFriendsByRole(role);
            if (friends != null)
            {
                friendContacts.addAll(friends);
            }

            // The app friend list is keyed by the user id of the current user's own contact.
            AppContact appContact = AppContactManager.getInstance().getMySelfContact();
            List<AppContact> appFriends = AppContactManager.getInstance().getAppFriendsByUserId(appContact.f_userId);
            if (appFriends != null)
            {
                appContacts.addAll(appFriends);
            }
        } else {
            List<Contact> groups = ContactManager.getInstance().getGroupByRole(role, text);
            if(groups != null){
                groupContacts.addAll(groups);
            }

            List<Contact> friends = ContactManager.getInstance().getFriendsByRole(role, text);
            if(friends != null){
                friendContacts.addAll(friends);
            }

            AppContact appContact = AppContactManager.getInstance().getMySelfContact();
            List<AppContact> appFriends = AppContactManager.getInstance().getAppFriendsByUserId(appContact.f_userId,text);
            if (appFriends != null)
            {
                appContacts.addAll(appFriends);
            }
        }

        // Share type 6 keeps only friends and type 7 keeps only groups. For example, type 6 with 2
        // groups, 3 friends and 4 app contacts leaves 3 rows. Any other type keeps all three
        // lists.
        if (shareType == 6)
        {
            groupContacts.clear();
            appContacts.clear();
        }

        if (shareType == 7)
        {
            friendContacts.clear();
            appContacts.clear();
        }
        // The adapter is still null during the first call from initData, so no notification is
        // sent then.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including clearing the field, runs a full requery through
            // refreshContacts.
            refreshContacts();
        }
    };

    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast received first reports completion to the ShareUtil listener, if one is
            // set, with a null result. Only the share-send action then closes the screen.
            if (ShareUtil.getInstance().getListener() != null)
            {
                ShareUtil.getInstance().getListener().onComplete(null);
            }
            String action = intent.getAction();
            if ("com.tencent.gamehelper.ACTION_SHARE_SEND".equals(action))
            {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initData so it no longer refers to this closed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
    }
}
