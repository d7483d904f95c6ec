/*
 * Shows another user's moment feed, identified by feedParams.friendUserId, with a header,
 * pull-to-refresh, an empty-state view, and buttons for going back, adding the user as a friend
 * and opening a report menu. onCreateView inflates the layout and binds feed and friendship
 * events. onViewCreated builds the list, adapter and header, and wires the title so a double tap
 * scrolls to the top and refreshes. Storage events reaching eventProc update or remove rows in
 * MomentListAdapter, and a friendship change hides the add-friend bar once the two users are
 * friends. onDestroyView releases the bindings and the header's registrations.
 */
package com.tencent.gamehelper.ui.moment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心 ta
 */
public class ContactMomentFragment extends MomentBaseFragment implements View.OnClickListener, EventListener, BaseTabHomeView.ContentViewProvider, FeedListListener {
    private FeedPageListView feedListView;
    private MomentListAdapter feedAdapter;
    private MomentHeader headerView;
    private PopupWindow popupWindow;
    private EventBinder eventManager;
    /**
     * Built in onViewCreated; it receives the title's touches so onDoubleTap can call scrollToTop.
     */
    private GestureDetector gestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_moment_mine, null);
        eventManager = new EventBinder();
        // Bound here and released in onDestroyView, so events are handled only while the view
        // exists.
        eventManager.bind(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventManager.bind(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventManager.bind(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventManager.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventManager.bind(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventManager.bind(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventManager.bind(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        eventManager.bind(EventId.ON_STG_APPFRIENDSHIP_MOD, this);

        viewLayout.findViewById(R.id.back).setOnClickListener(this);
        viewLayout.findViewById(R.id.add_friend_btn).setOnClickListener(this);

        // Clears the backgrounds of the top and bottom bars when the layout contains them.
        View view = viewLayout.findViewById(R.id.view_bottom);
        if (view != null) {
            view.setBackgroundDrawable(null);
        }
        View viewTop = viewLayout.findViewById(R.id.view_top);
        if (viewTop != null) {
            viewTop.setBackgroundDrawable(null);
        }

        ImageView menu = viewLayout.findViewById(R.id.more_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(this);
        return viewLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTv = getView().findViewById(android.support.design.R.id.title);
        titleTv.setText(getResources().getString(R.string.feed_ta_title));
        gestureDetector = new GestureDetector(getActivity(), gestureListener);
        // findViewById on the title view matches the view's own id, so the listener sits on
        // titleTv itself; returning true consumes every touch so the detector sees whole gestures.
        titleTv.findViewById(android.support.design.R.id.title).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        feedListView = getView().findViewById(R.id.moment_listview);
        feedListView.setActivity(getActivity());
        // createHelper comes from the base fragment and may return null, in which case the list
        // gets no header.
        headerView = createHelper(false, null);
        if (headerView != null) {
            feedListView.addHeaderView(headerView.getView());
        }

        feedAdapter = new MomentListAdapter(getActivity(), feedListView, feedParams);
        // A non-empty extraId restores a saved scroll position before the adapter is attached to
        // the list.
        if (!TextUtils.isEmpty(this.extraId)) {
            feedAdapter.restoreScrollState(this.extraId);
        }
        feedListView.setFeedAdapter(feedAdapter);

        feedParams.setListener(this, feedListView);

        SwipeRefreshLayout refreshLayout = getView().findViewById(R.id.swipe_container);
        feedListView.setRefreshLayout(refreshLayout);
        final View emptyView = getView().findViewById(R.id.empty_view);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        // Shifts the empty view's top margin up by topOffset from the base fragment, e.g. a margin
        // of 200 with an offset of 50 becomes 150.
        layoutParams.topMargin -= topOffset;
        emptyView.setLayoutParams(layoutParams);
        feedListView.setEmptyView(emptyView);
        // The loading indicator shows first; on any loading change, whatever the flag's value, it
        // is swapped for the nothing view.
        emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.nothing).setVisibility(View.GONE);
        feedListView.setPageState(new EmptyRefreshCallback() {
            @Override
            public void onLoadingChanged(boolean loading) {
                emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
                emptyView.findViewById(R.id.nothing).setVisibility(View.VISIBLE);
            }});
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the title to fully transparent each time the fragment resumes.
        feedListView.setTitleAlpha(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.add_friend_btn:
                addFriend();
                break;
            case R.id.more_menu:
                initStateFrame();
                break;
            // Reached from the popup built by initStateFrame: it opens ReportActivity for the
            // shown user with type 8, then closes the popup.
            case R.id.report:
                String friendId = String.valueOf(feedParams.friendUserId);
                ReportActivity.launch(getContext(), friendId, 8, "");
                popupWindow.dismiss();
                break;
            // This empty_view is the popup's outer area wired in initStateFrame, not the list's
            // empty view, so a tap outside the sheet closes it.
            case R.id.empty_view:
            case R.id.cancel:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void eventProc(EventId id, Object extra) {
        switch (id) {
            // Each event kind passes its own code to updateItem; rows are touched only while the
            // fragment is attached and its adapter exists.
            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() == null || feedAdapter == null) {
                    return;
                }
                FeedItem feed = (FeedItem) extra;
                feedAdapter.updateItem(feed, 2);
                break;
            }
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() == null || feedAdapter == null) {
                    return;
                }
                // Comment events carry a map whose feed entry holds the affected item.
                Map<String, Object> map = (HashMap<String, Object>) extra;
                FeedItem feed = (FeedItem) map.get("feed");
                feedAdapter.updateItem(feed, 3);
                break;
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD:{
                FeedItem newFeed = (FeedItem) extra;
                // Only feeds posted by the shown user are added or updated; all others are
                // ignored.
                if (newFeed.f_userId == feedParams.friendUserId) {
                    if (getActivity() == null || feedAdapter == null) {
                        return;
                    }
                    feedAdapter.updateItem(newFeed, 1);
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() == null || feedAdapter == null) {
                    return;
                }
                FeedItem deleteFeed = (FeedItem) extra;
                feedAdapter.removeItem(deleteFeed);
                break;
            }
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_MOD:
                if (getActivity() == null) {
                    return;
                }
                // Hides the add-friend bar only when the two users are now friends; the change is
                // posted to the UI thread whichever thread delivered the event.
                if (AppFriendShipManager.getInstance().isAppFriend(feedParams.friendUserId, feedParams.userId)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAddFriendLayout();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventManager.unbindAll();
        if (feedListView != null) {
            feedListView.bindAdapter();
        }
        if (headerView != null) {
            // The header registered its own listeners, and they are released together with this
            // fragment's bindings.
            headerView.unregisterEvents();
        }
    }

    @Override
    public JSONObject getReportJson() {
        // Returns null until both the list and the adapter exist, e.g. before onViewCreated has
        // run.
        if (this.feedListView != null && feedAdapter != null) {
            return feedAdapter.saveScrollState(this.feedListView);
        } else {
            return null;
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            scrollToTop();
            return true;
        }
    };

    @Override
    public void scrollToTop() {
        if (feedListView == null) {
            return;
        }
        // Delegates to the list, which scrolls to its start and refreshes; a call before the list
        // exists is ignored.
        feedListView.scrollToTopAndRefresh();
    }

    /**
     * Builds a new full-screen action sheet on each menu tap and stores it in popupWindow so
     * onClick can dismiss it. It hides the add-friend entries and relabels the report entry.
     */
    private void initStateFrame() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.feed_action_layout, null);
        view.findViewById(R.id.add_friend).setVisibility(View.GONE);
        view.findViewById(R.id.add_friend_divider).setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.report);
        textView.setText("举报动态背景");
        view.findViewById(R.id.report).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.empty_view).setOnClickListener(this);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A background drawable together with setOutsideTouchable lets touches outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        ViewGroup parent = (ViewGroup) getActivity().findViewById(android.R.id.content);
        ViewGroup group = (ViewGroup) parent.getChildAt(0);
        // Anchored at the top of the first child of the activity's content frame, with no offset.
        popupWindow.showAtLocation(group, Gravity.TOP, 0, 0);
    }

    private void addFriend() {
        // The target id is sent as a decimal string. The success toast needs both errCode and
        // errType to be 0; otherwise the server's errMsg is shown.
        AddFriendScene scene = new AddFriendScene(feedParams.friendUserId + "", -1L);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject data, Object extra) {
                if (errCode == 0 && errType == 0) {
                    TGTToast.showToast("已添加为社区好友");
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    private void hideAddFriendLayout() {
        // Friendship events can arrive after the view is destroyed, so nothing happens when
        // getView is null.
        if (getView() != null) {
            View addFriendLayout = getView().findViewById(R.id.add_friend_layout);
            addFriendLayout.setVisibility(View.GONE);

            ViewGroup container = getView().findViewById(R.id.swipe_container);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // The container's bottom margin is zeroed so the list no longer leaves room below it
            // for the hidden bar.
            params.bottomMargin = 0;
            container.setLayoutParams(params);
        }
    }

    @Override
    public View getContentView() {
        // Null until onViewCreated has found the list.
        return feedListView;
    }
}
