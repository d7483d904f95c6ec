/*
 * Shows the user's own moment feed in a list with a title bar, using the ContextWrapper and
 * extraId handed in through the base-class setters. onCreateView builds the title bar and binds
 * six feed storage events; onViewCreated then builds the list, an optional header, the adapter and
 * the empty view. Feed events arriving through eventProc update or remove rows in the adapter
 * until onDestroyView unbinds them. feedParams must be set before onViewCreated, since the adapter
 * and the list listener are built from it there.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的动态
 */
public class MineMomentFragment extends MomentBaseFragment implements View.OnClickListener, EventListener, BaseTabHomeView.ContentViewProvider, FeedListListener {
    private MomentFeedList feedAdapter;
    private FeedPageListView feedList;
    /**
     * Collects every binding made in onCreateView so onDestroyView can release them with one
     * unbindAll call.
     */
    private EventBinder eventRegistry;
    private MomentHeader headerHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moment_mine, null);
        // Events are bound here and released in onDestroyView, so eventProc only runs while the
        // view exists.
        eventRegistry = new EventBinder();
        eventRegistry.bind(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventRegistry.bind(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventRegistry.bind(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventRegistry.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventRegistry.bind(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventRegistry.bind(EventId.ON_STG_FEED_COMMENT_DEL, this);

        view.findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(android.support.design.R.id.title);
        title.setText(R.string.feed_mine_title);
        // Created before the touch listener below uses it; the detector reports double taps to
        // gestureListener.
        gestureDetector = new GestureDetector(getActivity(), gestureListener);
        title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the title, so the detector receives the
                // full down and up sequence it needs to spot a double tap.
                return true;
            }
        });

        // Both bar backgrounds are optional: each is cleared only when the inflated layout
        // contains that view.
        View viewBottom = view.findViewById(R.id.view_bottom);
        if (viewBottom != null) {
            viewBottom.setBackgroundDrawable(null);
        }

        View viewTop = view.findViewById(R.id.view_top);
        if (viewTop != null) {
            viewTop.setBackgroundDrawable(null);
        }
        ImageView moreMenu = (ImageView) view.findViewById(R.id.more_menu);
        moreMenu.setVisibility(View.VISIBLE);
        moreMenu.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedList = (FeedPageListView) getView().findViewById(R.id.moment_listview);
        feedList.setActivity(getActivity());
        // Returns null when the fragment is embedded, in which case the list gets no header.
        headerHelper = createHelper(true, null);
        if (headerHelper != null) {
            feedList.addHeaderView(headerHelper.getView());
        }
        // Needs feedParams already set; it is passed to the adapter here and gets the listener on
        // the next lines.
        feedAdapter = new MomentFeedList(getActivity(), feedList, feedParams);
        // When an extraId was supplied, the adapter restores the scroll position stored under it.
        if (!TextUtils.isEmpty(extraId)) {
            feedAdapter.restoreScrollState(extraId);
        }
        feedList.setFeedAdapter(feedAdapter);
        feedParams.setListener(this, feedList);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        feedList.setRefreshLayout(swipeRefreshLayout);
        final View emptyView = getView().findViewById(R.id.empty_view);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        // Moves the empty view up by topOffset, for example a top margin of 100 with an offset of
        // 40 becomes 60.
        layoutParams.topMargin -= topOffset;
        emptyView.setLayoutParams(layoutParams);

        feedList.setEmptyView(emptyView);
        emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.nothing).setVisibility(View.GONE);
        // Whatever value is passed, the first loading change swaps the spinner for the "nothing"
        // view; before that the empty view shows loading.
        feedList.setPageState(new EmptyRefreshCallback() {
            @Override
            public void onLoadingChanged(boolean loading) {
                emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
                emptyView.findViewById(R.id.nothing).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the list's title alpha to 0 on each resume.
        feedList.setTitleAlpha(0);
    }

    private GestureDetector gestureDetector;
    /**
     * A double tap on the title scrolls the list to the top and refreshes it.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            scrollToTop();
            return true;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.more_menu: {
                // The message screen opens only when a current game exists and checkRoleBind
                // returns true for it; otherwise the click does nothing here.
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                boolean ret = false;
                if (gameItem != null) {
                    ret = RoleBindAlertActivity.checkRoleBind(gameItem.f_gameId, getActivity());
                }
                if (ret) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, MessageMomentActivity.class);
                        activity.startActivity(intent);
                        // Posts the read event with true right after the message screen is
                        // started.
                        EventManager.getInstance().post(EventId.ON_STG_MOMENT_NEW_MSG_READ, true);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void eventProc(EventId id, Object object) {
        // Each event is ignored once the fragment is detached or before the adapter exists; the
        // mode passed to updateItem is 1 for item add or change, 2 for likes and 3 for comments.
        switch (id) {
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem item = (FeedItem) object;
                // Item add and change events only touch the list when the item's author matches
                // feedParams.friendUserId.
                if (item.f_userId == feedParams.friendUserId && getActivity() != null && feedAdapter != null) {
                    feedAdapter.updateItem(item, 1);
                }
                break;
            }

            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() != null && feedAdapter != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> paramMap = (HashMap<String, Object>) object;
                    FeedItem feedItem = (FeedItem) paramMap.get("feed");
                    feedAdapter.updateItem(feedItem, 3);
                }
                break;
            }

            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() != null && feedAdapter != null) {
                    FeedItem petition = (FeedItem) object;
                    feedAdapter.updateItem(petition, 2);
                }
                break;
            }

            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null && feedAdapter != null) {
                    FeedItem item = (FeedItem) object;
                    feedAdapter.removeItem(item);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the header; cancelled or failed ones are dropped.
        if (resultCode == Activity.RESULT_OK && headerHelper != null) {
            headerHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        if (headerHelper != null) {
            // Each time the fragment is shown, the header is asked to open the camera, when a
            // header exists.
            headerHelper.openCamera();
        }
    }

    @Override
    public JSONObject getReportJson() {
        // Returns the adapter's saved scroll state, or null before onViewCreated has built the
        // list.
        if (feedList != null && feedAdapter != null) {
            return feedAdapter.saveScrollState(feedList);
        }
        return null;
    }

    @Override
    public void scrollToTop() {
        if (feedList != null) {
            // Overrides the no-op in the base class, so switching between the essence and latest
            // modes also refreshes this list.
            feedList.scrollToTopAndRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases every event bound in onCreateView so eventProc no longer touches the destroyed
        // list.
        eventRegistry.unbindAll();
        if (feedList != null) {
            feedList.bindAdapter();
        }
        if (headerHelper != null) {
            headerHelper.unregisterEvents();
        }
    }

    @Override
    public View getContentView() {
        // Null until onViewCreated has run.
        return feedList;
    }
}
