/*
 * Role description area for the left side of the chat list: a ComRoleDescGroup whose only change
 * is returning chat_left_role_desc from getLayoutId.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.pubgm.R;

/**
 * <pre>
 *     desc   : 聊天列表左侧角色描述区域
 * </pre>
 */

public class ChatLeftRoleDescGroup extends ComRoleDescGroup {

    /**
     * The shorter constructors chain to the three-argument one with null attributes and default
     * style 0.
     */
    public ChatLeftRoleDescGroup(Context context) {
        this(context, null);
    }

    public ChatLeftRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLeftRoleDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_left_role_desc;
    }
}
