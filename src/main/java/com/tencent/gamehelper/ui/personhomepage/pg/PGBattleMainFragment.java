/*
 * Shows a player's battle summary as a pull-to-refresh list inside a home page tab. updateView
 * picks a role model from the parent home page, parses its role card JSON into PGBattleData and
 * feeds the adapter through bindBattleData, or shows the empty header when no role is found.
 * Pull-to-refresh asks the parent's data provider to reload. Account and login events on the
 * EventBus, and tab dispatches, all post updateView to BackgroundExecutor. createShareBitmap
 * renders every list row plus a share footer into one image.
 */
package com.tencent.gamehelper.ui.personhomepage.pg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewParams;
import com.tencent.util.UrlRouter;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.common.threadutil.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PGBattleMainFragment extends HomePageBaseFragment implements BaseTabHomeView.ContentViewProvider {

    private static final String TAG = PGBattleMainFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private PGBattleAdapter adapter;
    private PGBattleEmptyView emptyView;

    /**
     * Refresh is handed to refreshData2, which stops the spinner itself when no reload can be
     * started.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData2();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            onItemClicked(parent, position);
        }
    };

    /**
     * Tapping the season row's switch link calls onPageDetach on the parent home page, if one is
     * present.
     */
    private PGBattleAdapter.OnRoleSwitchListener roleSwitchListener = new PGBattleAdapter.OnRoleSwitchListener() {
        @Override
        public void onSwitchRole() {
            HomePageBaseFragment fragment = getParentHomePage();
            if (fragment != null) {
                fragment.onPageDetach();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built in onCreate, before any view exists, so initViews attaches the same
        // instance each time the view is created.
        adapter = new PGBattleAdapter(getActivity());
        adapter.setRoleSwitchListener(roleSwitchListener);
        // Paired with the unregister call in onDestroy.
        EventBus.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_pg_battle_main, container, false);
        initViews(rootView);
        updateView();
        return rootView;
    }

    private void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
        emptyView = new PGBattleEmptyView(getActivity());
        // The empty view is a list header, so ListView position 0 is the header and adapter rows
        // start at 1. A header added this way carries null data, which onItemClicked relies on. It
        // is added before setAdapter, as older platform versions require.
        listView.addHeaderView(emptyView);
        listView.setAdapter(adapter);
    }

    private void refreshData2() {
        // Waits 300 ms on the background executor, then reloads through the parent's provider when
        // it is a PgBattleHomeDelegate. Otherwise nothing here will reach updateView, so the
        // spinner is stopped directly.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomePageRolePresenter presenter = null;
                if (getParentHomePage() != null) {
                    presenter = getParentHomePage().getDataProvider();
                }
                if (presenter != null && presenter instanceof PgBattleHomeDelegate) {
                    ((PgBattleHomeDelegate) presenter).loadInitialData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 300);
    }

    private void onItemClicked(AdapterView<?> parent, int position) {
        // getItemAtPosition goes through the header-aware adapter, so the header position yields
        // null and fails the instanceof check.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PGBattleAdapter.PGBattleItem) {
            PGBattleAdapter.PGBattleItem pgBattleItem = (PGBattleAdapter.PGBattleItem) item;
            // Only record rows with a non-empty jump URL open a web view; season rows do nothing.
            if (pgBattleItem.type == PGBattleAdapter.PGBattleItem.ITEM_TYPE_BATTLE_RECORD) {
                String jumpUrl = pgBattleItem.battleRecord.jumpUrl;
                if (!TextUtils.isEmpty(jumpUrl)) {
                    AccountLoginUtils.openWebView(WebViewParams.newBuilder(getContext()).url(jumpUrl).flag(true).build());
                }
            }
        }
    }

    /**
     * Returns early without a parent home page. When shouldSkipUpdate is true, nothing changes,
     * and a running spinner is left on.
     */
    public void updateView() {

        if (getParentHomePage() == null) {
            return;
        }

        RoleModel roleModel = null;

        if (!shouldSkipUpdate()) {
            // When the page state counts as bound, the parent's current role model is used;
            // otherwise the first entry of the parent's role list is used if it is a RoleModel.
            if (isAccountBound()) {
                roleModel = getParentHomePage().getRoleModel();
            } else {
                HomePageBaseFragment fragment = getParentHomePage();
                if (fragment != null) {
                    List<Role> roles = fragment.getRoles();
                    if (roles.size() > 0) {
                        Role role = roles.get(0);
                        if (role instanceof RoleModel) {
                            roleModel = (RoleModel) role;
                        }
                    }
                }
            }
            if (roleModel != null) {
                PGBattleData pgBattleData = PGBattleData.parse(roleModel.roleCardJSon);
                bindBattleData(roleModel.f_roleIcon, roleModel.f_roleName, pgBattleData);
            } else {
                showEmptyState();
            }
            // Reached on both the data path and the empty path, so it ends any refresh that
            // refreshData2 started.
            refreshLayout.setRefreshing(false);

        }
    }

    /**
     * The variant depends on isAccountBound: the bound case adds a button that routes to the app
     * scheme's role_bind page, and the other case shows only the prompt.
     */
    private void showEmptyState() {
        emptyView.showContainer();
        if (isAccountBound()) {
            emptyView.showPrompt("你还没有绑定帐号\n暂无数据~");
            emptyView.showAction("绑定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.openUrl(getContext(), AppConfig.scheme + "://role_bind");
                }
            });
        } else {
            emptyView.showPrompt("TA还没有绑定帐号\n暂无数据~");
            emptyView.hideAction();
        }
    }

    /**
     * True only when page state exists and its lastUpdateTime equals its expireTime; PGTabHomeView
     * applies the same test before toggling its moment button.
     */
    private boolean isAccountBound() {
        HomePageState homePageState = getParentHomePage().getPageInfo();
        return homePageState != null && homePageState.lastUpdateTime == homePageState.expireTime;
    }

    @Override
    public HomePageView getPageView() {
        return null;
    }

    private void bindBattleData(String iconUrl, String userName, PGBattleData pgBattleData) {
        // Null data yields null items, which leaves the adapter's current rows in place.
        List<PGBattleAdapter.PGBattleItem> items = PGBattleAdapter.PGBattleItem.buildItems(pgBattleData);
        if (items != null && items.size() > 0) {
            PGBattleAdapter.PGBattleItem first = items.get(0);
            if (first != null) {

                List<Role> roles = null;

                HomePageBaseFragment fragment = getParentHomePage();
                if (fragment != null) {
                    roles = fragment.getRoles();
                }

                // The switch link shows only when the bound test is false and there is more than
                // one role: two roles show it, one role hides it.
                first.setUserInfo(iconUrl, userName, !isAccountBound() && roles != null && roles.size() > 1);
            }
            // Clearing before adding makes a rebind replace the rows instead of appending to them.
            adapter.clear();
            adapter.addAll(items);
        }
        // For non-null data buildItems always returns at least the season row, so the count is
        // zero only when parsing gave null and the adapter held nothing before.
        if (adapter.getCount() == 0) {
            emptyView.showContainer();
            emptyView.showPrompt("本赛季还没打过比赛");
            emptyView.hideAction();
        } else {
            emptyView.hideContainer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void dispatchIndex(int tabIndex) {
        // The tab index is ignored; every dispatch just schedules updateView.
        dispatchEvent(null);
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public void dispatchEvent(Object data) {
        // updateView is posted to BackgroundExecutor instead of running in the caller.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * Each of the four subscribed topics is handled the same way, by posting updateView.
     */
    @EventSubscribe(topic = "id_login_qq_status_changed")
    public void onBroadcastLoginState(final Map<String, Object> observableObjectEvent) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Game_Role")
    public void onGameRoleBound(final Map<String, Object> observableObjectEvent) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Steam_Account")
    public void onSteamAccountBound(final Map<String, Object> observableObjectEvent) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Delete_Bind")
    public void onSteamAccountUnBound(final Map<String, Object> observableObjectEvent) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * Lays out every adapter row off-screen at the list's width, stacks the rows, and adds a share
     * footer below them. The adapter the list returns includes the empty-view header, so its count
     * covers the header plus the rows. Returns null with a toast when there is nothing to draw.
     */
    public Bitmap createShareBitmap() {
        final Bitmap[] shareBitmap = {null};
        Context context = this.getContext();
        ListView fatherListView = this.listView;
        ListAdapter listAdapter = fatherListView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            TGTToast.showToast("暂无分享内容！");
            return null;
        }
        int totalHeight = 0;
        int maxWidth = fatherListView.getWidth();
        int count = listAdapter.getCount();
        ArrayList<View> views = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            View childView = listAdapter.getView(i, null, null);
            AbsListView.LayoutParams childLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            childView.setLayoutParams(childLayoutParams);
            // The width is forced to the list width, and the height spec 0 means UNSPECIFIED, so
            // each row takes its natural height.
            childView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    0);
            childView.layout(0, 0, maxWidth, childView.getMeasuredHeight());
            totalHeight += childView.getMeasuredHeight();
            views.add(childView);
        }
        int footHeight = SmobaShareBottomView.getBottomHeight(context);
        SmobaShareBottomView smobaShareBottomView = new SmobaShareBottomView(context);
        smobaShareBottomView.setBackgroundColor(Color.WHITE);
        smobaShareBottomView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(footHeight,
                View.MeasureSpec.EXACTLY));
        smobaShareBottomView.layout(0, 0, maxWidth, footHeight);
        totalHeight += footHeight;
        // The height is the sum of the row heights plus the footer: rows of 200 and 300 px with a
        // 100 px footer give a 600 px bitmap. RGB_565 has no alpha channel, which is why the
        // canvas is filled white first.
        shareBitmap[0] = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.RGB_565);
        if (shareBitmap[0] == null) {
            TGTToast.showToast("内存不够,生成分享图片错误！");
            return null;
        }
        //加上白色背景
        Canvas bigCanvas = new Canvas(shareBitmap[0]);
        bigCanvas.drawColor(Color.WHITE);
        bigCanvas.save();
        for (int i = 0; i < views.size(); i++) {
            View childView = views.get(i);
            childView.draw(bigCanvas);
            // Each row draws at the current origin, and then the canvas moves down by that row's
            // height, so the footer lands below the last row, at 500 in the example.
            bigCanvas.translate(0.0f, childView.getHeight());
        }
        smobaShareBottomView.draw(bigCanvas);
        // Restores the translation state saved before the rows were drawn.
        bigCanvas.restore();
        return shareBitmap[0];
    }

}
