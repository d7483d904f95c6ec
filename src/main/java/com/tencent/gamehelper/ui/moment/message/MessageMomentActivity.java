/*
 * Hosts the message screen: a paged list fed by MessageAdapter, a filter toggle, pull-to-refresh
 * and an empty view. filterMode switches between all messages (0) and comments only (2). It is
 * pushed into the adapter before each reload and saved across recreation. After each network
 * response, netListener decides whether the list or the empty view shows, but only while the
 * adapter is on its first page.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.ui.moment.feed.BasicPageListView;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;

import org.json.JSONObject;

public class MessageMomentActivity extends BaseActivity implements View.OnClickListener, FeedListListener{

	private BasicPageListView listView;
	private ContextWrapper contextWrapper;
	private MessageAdapter adapter;
	private SwipeRefreshLayout refreshLayout;

	private TextView filterView;

	private View emptyView;
	
	/**
	 * 0表示全部消息，2表示只看评论
	 */
	private int filterMode;
	
	/**
	 * Passed to the refresh started by toggleFilter, so the progress shown there is hidden once
	 * the filtered reload finishes.
	 */
	private EmptyRefreshCallback pageListener = new EmptyRefreshCallback() {
		@Override
		public void onRefreshFinished() {
			hideProgress();
		}
	};
	
	private NetSceneCallback netListener = new NetSceneCallback() {
		@Override
		public void onNetEnd(int flag, int code, String message, JSONObject responseJson, Object userData) {
			// Only a response while pageIndex is below 2 decides visibility. For example,
			// pageIndex 1 with a count of 0 shows the empty view, while a later empty page leaves
			// the filled list in place.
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

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The adapter and the swipe spinner are flagged before the reload, and both flags are
			// cleared in the callback. The new-message refresh event is posted only after the
			// reload completes.
			adapter.setRefreshing(true);
			refreshLayout.setRefreshing(true);
			listView.refresh(new EmptyRefreshCallback() {
				@Override
				public void onRefreshFinished() {
					refreshLayout.setRefreshing(false);
					adapter.setRefreshing(false);
					EventManager.getInstance().post(EventId.ON_STG_MOMENT_NEW_MSG_REFRESH, null);
				}
			});
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views, adapter and listeners are set up on every creation; the filter mode comes from saved state if present.
		{
			setContentView(R.layout.activity_moment_message);
			setTitle(getString(R.string.feed_new_msg));
			emptyView = findViewById(R.id.message_empty_view);
			TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty_tip);
			textView.setText(getString(R.string.moment_no_remind_tips));
			filterView = (TextView)findViewById(R.id.message_filter);
			// The label names the action the button will take, not the current mode; it starts as
			// "only comments" because the default mode is 0.
			filterView.setText("只看评论");
			filterView.setOnClickListener(this);
			listView = (BasicPageListView) findViewById(R.id.message_listview);
			listView.setFeedListListener(this);
			contextWrapper = new ContextWrapper(this, listView);
			contextWrapper.sourceType = 4;

			adapter = new MessageAdapter(this, contextWrapper);
			// A missing bundle or key gives 0, so a new screen always shows all messages.
			filterMode = savedInstanceState == null ? 0 : savedInstanceState.getInt("filterMode", 0);
			// In mode 2 the label and the adapter's type are set before the adapter is attached to
			// the list.
			if (filterMode == 2) {
				filterView.setText("查看全部");
				adapter.setMsgType(filterMode);
			}
			listView.setFeedAdapter(adapter);
			listView.setNetListener(netListener);

			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.moment_swipe_container);
			refreshLayout.setOnRefreshListener(refreshListener);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key onCreate reads, so a recreated screen keeps the chosen filter.
		outState.putInt("filterMode", filterMode);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.message_filter:
			toggleFilter();
			break;
		}
	}

	private void toggleFilter(){
		// The progress stays up until pageListener hides it when the refresh ends.
		showProgress("过滤中，请稍候...");
		// Mode 0 goes to 2 and mode 2 goes to 0; any other value keeps the mode unchanged and only
		// triggers a reload.
		if(filterMode == 0) {
			filterView.setText("查看全部");
			filterMode = 2;
		} else if(filterMode == 2) {
			filterView.setText("只看评论");
			filterMode = 0;
		}
		adapter.setMsgType(filterMode);
		listView.refresh(pageListener);
	}
}
