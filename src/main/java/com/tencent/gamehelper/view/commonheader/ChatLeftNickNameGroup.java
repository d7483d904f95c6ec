/*
 * Nickname area for the left side of the chat list: a ComNickNameGroup whose only change is
 * returning chat_left_nickname_view from getLayoutId.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.pubgm.R;

/**
 * <pre>
 *     desc   : 聊天列表左侧昵称区域
 * </pre>
 */

public class ChatLeftNickNameGroup extends ComNickNameGroup {

    /**
     * The shorter constructors chain to the three-argument one with null attributes and default
     * style 0.
     */
    public ChatLeftNickNameGroup(Context context) {
        this(context, null);
    }

    public ChatLeftNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLeftNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_left_nickname_view;
    }
}
