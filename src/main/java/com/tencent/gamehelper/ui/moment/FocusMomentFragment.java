/*
 * Shows a tag-filtered moment feed. onCreateView reads tagId, tagType and suggest from the
 * arguments and builds the shared feedParams from tagId. It then wires a FeedPageListView with an
 * optional suggestion header, an adapter chosen by tagType, a swipe refresh layout and an empty
 * view. Storage events bound through eventBus update or remove single items in the adapter, and a
 * list-state event hides the floating create button while the matching list scrolls. The create
 * button opens SubmitMomentActivity with request code 1; a successful return on a topic tab
 * (tagType 5) scrolls the list to the top and refreshes it.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;

import java.util.HashMap;

public class FocusMomentFragment extends MomentBaseFragment
        implements View.OnClickListener, EventListener {
    /**
     * Selects the adapter in createAdapter; the value 5 also enables the default-topic extra and
     * the refresh after a successful post.
     */
    protected int tagType;
    protected String suggest;
    protected SuggestHeaderFactory header;
    /**
     * Read from the arguments before initStateFrame runs, which feeds it into feedParams.
     */
    protected long tagId;
    protected ProfileFeedAdapter adapter;
    protected FeedPageListView listView;
    protected EventBinder eventBus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moment_focus, null);
        eventBus = new EventBinder();
        eventBus.bind(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventBus.bind(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventBus.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventBus.bind(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventBus.bind(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventBus.bind(EventId.ON_MOMENT_LIST_STATE, this);
        // Arguments are read before initStateFrame because that method uses tagId.
        Bundle bundle = this.getArguments();
        tagId = bundle.getLong("tagId");
        tagType = bundle.getInt("tagType");
        suggest = bundle.getString("suggest");

        // Must run before initViews, because the header factory and the adapter both receive
        // feedParams, and initStateFrame is what creates it.
        initStateFrame();
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        View floatView = view.findViewById(R.id.moment_create_float);
        floatView.setVisibility(View.VISIBLE);
        floatView.setOnClickListener(this);

        listView = view.findViewById(R.id.moment_listview);
        listView.setActivity(getActivity());

        // 建议关注的头部
        header = new SuggestHeaderFactory(getActivity());
        // The same feedParams instance goes to the header and the adapter, so both work from one
        // shared object.
        View headerView = header.createSuggestHeaderView(suggest, feedParams);
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        // createAdapter passes listView to every adapter, so this call has to come after listView
        // is assigned above.
        adapter = createAdapter(tagType);
        listView.setFeedAdapter(adapter);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        listView.setRefreshLayout(swipeRefreshLayout);

        View emptyView = view.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        // The empty view starts in the loading state; the page-state callback below switches it
        // over.
        emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.nothing).setVisibility(View.GONE);
        listView.setPageState(new EmptyRefreshCallback() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Whatever isLoading holds, the first call swaps the spinner for the nothing
                // message, and later calls leave it that way.
                emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
                emptyView.findViewById(R.id.nothing).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases all six bindings made in onCreateView; a recreated view binds them again with a
        // new EventBinder.
        eventBus.unbindAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_create_float:
                openSubmitMoment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 1 is the request code used by openSubmitMoment, so this reacts only to a successful
            // return from SubmitMomentActivity.
            if (requestCode == 1) {
                if (tagType == 5) {
                    if (listView != null) {
                        listView.scrollToTopAndRefresh();
                    }
                }
            }
        }
    }

    @Override
    public void eventProc(EventId eventType, Object arg) {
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
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem feedItem = (FeedItem) arg;
                // Only edits to feeds by feedParams.friendUserId are applied. The cast runs before
                // the activity check, so arg must be a FeedItem.
                if (feedItem.f_userId == feedParams.friendUserId) {
                    if (getActivity() == null || adapter == null) {
                        return;
                    }
                    adapter.updateItem(feedItem, 1);
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() == null || adapter == null) {
                    return;
                }
                adapter.removeItem((FeedItem) arg);
                break;
            }
            case ON_MOMENT_LIST_STATE: {
                // Only a ContextWrapper carrying the same friendUserId as this fragment's
                // feedParams changes the button.
                if (arg == null || !(arg instanceof ContextWrapper)) {
                    return;
                }
                ContextWrapper contextWrapper = (ContextWrapper) arg;
                if (getActivity() == null || contextWrapper.friendUserId != feedParams.friendUserId) {
                    return;
                }
                final int visibility = contextWrapper.listScroll ? View.GONE : View.VISIBLE;
                // Posted through runOnUiThread so the view change happens on the main thread,
                // whichever thread delivered the event. This case has no break and continues into
                // default, which does nothing.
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

    protected void initStateFrame() {
        // Builds a fresh feedParams each time the view is created, initialized with tagId, 0 and
        // 5.
        feedParams = new ContextWrapper();
        feedParams.init(tagId, 0, 5);
    }

    /**
     * Maps the tag type to an adapter. 1 gives HotFeedList and 5 gives TopicFeedAdapter; 2, 3, 4,
     * 100 or any other value gives ProfileFeedAdapter, so tagType 3 lands in that branch. Every
     * adapter gets the same activity, listView and feedParams.
     */
    protected ProfileFeedAdapter createAdapter(int tag) {
        ProfileFeedAdapter adapter;
        switch (tag) {
            case 1:
                adapter = new HotFeedList(getActivity(), listView, feedParams);
                break;
            case 2:
            case 3:
            case 4:
            case 100:
                adapter = new ProfileFeedAdapter(getActivity(), listView, feedParams);
                break;
            case 5:
                adapter = new TopicFeedAdapter(getActivity(), listView, feedParams);
                break;
            default:
                adapter = new ProfileFeedAdapter(getActivity(), listView, feedParams);
                break;
        }
        return adapter;
    }

    private void openSubmitMoment() {
        // Nothing opens without a current game, or when checkRoleBind returns false for that
        // game's id.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            if (RoleBindAlertActivity.checkRoleBind(gameItem.f_gameId, getActivity())) {
                Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
                // topic is read from the arguments at click time. It is passed as DEFAULT_TOPIC
                // only on topic tabs (tagType 5) and only when it is non-empty.
                String topic = getArguments().getString("topic");
                if (tagType == 5 && !TextUtils.isEmpty(topic)) {
                    intent.putExtra("DEFAULT_TOPIC", topic);
                }
                // Request code 1 is what onActivityResult checks before refreshing after a post.
                startActivityForResult(intent, 1);
            }
        }
    }
}
