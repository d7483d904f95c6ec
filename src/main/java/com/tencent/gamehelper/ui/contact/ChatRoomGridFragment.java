/*
 * Paged grid of chat rooms for one group. initViews reads GROUP_ID and TITLE from the host
 * activity's intent, sets the title, binds a ChatRoomGridAdapter for that group to a PageListView
 * and shows a loading tip. The list view reports each network result to netCallback. On success
 * the tip is hidden; on failure an error tip appears, and clicking it shows loading again and
 * requests a page.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.ChatRoomGridAdapter;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import org.json.JSONObject;

public class ChatRoomGridFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private long groupId;
    private PageListView listView;
    private SwipeRefreshLayout refreshLayout;
    private ChatRoomGridAdapter adapter;
    private LinearLayout tipsView;
    private View footerView;
    private TipsViewHelper tipsController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_room_grid_frgment_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {

        // ChatRoomActivity.start supplies these extras, and a missing GROUP_ID gives 0. groupId
        // must be read before the adapter is created, because the adapter is built with it.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            groupId = intent.getLongExtra("GROUP_ID", 0L);
            String title = intent.getStringExtra("TITLE");
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setTitle(title);
            }
        }

        footerView = view.findViewById(R.id.footer_view);
        footerView.setVisibility(View.GONE);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        listView = (PageListView) view.findViewById(R.id.chat_room_list_view);
        listView.setActivity(getActivity());
        listView.setCallback(netCallback);

        adapter = new ChatRoomGridAdapter(getActivity(), groupId);
        listView.bindAdapter(adapter);

        tipsView = (LinearLayout) view.findViewById(R.id.tips_view);
        tipsController = new TipsViewHelper(getActivity(), tipsView, refreshLayout);
        // The loading tip stays until the first response reaches netCallback.
        tipsController.showLoading();
    }

    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(final int code, final int subCode, String errMsg, JSONObject responseJson, Object request) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both codes to be zero; any other pair shows the error tip
                        // with a retry.
                        if (code == 0 && subCode == 0) {
                            tipsController.hideTips();
                        } else {
                            tipsController.showError(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view) {
                                    tipsController.showLoading();
                                    // The retry goes through the list view, so its response comes
                                    // back to this same callback.
                                    listView.requestPage();
                                }
                            });
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onRefresh() {
        // The only action taken on a pull is to set a finish callback on the list view, which
        // stops the spinner once the list reports that its refresh has finished.
        listView.setRefreshCallback(new EmptyRefreshCallback() {
            @Override
            public void onRefreshFinished() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
