package com.tencent.gamehelper.ui.information.comment.config;

/**
 * How many replies a comment shows under it before "more"; 3 unless the server's setting says
 * otherwise.
 */
public class CommentReplyConfig {
    private static int showReplyNum = 3;

    public static int getShowReplyNum() {
        return showReplyNum;
    }

    public static void setShowReplyNum(int num) {
        if (num > 0) {
            showReplyNum = num;
        }
    }
}
