package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;

/**
 * Per-contact settings of the user's roles.
 */
public class ContactPropertiesManager {

    private static volatile ContactPropertiesManager sInstance;

    private ContactPropertiesManager() {
    }

    public static ContactPropertiesManager getInstance() {
        if (sInstance == null) {
            synchronized (ContactPropertiesManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactPropertiesManager();
                }
            }
        }
        return sInstance;
    }

    /** The stored settings, or new unsaved ones with the keys filled when none are stored. */
    public ContactProperties getContactProperties(long roleId, long belongToRoleId, int properType) {
        ContactProperties properties = ContactPropertiesStorage.getInstance().getSelectItem(
                "f_roleId = ? AND f_belongToRoleId = ? AND f_properType = ?",
                new String[]{String.valueOf(roleId), String.valueOf(belongToRoleId), String.valueOf(properType)});
        if (properties == null) {
            properties = new ContactProperties();
            properties.f_roleId = roleId;
            properties.f_belongToRoleId = belongToRoleId;
            properties.f_properType = properType;
        }
        return properties;
    }
}
