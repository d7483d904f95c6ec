/*
 * Base for article blocks, which carry only a numeric type. It also holds a static set of type
 * codes and helpers that turn a feed's comments into list entries.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.gamehelper.model.FeedItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlockItem {
    /**
     * The codes 1–6 and 8 are in the set; 9, the comment wrapper type, is not. The set is public
     * and mutable, so additions anywhere change isKnownType.
     */
    public static Set<Integer> TYPES = new HashSet<>();

    static {
        TYPES.add(5);
        TYPES.add(1);
        TYPES.add(2);
        TYPES.add(3);
        TYPES.add(4);
        TYPES.add(6);
        TYPES.add(8);
    }

    public static boolean isKnownType(int type) {
        return TYPES.contains(type);
    }

    /**
     * Produces one wrapper per comment, in the same order as feedItem.commentItems.
     */
    public static List<CommentWrapper> buildCommentList(FeedItem feedItem) {
        List<CommentWrapper> list = new ArrayList<>();
        for (int i = 0; i < feedItem.commentItems.size(); i++) {
            CommentItem item = feedItem.commentItems.get(i);
            CommentWrapper comment = createCommentWrapper(feedItem.f_feedId, item);
            list.add(comment);
        }
        return list;
    }

    /**
     * Every wrapper gets id 0 and type 9, and holds the comment item itself. The feedId argument
     * is not stored.
     */
    public static CommentWrapper createCommentWrapper(long feedId, CommentItem commentItem) {
        CommentWrapper wrapper = new CommentWrapper();
        wrapper.id = 0;
        wrapper.type = 9;
        wrapper.comment = commentItem;
        return wrapper;
    }

    public int type;
}
