package com.tencent.gamehelper.ui.information.comment.reply;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.moment.common.CommentListItem;

/**
 * Makes the clickable parts of a comment's reply block: a reply's author, a reply's text, and the
 * "more replies" link of the comment itself.
 */
public interface CommentReplyFactory {
    /** The "more replies" link, standing for the comment that the replies belong to. */
    CommentListItem createParentItem();

    /** A reply's author name. */
    CommentListItem createPlainItem(Comment comment);

    /** A reply's text: tapping it answers that reply. */
    CommentListItem createSubReplyItem(Comment comment);
}
