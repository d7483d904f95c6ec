/*
 * Nickname area for the right side of the chat list: a ComNickNameGroup that differs only in
 * returning chat_right_nickname_view from getLayoutId.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.pubgm.R;

/**
 * <pre>
 *     desc   : 聊天列表右侧昵称区域
 * </pre>
 */

public class ChatRightNickNameGroup extends ComNickNameGroup {

    /**
     * The shorter constructors chain to the three-argument one with null attributes and default
     * style 0.
     */
    public ChatRightNickNameGroup(Context context) {
        this(context, null);
    }

    public ChatRightNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRightNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_right_nickname_view;
    }
}
