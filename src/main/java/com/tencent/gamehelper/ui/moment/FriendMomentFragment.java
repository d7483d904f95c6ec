/*
 * Shows the friends' moment feed as a full page with its own title bar. onCreateView binds seven
 * storage and list-state events, reads tagId, tagType, suggest and headType from optional
 * arguments, builds the views and reports the page open. headType 1 adds a MomentHeader2 header,
 * while any other value adds a MomentHeader from createHelper. pageListener keeps that header's
 * empty state, the floating create button and the scrolled flag in step with list loading. Events
 * update, add or remove single items in a FriendFeedAdapter that shares feedParams with the list,
 * and onDestroyView posts the adapter's first feed id before releasing the bindings.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;
import com.tencent.gamehelper.view.pagerlistview.RefreshCallback;

import java.util.HashMap;

/**
 * 朋友圈（好友朋友圈）
 */
public class FriendMomentFragment extends MomentBaseFragment
        implements View.OnClickListener, EventListener, BaseTabHomeView.ContentViewProvider, FeedListListener {

    /**
     * Header used when headType is not 1; it also receives activity results and tab reselects.
     */
    private MomentHeader otherHeader;
    protected long tagId;
    protected int tagType;
    protected String suggest;
    private SwipeRefreshLayout mRefreshLayout;
    private EventBinder eventBus;
    private FeedPageListView listView;
    private FriendFeedAdapter adapter;
    /**
     * 1 selects MomentHeader2; the default 0 and any other value take the createHelper path.
     */
    private int headType = 0;
    private MomentHeader2 friendHeader;
    private GestureDetector gestureDetector;

    /**
     * Double-tapping the title calls scrollToTop, which scrolls the list to the top and refreshes
     * it.
     */
    private GestureDetector.SimpleOnGestureListener dtListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            scrollToTop();
            return true;
        }
    };

    /**
     * When hideTitleBar is true, initViews hides both the title bar and its background.
     */
    public static class TitleBarConfig {
        public boolean hideTitleBar;
    }

    private TitleBarConfig titleBarConfig = new TitleBarConfig();

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moment_mine, null);
        eventBus = new EventBinder();
        eventBus.bind(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventBus.bind(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventBus.bind(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventBus.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventBus.bind(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventBus.bind(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventBus.bind(EventId.ON_MOMENT_LIST_STATE, this);

        Bundle bundle = this.getArguments();
        // Arguments are optional here. Without them the fields keep 0 or null, and headType 0
        // selects the MomentHeader branch.
        if (bundle != null) {
            tagId = bundle.getLong("tagId");
            tagType = bundle.getInt("tagType");
            suggest = bundle.getString("suggest");
            headType = bundle.getInt("headType");
        }
        initViews(view);
        GameStatReporter.reportFriendMomentOpen();
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.back).setOnClickListener(this);
        View floatView = view.findViewById(R.id.moment_create_float);
        floatView.setVisibility(View.VISIBLE);
        floatView.setOnClickListener(this);

        if (titleBarConfig.hideTitleBar) {
            view.findViewById(R.id.moment_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.moment_title_bg).setVisibility(View.GONE);
        }

        ImageView shareView = view.findViewById(R.id.more_menu);
        shareView.setVisibility(View.GONE);

        gestureDetector = new GestureDetector(getActivity(), dtListener);
        // The listener returns true, so the title view consumes every touch and only the gesture
        // detector sees them.
        view.findViewById(R.id.title).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(getResources().getString(R.string.feed_friend_title));
        titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.c2));

        View viewBottom = view.findViewById(R.id.view_bottom);
        if (viewBottom != null) {
            viewBottom.setBackgroundDrawable(null);
        }

        View viewTop =  view.findViewById(R.id.view_top);
        if (viewTop != null) {
            viewTop.setBackgroundDrawable(null);
        }

        listView = view.findViewById(R.id.moment_listview);
        listView.setActivity(getActivity());
        // With headType 1 the MomentHeader2 view is added. Otherwise createHelper may return null,
        // and then no header is added.
        if (1 == headType) {
            friendHeader = new MomentHeader2(this, feedParams, suggest);
            listView.addHeaderView(friendHeader.getHeaderView());
        } else {
            otherHeader = createHelper(true, suggest);
            if (otherHeader != null) {
                listView.addHeaderView(otherHeader.getView());
            }
        }

        mRefreshLayout = view.findViewById(R.id.swipe_container);

        // The adapter shares feedParams with the list. setListener runs last, after the adapter
        // and page state are attached.
        adapter = new FriendFeedAdapter(getActivity(), listView, feedParams);
        listView.setRefreshLayout(mRefreshLayout);
        listView.setPageState(pageListener);
        listView.setFeedAdapter(adapter);
        feedParams.setListener(this, listView);
    }

    /**
     * Holds the last isLoading value from pageListener. While it is true, the list-state event
     * keeps the create button hidden even when the list is not scrolling.
     */
    private boolean scrolled;

    /**
     * initViews reads this config only once, so it must be set before the view is created to have
     * any effect.
     */
    public void setTitleBarConfig(TitleBarConfig config) {
        this.titleBarConfig = config;
    }

    /**
     * onLoadingChanged drives the chosen header's empty view and hides the create button while
     * isLoading is true. ON_STG_FEED_ITEM_ADD, and a delete that leaves at most one item, call it
     * with false to bring the button back.
     */
    private RefreshCallback pageListener = new EmptyRefreshCallback() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            View view = getView();
            // Returns early when detached or before the view exists, because the body touches
            // views.
            if (getActivity() == null || view == null) {
                return;
            }
            if (1 == headType) {
                if (friendHeader != null) {
                    friendHeader.setEmptyVisible(isLoading);
                }
            } else {
                if (otherHeader != null) {
                    otherHeader.setEmptyVisible(isLoading);
                }
            }

            view.findViewById(R.id.moment_create_float).setVisibility(
                    isLoading ? View.GONE : View.VISIBLE);
            scrolled = isLoading;
        }

        @Override
        public void onRefreshFinished() {
            // Broadcasts each finished refresh through EventManager.
            EventManager.getInstance().post(EventId.ON_FEED_PAGE_REFRESH, null);
        }
    };

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the list's title alpha to 0 on every resume.
        listView.setTitleAlpha(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                getActivity().finish();
                break;
            }
            case R.id.empty_btn:
            // The empty-state button and the floating button both open the composer after the same
            // game and role-bind checks. startActivity is used, so no result comes back here.
            case R.id.moment_create_float: {
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem != null) {
                    if (RoleBindAlertActivity.checkRoleBind(gameItem.f_gameId, getActivity())) {
                        Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void eventProc(EventId eventType, Object arg) {
        // Comment events carry a HashMap with the item under "feed". The second updateItem
        // argument is 3 for comments, 2 for likes and 1 for additions and edits. Item edits are
        // applied without any user-id check.
        switch (eventType) {
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() == null || adapter == null) {
                    return;
                }

                HashMap<String, Object> data = (HashMap<String, Object>) arg;
                FeedItem feedItem = (FeedItem) data.get("feed");
                adapter.updateItem(feedItem, 3);
                break;
            }
            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() == null || adapter == null) {
                    return;
                }

                FeedItem feedItem = (FeedItem) arg;
                adapter.updateItem(feedItem, 2);
                break;
            }
            case ON_STG_FEED_ITEM_ADD: {
                // Restores the non-loading state on the UI thread. Having no break, control then
                // falls into the ON_STG_FEED_ITEM_MOD case, so the new item also goes through
                // updateItem with 1.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pageListener.onLoadingChanged(false);
                        }
                    });
                }
            }
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem feedItem = (FeedItem) arg;
                if (getActivity() == null || adapter == null) {
                    return;
                }
                adapter.updateItem(feedItem, 1);
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() == null || adapter == null) {
                    return;
                }
                // removeItem reports whether an item was removed. If it was, and the count is then
                // 1 or less (say 2 before and 1 after), the loading state is cleared so the button
                // returns.
                boolean item = adapter.removeItem((FeedItem) arg);
                if (item && adapter.getCount() <= 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pageListener.onLoadingChanged(false);
                        }
                    });
                }
                break;
            }
            case ON_MOMENT_LIST_STATE: {
                if (arg == null || !(arg instanceof ContextWrapper)) {
                    return;
                }
                ContextWrapper contextWrapper = (ContextWrapper) arg;
                if (getActivity() == null || contextWrapper.friendUserId != feedParams.friendUserId) {
                    return;
                }
                // The button is hidden while the matching list scrolls or while scrolled is true,
                // and shown only when both are false. No break follows, so control reaches the
                // empty default.
                final int visibility = (contextWrapper.listScroll || scrolled) ? View.GONE : View.VISIBLE;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().findViewById(R.id.moment_create_float).setVisibility(visibility);
                    }
                });
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are forwarded, and only to otherHeader; MomentHeader2 does not receive
        // them.
        if (resultCode == Activity.RESULT_OK) {
            if (otherHeader != null) {
                otherHeader.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        // Reselecting the tab opens the camera through otherHeader, which exists only when
        // headType is not 1.
        if (otherHeader != null) {
            otherHeader.openCamera();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && adapter != null) {
            // Posted before unbinding, so listeners get the first feed id of the list that is
            // being destroyed.
            EventManager.getInstance().post(EventId.ON_STG_FRIEND_MOMENT_LAST_MOMENTID, adapter.getFirstFeedId());
        }
        eventBus.unbindAll();
        if (listView != null) {
            listView.bindAdapter();
        }
        // The headers registered their own events and must drop them here, because
        // eventBus.unbindAll covers only this fragment's bindings.
        if (otherHeader != null) {
            otherHeader.unregisterEvents();
        }
        if (friendHeader != null) {
            friendHeader.unregisterEvents();
        }
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public void scrollToTop() {
        // Also reached by the title double-tap; does nothing before initViews has set listView.
        if (listView != null) {
            listView.scrollToTopAndRefresh();
        }
    }
}
