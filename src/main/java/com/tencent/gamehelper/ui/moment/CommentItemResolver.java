package com.tencent.gamehelper.ui.moment;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

/**
 * 用来解析需要提交的评论数据，如果返回空，将不会发评论或者回复评论
 */
public interface CommentItemResolver {

    /**
     * 获取需要提交的评论对象
     * @param commentItem 被回复的评论，主动评论时为空
     * @return 最后需要提交的item，为空则不提交
     */
    CommentItem resolveComment(CommentItem commentItem);

}
