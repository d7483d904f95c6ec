package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.entity.ChatRoomItem;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The categories of a contact list for one role (the left column of a contact picker) and, per
 * category type, the adapter that lays out the contacts of a category. Subclasses load the
 * categories of one kind of list.
 */
public abstract class CategoryAdapters {
    protected Role role;
    protected long userId;
    protected List<ContactCategory> categories = new ArrayList<>();
    protected Map<Integer, CategoryAdapter> adapterMap = new HashMap<>();

    public void setRole(Role role) {
        this.role = role;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Map<Integer, CategoryAdapter> getAdapterMap() {
        return adapterMap;
    }

    /** Loads the categories of the current role again. */
    public abstract void loadContacts();

    public List<ContactCategory> getCategories() {
        loadContacts();
        return categories;
    }

    /** The line shown under a category's name. */
    public String getDesc(Contact contact) {
        return contact == null || contact.f_roleDesc == null ? "" : contact.f_roleDesc;
    }

    /** The rooms shown inside a category. */
    public List<ChatRoomItem> getThumbList(Contact contact) {
        return new ArrayList<>();
    }

    /**
     * The contacts of one category: a single group headed by the category, holding its contact.
     */
    public static class CategoryAdapter {
        protected ContactCategory category;

        public void setCategory(ContactCategory category) {
            this.category = category;
        }

        public String getCountText(String keyword) {
            return "";
        }

        public int getIconRes() {
            return 0;
        }

        public boolean isExpandable() {
            return false;
        }

        public int getGroupCount() {
            return category == null ? 0 : 1;
        }

        public int getChildrenCount(int groupPosition) {
            return category != null && category.con != null ? 1 : 0;
        }

        public Object getGroup(int groupPosition) {
            return category;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return category == null ? null : category.con;
        }
    }
}
