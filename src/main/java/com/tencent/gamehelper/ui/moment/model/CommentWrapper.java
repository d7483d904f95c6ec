/*
 * Holds a list entry's id, view type and comment payload.
 */
package com.tencent.gamehelper.ui.moment.model;

/**
 * 评论包装类。
 */
public class CommentWrapper {
    public long id;
    public int type;
    public Object comment;

}
