package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.ChatRoomGroupItem;
import com.tencent.gamehelper.entity.ChatRoomItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.contact.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat room list: spacers and lines between categories, a row per category or room (its name
 * and latest line) and, for grid categories, one row holding all its rooms. A tap on a room opens its
 * chat; on a category's own row (the first, or the one after a space) all the category's rooms.
 */
public class ChatRoomAdapter extends BaseAdapter {
    private static final int TYPE_SPACE = 0;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_ROOM = 2;
    private static final int TYPE_GRID = 3;

    private final Activity activity;
    private List<Object> items = new ArrayList<>();
    private boolean destroyed;

    public ChatRoomAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<Object> items) {
        this.items = items != null ? items : new ArrayList<Object>();
        notifyDataSetChanged();
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    /** Shows a room's newest message as its line. */
    public void updateLatestMessage(long roomId, String content) {
        if (destroyed) {
            return;
        }
        boolean changed = false;
        for (Object item : items) {
            List<ChatRoomItem> rooms = new ArrayList<>();
            if (item instanceof ChatRoomItem) {
                rooms.add((ChatRoomItem) item);
            } else if (item instanceof ChatRoomGroupItem && ((ChatRoomGroupItem) item).rooms != null) {
                rooms.addAll(((ChatRoomGroupItem) item).rooms);
            }
            for (ChatRoomItem room : rooms) {
                if (room.roleId == roomId) {
                    room.desc = content;
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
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
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof ChatRoomGroupItem) {
            return TYPE_GRID;
        }
        ChatRoomItem room = (ChatRoomItem) item;
        return room.isSpace ? TYPE_SPACE : room.isLine ? TYPE_LINE : TYPE_ROOM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Object item = items.get(position);
        if (type == TYPE_SPACE || type == TYPE_LINE) {
            View view = convertView != null ? convertView : new View(activity);
            float density = activity.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (type == TYPE_SPACE ? 10 * density : Math.max(1, density / 2))));
            view.setBackgroundColor(type == TYPE_SPACE ? 0xFFF2F2F2 : 0xFFDDDDDD);
            return view;
        }
        if (type == TYPE_ROOM) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
            bindRoom(view, (ChatRoomItem) item, position == 0 || ((ChatRoomItem) items.get(position - 1)).isSpace);
            return view;
        }
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(activity);
        row.removeAllViews();
        List<ChatRoomItem> rooms = ((ChatRoomGroupItem) item).rooms;
        if (rooms != null) {
            for (ChatRoomItem room : rooms) {
                View cell = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, row, false);
                bindRoom(cell, room, false);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return row;
    }

    private void bindRoom(View view, final ChatRoomItem room, final boolean category) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(room.name);
        TextView desc = view.findViewById(android.R.id.text2);
        desc.setText(room.desc);
        desc.setVisibility(TextUtils.isEmpty(room.desc) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && category) {
                    ChatRoomActivity.start(activity, room.roleId, room.name);
                } else if (!destroyed) {
                    ChatActivity.launch(activity, AccountMgr.getInstance().getCurrentRoleId(), room.roleId, null, null, null);
                }
            }
        });
    }
}
