/*
 * Shows a topic's feed in a pull-to-refresh list. The tag id and type come from the fragment
 * arguments, a ContextWrapper data source is set up for that tag, and a presenter chosen by tag
 * type is attached to the list view. The host's action bar is hidden while the view is built.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;

public class TopicFragment extends BaseContentFragment {

    private long tagId;
    private int tagType;

    protected FeedPageListView feedListView;

    protected TopicAdapter feedPresenter;

    protected ContextWrapper dataSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moment_focus, null);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().hide();
        // Arguments must be set. initDataSource runs before initViews because the presenter
        // created there takes the data source.
        Bundle args = getArguments();
        tagId = args.getLong("tagId");
        tagType = args.getInt("tagType");
        initDataSource();
        initViews(view);
        return view;
    }

    @Override
    public void onLazyLoad() {
    }

    private void initDataSource() {
        dataSource = new ContextWrapper();
        dataSource.init(tagId, 0, 5);
    }
    

    private void initViews(View parent) {
        feedListView = parent.findViewById(R.id.moment_listview);
        feedListView.setActivity(getActivity());
        // feedListView is already bound at this point, which matters because createPresenter
        // passes it to the presenter.
        feedPresenter = createPresenter(tagType);
        feedListView.setFeedAdapter(feedPresenter);
        SwipeRefreshLayout refreshLayout = parent.findViewById(R.id.swipe_container);
        feedListView.setRefreshLayout(refreshLayout);
    }

    /**
     * Type 1008 gets a TopicList; 1009 and every other value get a plain TopicAdapter.
     */
    private TopicAdapter createPresenter(int tagType) {
        TopicAdapter feedPresenter = null;
        switch (tagType) {
            case 1008:
                feedPresenter = new TopicList(getActivity(), feedListView, dataSource);
                break;
            case 1009:
                feedPresenter = new TopicAdapter(getActivity(), feedListView, dataSource);
                break;
            default:
                feedPresenter = new TopicAdapter(getActivity(), feedListView, dataSource);
                break;
        }
        return feedPresenter;
    }
}
