/*
 * Abstract paged list adapter: when a swipe refresh starts, BaseNewMsgListView calls reloadData,
 * and when that refresh finishes it calls onLoadFinished.
 */
package com.tencent.gamehelper.ui.common;

import android.content.Context;

import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

public abstract class BaseNewMsgAdapter<T> extends PageListAdapter<T> {

    public BaseNewMsgAdapter(Context context) {
        super(context);
    }

    protected abstract void reloadData();
    // 如果adapter还有额外的数据刷新需求，可以在此处进行（例如重新刷新标题或分割线）
    protected abstract void onLoadFinished();
}
