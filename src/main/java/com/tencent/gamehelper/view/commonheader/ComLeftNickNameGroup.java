/*
 * Generic left-side nickname area: a ComNickNameGroup whose only change is returning
 * common_left_nickname_view from getLayoutId.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.pubgm.R;

/**
 * <pre>
 *     desc   : 通用左侧昵称区域
 * </pre>
 */

public class ComLeftNickNameGroup extends ComNickNameGroup {

    /**
     * The shorter constructors chain to the three-argument one with null attributes and default
     * style 0.
     */
    public ComLeftNickNameGroup(Context context) {
        this(context, null);
    }

    public ComLeftNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComLeftNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_left_nickname_view;
    }
}
