package com.tencent.gamehelper.ui.comment;

/**
 * The comment bar of a web page: the page it belongs to, what the page allows (comments, likes)
 * and, once fetched, the page's comment article, counts and whether the user liked it.
 */
public class CommentParams {
    public String url;
    public int loadComment;
    public int isNew;
    public int enableComment = 1;
    public int enableThumb = 1;
    public String commentLimitTips;
    public String thumbLimitTips;

    public String articleId;
    public int commentSource;
    public boolean liked;
    public String infoId;
    public String commentDomain;
    public String likes;
    public String comments;

    /** Whether the other asks for the same bar: the same page with the same settings. */
    public boolean isSame(CommentParams other) {
        return other != null && equal(url, other.url) && loadComment == other.loadComment && isNew == other.isNew
                && enableComment == other.enableComment && enableThumb == other.enableThumb;
    }

    /** Takes the page and settings of the other. */
    public void update(CommentParams other) {
        url = other.url;
        loadComment = other.loadComment;
        isNew = other.isNew;
        enableComment = other.enableComment;
        enableThumb = other.enableThumb;
        commentLimitTips = other.commentLimitTips;
        thumbLimitTips = other.thumbLimitTips;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
