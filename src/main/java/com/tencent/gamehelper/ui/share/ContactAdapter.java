/*
 * Flattens three optional lists into one sectioned list. Each non-empty list adds a title row
 * followed by its entries, and a null or empty list adds nothing. getItem walks the sections to
 * map a flat position to either a title string-resource id (an Integer) or a list entry.
 * getItemViewType, isEnabled and getView all decide from that result.
 */
package com.tencent.gamehelper.ui.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.pubgm.R;

import java.util.List;

/**
 * The contacts a share can go to, in three sections: friends, groups, then app friends. Each
 * section starts with a title row while it has entries; each contact row carries its Contact or
 * AppContact as the view's tag. The lists are read live, so they may change between refreshes.
 */
public class ContactAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTACT = 1;

    /**
     * Held by reference, as the constructor shows, so a caller that changes a list must call
     * notifyDataSetChanged.
     */
    private final List<Contact> friends;
    private final List<Contact> groups;
    private final List<AppContact> appContacts;

    public ContactAdapter(List<Contact> friends, List<Contact> groups, List<AppContact> appContacts) {
        this.friends = friends;
        this.groups = groups;
        this.appContacts = appContacts;
    }

    /**
     * Rows a section takes: 0 for a null or empty list, otherwise its entries plus one title.
     * Example: 3 friends take 4 rows.
     */
    private static int sectionSize(List<?> list) {
        return list == null || list.isEmpty() ? 0 : list.size() + 1;
    }

    @Override
    public int getCount() {
        // Example: 3 friends, no groups and 1 app contact give 4 + 0 + 2 = 6 rows.
        return sectionSize(friends) + sectionSize(groups) + sectionSize(appContacts);
    }

    /** A title (Integer string resource) or a contact. */
    @Override
    public Object getItem(int position) {
        int p = position;
        List<?>[] lists = {friends, groups, appContacts};
        int[] titles = {R.string.share_section_friends, R.string.share_section_groups, R.string.share_section_app_friends};
        // Trace with those counts: position 4 fails 4 < 4 for friends, so p becomes 0. It fails 0
        // < 0 for the empty groups, then passes 0 < 2 for app contacts and returns their title.
        // Position 5 returns app contact 0.
        for (int i = 0; i < lists.length; i++) {
            int size = sectionSize(lists[i]);
            if (p < size) {
                return p == 0 ? (Object) titles[i] : lists[i].get(p - 1);
            }
            p -= size;
        }
        // Reached only for positions at or past getCount.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Titles are the only Integer items, because entries are Contact or AppContact objects.
        return getItem(position) instanceof Integer ? TYPE_TITLE : TYPE_CONTACT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows cannot be clicked or selected.
        return getItemViewType(position) == TYPE_CONTACT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // convertView comes from the same view type, since two types are reported, so a title view
        // is never handed to a contact row.
        if (item instanceof Integer) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.share_contact_title, parent, false);
            ((TextView) view.findViewById(R.id.share_contact_title)).setText((Integer) item);
            return view;
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.share_contact_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.share_contact_name);
        ImageView avatar = (ImageView) view.findViewById(R.id.share_contact_avatar);
        String icon;
        if (item instanceof Contact) {
            Contact contact = (Contact) item;
            name.setText(contact.f_roleName);
            icon = contact.f_roleIcon;
        } else {
            AppContact contact = (AppContact) item;
            name.setText(contact.f_nickname);
            icon = contact.f_avatar;
        }
        // Before the ImageLoader is initialized, no avatar is requested and the row keeps whatever
        // image it already had.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(icon, avatar);
        }
        // Click handlers can read the chosen Contact or AppContact back from the row's tag.
        view.setTag(item);
        return view;
    }
}
