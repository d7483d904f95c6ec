package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.entity.ChatRoomItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneChatGroup;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of one room group, in one page: the chat groups of the role are fetched, and the rooms
 * whose parent group is this group are listed. A tap opens the room's chat.
 */
public class ChatRoomGridAdapter extends PageListAdapter<ChatRoomItem> {
    private final Activity activity;
    private final long groupId;

    public ChatRoomGridAdapter(Activity activity, long groupId) {
        super(activity);
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public BaseNetScene buildScene() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        return new NetSceneChatGroup(AccountMgr.getInstance().getCurrentRoleId(), game != null ? game.f_gameId : 0);
    }

    @Override
    public List<ChatRoomItem> parseItems(JSONObject data) {
        List<ChatRoomItem> rooms = new ArrayList<>();
        Role role = AccountMgr.getInstance().getCurrentRole();
        List<Contact> groups = role != null ? ContactManager.getInstance().getGroupByRole(role) : null;
        if (groups != null) {
            for (Contact contact : groups) {
                if (contact.f_parentGroupId == groupId) {
                    ChatRoomItem room = new ChatRoomItem();
                    room.roleId = contact.f_roleId;
                    room.name = contact.f_roleName;
                    room.desc = contact.f_roleDesc;
                    room.chatRoomType = contact.f_groupType;
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    @Override
    public boolean parseHasMore(JSONObject data) {
        return false;
    }

    @Override
    public void onNearTop() {
    }

    @Override
    public void hideFooter() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        final ChatRoomItem room = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(room.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(room.desc);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.launch(activity, AccountMgr.getInstance().getCurrentRoleId(), room.roleId, null, null, null);
            }
        });
        return view;
    }
}
