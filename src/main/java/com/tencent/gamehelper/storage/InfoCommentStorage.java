/*
 * Supplies the Storage base with Comment.dbInfo and a fresh Comment per call, and returns null for
 * all three event ids. It adds a lookup by comment id. One instance is shared.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Comment;

/**
 * Table of Comment rows in the current user's database. It fires no add, modify or delete events.
 */
public class InfoCommentStorage extends Storage<Comment> {

    private static volatile InfoCommentStorage sInstance;

    private InfoCommentStorage() {
    }

    public static InfoCommentStorage getInstance() {
        if (sInstance == null) {
            synchronized (InfoCommentStorage.class) {
                if (sInstance == null) {
                    sInstance = new InfoCommentStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return Comment.dbInfo;
    }

    @Override
    public Comment getNewItem() {
        return new Comment();
    }

    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    /**
     * The comment id goes unchanged into the argument array, not into the where text, so it is
     * matched only as a value against f_commentId.
     */
    public Comment getCommentByCommentId(String commentId) {
        return getSelectItem("f_commentId = ?", new String[]{commentId});
    }
}
