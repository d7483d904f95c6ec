package com.tencent.gamehelper.view.commonheader;

import android.content.Context;

import com.tencent.gamehelper.entity.CommonHeaderItem;

/**
 * A part of a user header (avatar, nickname, role line, extra line) that shows its share of a
 * {@link CommonHeaderItem}.
 */
public interface CommonHeaderBinder {

    void bind(Context context, CommonHeaderItem item);
}
