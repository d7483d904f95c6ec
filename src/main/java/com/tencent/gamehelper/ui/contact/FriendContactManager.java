/*
 * loadContacts fetches the role's friends and makes a single category of type 0, named with the
 * game_friends string. The type-0 adapter, made once in the constructor, reads the friends field.
 * It therefore sees each reload's list without being replaced.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.pubgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The game friends of the role: one category (type 0) whose single group holds them.
 */
public class FriendContactManager extends CategoryAdapters {
    private List<Contact> friends = new ArrayList<>();

    public FriendContactManager() {
        // The group row is a FooterItem header carrying the category's name. The count text is the
        // friend count, whatever keyword is passed.
        adapterMap.put(0, new CategoryAdapter() {
            @Override
            public String getCountText(String keyword) {
                return String.valueOf(friends.size());
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return friends.size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                ContactItems.FooterItem header = new ContactItems.FooterItem();
                header.title = category == null ? "" : category.name;
                return header;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                // Positions past the end give null instead of throwing.
                return childPosition < friends.size() ? friends.get(childPosition) : null;
            }
        });
    }

    @Override
    public void loadContacts() {
        friends = ContactManager.getInstance().getFriendsByRole(role);
        ContactCategory category = new ContactCategory();
        category.type = 0;
        category.name = GameInitializer.getInstance().getContext().getString(R.string.game_friends);
        categories = new ArrayList<>();
        categories.add(category);
    }
}
