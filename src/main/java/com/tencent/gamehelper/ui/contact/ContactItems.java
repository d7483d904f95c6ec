package com.tencent.gamehelper.ui.contact;

/**
 * Rows of a contact list that are not contacts.
 */
public class ContactItems {

    /** A titled row: a group's header, or (type 4) the closing row of a list. */
    public static class FooterItem {
        public String title;
        public int type;
    }
}
