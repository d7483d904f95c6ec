package com.tencent.gamehelper.ui.information.comment;

import com.tencent.gamehelper.model.Comment;

/**
 * Told when a comment shown in a view has changed (a like, a new reply), so the view rebinds it.
 */
public interface CommentSelectListener {
    void onCommentUpdated(Comment comment);
}
