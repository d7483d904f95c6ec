/*
 * Shows a paged fan list for one group. The list rows come from a FanListAdapter built from the
 * group id and list type in the fragment arguments. PageListView does the loading and reports each
 * request through netListener, which switches the tips area between content and a network error
 * with a retry. Tapping a fan row opens that user's home page. Pull-to-refresh gives the list a
 * callback that stops the spinner when the refresh finishes.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.FanListAdapter;
import com.tencent.gamehelper.ui.chat.liveroom.livemodel.FanItem;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import org.json.JSONObject;

public class FanListFragment extends BaseFragment {
    private PageListView listView;
    private FanListAdapter adapter;
    private TipsViewHelper tipsView;
    private SwipeRefreshLayout refreshLayout;

    private long groupId;
    private int listType;

    /**
     * Returns early once the fragment has no activity. UI changes are posted to the UI thread
     * because this callback is not assumed to run on it.
     */
    private NetSceneCallback netListener = new NetSceneCallback() {
        @Override
        public void onNetEnd(final int code, final int subCode, final String message,
                             JSONObject response, final Object ext) {

            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0 && subCode == 0) {
                        tipsView.showContent();
                    } else {
                        tipsView.showNetError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry reruns initViews, which builds a new adapter and shows the
                                // loading state again.
                                initViews(getView());
                            }
                        });
                    }
                }
            });

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (adapter == null) {
                return;
            }
            Object object = adapter.getItem(position);
            if (object instanceof FanItem) {
                FanItem item = (FanItem) object;
                // Loading placeholder rows are not clickable.
                if (!item.isLoadingItem) {
                    HomePageActivity.openPage(getActivity(), item.f_userId);
                }
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner stays on until PageListView reports the refresh finished through this
            // callback.
            listView.setRefreshCallback(new EmptyRefreshCallback() {
                @Override
                public void onRefreshFinished() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fan_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first because the adapter built in initViews needs groupId and
        // listType. Missing keys give 0 and 1.
        readArguments();
        initViews(view);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        groupId = bundle.getLong("GROUP_ID", 0);
        listType = bundle.getInt("LIST_TYPE", 1);
    }

    private void initViews(View view) {
        View content = view.findViewById(R.id.content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (PageListView) view.findViewById(R.id.fan_listview);
        listView.setActivity(getActivity());
        listView.setCallback(netListener);
        listView.setOnItemClickListener(itemClickListener);

        // A new adapter is created on every call, including on retry.
        adapter = new FanListAdapter(getActivity(), groupId, listType);
        listView.bindAdapter(adapter);

        View bottomTip = view.findViewById(R.id.bottom_tip);
        // Type 1 hides the bottom tip; any other type, such as 2, shows it.
        if (listType == 1) {
            bottomTip.setVisibility(View.GONE);
        } else {
            bottomTip.setVisibility(View.VISIBLE);
        }

        tipsView = new TipsViewHelper(getActivity(),
                (LinearLayout) view.findViewById(R.id.tips_layout), content);
        // Loading stays visible until netListener reports success or an error.
        tipsView.showLoading();
    }
}
