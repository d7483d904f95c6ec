/*
 * Keeps an ordered list of comments for a ListView and hands each to a recycled CommentViewItem,
 * which gets the action listener once, when inflated. append adds fetched pages at the end and
 * addFirst puts a posted comment at the top; both skip a comment whose id is already listed.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.comment.view.CommentViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a news entry, one CommentViewItem a comment (author, text, replies), newest
 * first. A comment already in the list is not added twice.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final CommentActionListener listener;
    private final List<Comment> comments = new ArrayList<>();

    public CommentListAdapter(Context context, CommentActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Appends the comments not yet in the list; returns how many were new. */
    public int append(List<Comment> page) {
        // Each comment is checked against the list as it grows, so a repeat inside the same page
        // is also dropped, while a comment with no id is always added. Example: list holds ids a
        // and b; a page of a, c, c adds one and returns 1.
        int added = 0;
        for (Comment comment : page) {
            if (indexOf(comment.f_commentId) < 0) {
                comments.add(comment);
                added++;
            }
        }
        notifyDataSetChanged();
        return added;
    }

    /** Puts a new comment at the top. */
    public void addFirst(Comment comment) {
        if (indexOf(comment.f_commentId) < 0) {
            comments.add(0, comment);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    private int indexOf(String commentId) {
        // A missing or empty id never matches, so such comments are never treated as duplicates.
        if (commentId == null || commentId.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (commentId.equals(comments.get(i).f_commentId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when addFirst inserts at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewItem item;
        // A recycled view already got the listener when it was inflated, so only new views are
        // given it.
        if (convertView instanceof CommentViewItem) {
            item = (CommentViewItem) convertView;
        } else {
            item = (CommentViewItem) LayoutInflater.from(context).inflate(R.layout.comment_view_item, parent, false);
            item.setCommentListener(listener);
        }
        item.bindComment(comments.get(position));
        return item;
    }
}
