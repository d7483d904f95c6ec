/*
 * Base screen for a paged message list. onCreate inflates a fixed layout and asks the subclass for
 * its adapter and refresh listener. It then wires them, together with the swipe layout and a
 * network callback, into a BaseNewMsgListView. After each network response the callback shows
 * either the list or an empty view, depending on how many items the adapter holds.
 */
package com.tencent.gamehelper.ui.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;

public abstract class BaseNewMsgListActivity extends BaseActivity {

    protected View emptyView;
    protected BaseNewMsgListView listView;
    protected BaseNewMsgAdapter adapter;
    protected RefreshListener refreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_new_msg_list);
        setTitle(getString(R.string.feed_new_msg));

        emptyView = findViewById(R.id.msg_empty_view);

        listView = (BaseNewMsgListView) findViewById(R.id.msg_listview);
        listView.setActivity(this);
        // Both factory methods run inside onCreate, so a subclass cannot rely on fields it only
        // sets after super.onCreate returns.
        adapter = createAdapter();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.msg_swipe_container);
        refreshListener = createRefreshListener();
        // The view keeps the listener reference given here, so createRefreshListener must already
        // have run.
        listView.bindRefreshLayout(refreshLayout, refreshListener);
        listView.setCallback(netCallback);
        listView.bindAdapter(adapter);
    }

    protected abstract BaseNewMsgAdapter createAdapter();

    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int id, int errCode, String errorMsg, JSONObject responseJson, Object request) {
            // Visibility only changes while pageIndex is below 2, so responses for later pages
            // never hide a list that is already shown.
            if (adapter.pageIndex < 2) {
                if (adapter.getCount() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    protected abstract RefreshListener createRefreshListener();
}
