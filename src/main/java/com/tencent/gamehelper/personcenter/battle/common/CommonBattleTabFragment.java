/*
 * Shows the battle data of the parent home page's current role as a pull-to-refresh list of typed
 * cards. An empty-state header appears when no role is bound or a refresh yields no items.
 * loadBattleData reads the parent's role model and rebuilds the adapter from its stored card JSON.
 * It runs on view creation, from the presenter through reloadData, after role dispatches, and
 * after login or account binding events. An ON_ROLE_AREA_CHANGED event matching this page either
 * requests a card for that area and renders the response directly, or switches the page's selected
 * index. The list rows plus a share footer can also be drawn into one bitmap.
 */
package com.tencent.gamehelper.personcenter.battle.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.GetRoleCardScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;
import com.tencent.gamehelper.personcenter.battle.common.roleswitch.RoleSwitchActivity;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.OnSeasonClickListener;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.common.threadutil.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonBattleTabFragment extends HomePageBaseFragment implements EventListener,
        BaseTabHomeView.ContentViewProvider {

    private static final String TAG = CommonBattleTabFragment.class.getSimpleName();

    private ListView listView;
    private CommonBattleAdapter adapter;
    private CommonBattleEmpryView emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Pull-to-refresh only schedules a delayed reload through the presenter. The spinner is
     * stopped the next time loadBattleData runs, or directly by the scheduled task when the
     * parent's presenter is not a CommonBattleDataPresenter.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    scheduleRefresh();
                }
            };
    private OnSeasonClickListener seasonOverviewListener;

    /**
     * Page index of the parent recorded at the last loadBattleData, or 0 without page info. It
     * selects the season click behaviour and is passed to item parsing, including renders
     * triggered by area changes.
     */
    private int battleMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, so it and its season listener outlive view
        // recreation; initViews attaches it to each new ListView.
        adapter = new CommonBattleAdapter(getActivity());
        seasonOverviewListener = new OnSeasonClickListener() {
            @Override
            public void onSeasonClick(View view, long gameId, long areaId) {
                // In mode 10034, a season click opens RoleSwitchActivity with the page's
                // expireTime on a self page and lastUpdateTime otherwise, sliding in from the
                // bottom. In other modes, a click on someone else's page detaches the parent page,
                // and on a self page it does nothing. Missing page info in mode 10034 also does
                // nothing.
                if (battleMode == 10034) {
                    HomePageState pageState = getParentHomePage().getPageInfo();
                    if (pageState != null) {
                        if (isSelfPage()) {
                            RoleSwitchActivity.start(getActivity(), pageState.expireTime, gameId, areaId);
                        } else {
                            RoleSwitchActivity.start(getActivity(), pageState.lastUpdateTime, gameId, areaId);
                        }
                        getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                    }
                } else if (!isSelfPage()) {
                    HomePageBaseFragment fragment = getParentHomePage();
                    if (fragment != null) {
                        fragment.onPageDetach();
                    }
                }
            }
        };
        adapter.setSeasonListener(seasonOverviewListener);
        // The EventBus registration routes the four @EventSubscribe topics below to this instance.
        EventBus.getInstance().register(this);
        EventManager.getInstance().register(EventId.ON_ROLE_AREA_CHANGED, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_pg_battle_main, container, false);
        initViews(rootView);
        boolean isRefresh = false;
        // On view creation, the empty-prompt flag follows the presenter's roleLoaded state. Before
        // any role card has been applied, an empty list shows no prompt.
        if (getParentHomePage() != null && getParentHomePage()
                .getDataProvider() != null && getParentHomePage().getDataProvider() instanceof CommonBattleDataPresenter) {
            CommonBattleDataPresenter provider =
                    (CommonBattleDataPresenter) getParentHomePage().getDataProvider();
            isRefresh = provider.getCurIndex();
        }
        loadBattleData(isRefresh);
        return rootView;
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        listView = rootView.findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(refreshListener);
        // The empty view is a list header rather than the ListView empty view, so it scrolls with
        // the cards and is toggled by hand. It is added before setAdapter, which older Android
        // versions require for headers.
        emptyView = new CommonBattleEmpryView(getActivity());
        listView.addHeaderView(emptyView);
        listView.setAdapter(adapter);
    }

    private void scheduleRefresh() {
        // The reload runs 300 ms later on the background executor. Only a
        // CommonBattleDataPresenter parent reloads; in any other case the task just stops the
        // spinner.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomePageRolePresenter provider = null;
                if (getParentHomePage() != null) {
                    provider = getParentHomePage().getDataProvider();
                }
                if (provider != null && provider instanceof CommonBattleDataPresenter) {
                    ((CommonBattleDataPresenter) provider).loadInitialData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 300);
    }

    /**
     * Entry point for the presenter and the events. A reload always counts as a refresh, so an
     * empty result shows the no-matches prompt.
     */
    void reloadData() {
        loadBattleData(true);
    }

    void loadBattleData(boolean isRefresh) {
        // With no parent or a destroyed page, nothing changes, and the refresh spinner keeps its
        // current state.
        if (getParentHomePage() == null || isPageDestroyed()) {
            return;
        }
        battleMode = getParentHomePage().getPageInfo() != null ? getParentHomePage().getPageInfo().pageIndex : 0;
        RoleModel roleModel = null;
        if (getParentHomePage() != null) {
            roleModel = getParentHomePage().getRoleModel();
        }
        // A parent role model means a role is bound: its stored card JSON is rendered and
        // pull-to-refresh is enabled. Without one, the unbound prompt is shown and refresh is
        // disabled.
        if (roleModel != null) {
            showBattleList(roleModel.f_roleId, roleModel.f_roleIcon, roleModel.f_roleName,
                    roleModel.roleCardJSon, battleMode, isRefresh);
            refreshLayout.setEnabled(true);
        } else {
            showUnboundState();
        }
        // The spinner is stopped on both paths.
        refreshLayout.setRefreshing(false);
    }

    private void showUnboundState() {
        emptyView.showContainer();
        // A self page offers a bind action that opens account management. Someone else's page
        // shows only the prompt.
        if (isSelfPage()) {
            emptyView.showPrompt("你还没有绑定帐号\n暂无数据~");
            emptyView.showAction("绑定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAccountManage();
                }
            });
        } else {
            emptyView.showPrompt("TA还没有绑定帐号\n暂无数据~");
            emptyView.hideAction();
        }
        refreshLayout.setEnabled(false);
    }

    /**
     * A page counts as self when its lastUpdateTime equals its expireTime; missing page info
     * counts as someone else's. The parent is dereferenced directly, so callers need a parent
     * page.
     */
    private boolean isSelfPage() {
        HomePageState homePageState = getParentHomePage().getPageInfo();
        return homePageState != null && homePageState.lastUpdateTime == homePageState.expireTime;
    }

    private void showBattleList(long roleId, String roleIcon, String roleName, String
            roleCardJson, int battleMode, boolean isRefresh) {
        List<Role> roleList = null;
        HomePageBaseFragment fragment = getParentHomePage();
        if (fragment != null) {
            roleList = fragment.getRoles();
        }
        // The boolean passed after roleName is true only on someone else's page whose parent holds
        // more than one role. The self-page flag and mode follow it.
        List<BaseAdapterItemData> list = BaseAdapterItemData.parseFromString(roleCardJson, roleId, roleIcon, roleName,
                !isSelfPage() && roleList != null && roleList.size() > 1,
                isSelfPage(), battleMode);
        // A null parse result leaves the previous items in place, while an empty list clears them.
        if (list != null) {
            adapter.clear();
            adapter.addAll(list);
        }
        // For example, a card that parses to no items during a reload gives count 0 with isRefresh
        // true, so the header shows the season prompt without an action. On a first render before
        // any card is applied, isRefresh is false and the list stays blank.
        if (adapter.getCount() == 0 && isRefresh) {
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
        EventManager.getInstance().unregister(EventId.ON_ROLE_AREA_CHANGED, this);
    }

    @Override
    public HomePageBaseFragment.HomePageView getPageView() {
        return null;
    }

    /**
     * Picking a role index posts ON_ROLE_LIST_CHANGE_ROLE with that role's id and the page's
     * lastUpdateTime when both exist. It then reloads through dispatchEvent in every case.
     */
    @Override
    public void dispatchIndex(int index) {
        HomePageRolePresenter provider = null;
        if (getParentHomePage() != null) {
            provider = getParentHomePage().getDataProvider();
        }
        if (provider != null) {
            RoleModel role = provider.getRoleAt(index);
            HomePageState pageInfo = getParentHomePage().getPageInfo();
            if (role != null && pageInfo != null) {
                EventManager.getInstance().postArray(EventId.ON_ROLE_LIST_CHANGE_ROLE,
                        role.f_roleId, pageInfo.lastUpdateTime);
            }
        }
        dispatchEvent(null);
    }

    @Override
    public void dispatchEvent(Object object) {
        // The argument is ignored; the reload always runs on the background executor.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
    }

    @Override
    public void onTabHidden() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The list is handed out as the content view for the enclosing BaseTabHomeView. It is null
     * until onCreateView has run initViews.
     */
    @Override
    public View getContentView() {
        return listView;
    }

    /**
     * Login state changes and the three account-binding topics below all reload the same way on
     * the background executor, so both the unbound prompt and the list follow binding changes.
     */
    @EventSubscribe(topic = "id_login_qq_status_changed")
    public void onBroadcastLoginState(Map<String, Object> data) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Game_Role")
    public void onGameRoleBound(Map<String, Object> data) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Steam_Account")
    public void onSteamAccountBound(Map<String, Object> data) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Delete_Bind")
    public void onSteamAccountUnBound(Map<String, Object> data) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
    }

    /**
     * Renders every adapter row off-screen at the list's current width, stacks the rows top to
     * bottom and appends a white share footer. The bitmap is the list width by the sum of row
     * heights plus the footer height. For example, rows of 300 and 500 px with a 120 px footer on
     * a 1080 px list give a 1080 by 920 bitmap. The list must already be laid out, because a zero
     * width makes Bitmap.createBitmap throw.
     */
    public Bitmap createShareBitmap() {
        Context context = getContext();
        ListView listView = this.listView;
        // Because a header was added, ListView.getAdapter returns the header-wrapping adapter, so
        // the count and the drawn rows include the empty-state header as row 0.
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null && adapter.getCount() != 0) {
            int width = listView.getWidth();
            int count = adapter.getCount();
            List<View> list = new ArrayList<>(count);
            int total = 0;
            for (int i = 0; i < count; i++) {
                // Each row is requested with no parent and given MATCH_PARENT width and
                // WRAP_CONTENT height. It is then measured at exactly the list width with
                // unbounded height, and laid out so it can draw without being attached.
                View view = adapter.getView(i, null, null);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, heightSpec);
                view.layout(0, 0, width, view.getMeasuredHeight());
                list.add(view);
                total = total + view.getMeasuredHeight();
            }
            int footHeight = SmobaShareBottomView.getBottomHeight(context);
            SmobaShareBottomView footView = new SmobaShareBottomView(context);
            footView.setBackgroundColor(Color.WHITE);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(footHeight, View.MeasureSpec.EXACTLY);
            footView.measure(widthSpec, heightSpec);
            footView.layout(0, 0, width, footHeight);
            // RGB_565 stores 2 bytes per pixel and has no alpha; the canvas is filled white before
            // anything is drawn.
            Bitmap bitmap = Bitmap.createBitmap(width, footHeight + total, Bitmap.Config.RGB_565);
            if (bitmap == null) {
                TGTToast.showToast("内存不够,生成分享图片错误！");
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.save();
            // The canvas moves down by each row's laid-out height after drawing it, so the footer
            // lands below the last row. save and restore undo the accumulated translation.
            for (int i = 0; i < list.size(); i++) {
                View view = list.get(i);
                view.draw(canvas);
                canvas.translate(0, view.getHeight());
            }
            footView.draw(canvas);
            canvas.restore();
            return bitmap;
        } else {
            TGTToast.showToast("暂无分享内容！");
            return null;
        }
    }

    @Override
    public void eventProc(EventId id, Object data) {
        // ON_ROLE_AREA_CHANGED carries an Object array of at least four entries: role id, area id
        // and a page timestamp as Longs, then an index as a String. An event is ignored unless its
        // timestamp equals this page's lastUpdateTime.
        switch (id) {
        case ON_ROLE_AREA_CHANGED:
            if (data != null) {
                Object[] array = (Object[]) data;
                if (array.length > 3) {
                    HomePageState state = getParentHomePage().getPageInfo();
                    if (state != null) {
                        if (array[0] instanceof Long && array[1] instanceof Long && array[2] instanceof Long && (long) array[2] == state.lastUpdateTime) {
                            long roleId = (long) array[0];
                            long areaId = (long) array[1];
                            int selectIndex = state.scrollOffset;
                            // A missing or non-numeric fourth entry falls back to the current
                            // scrollOffset. On someone else's page, that leads to a card request
                            // rather than an index switch.
                            try {
                                selectIndex = Integer.parseInt((String) array[3]);
                            } catch (Exception e) {

                            }
                            if (isSelfPage()) {
                                // not stored as the role's own card: storing it announces a role change, whose
                                // reload would show the card of the role's own area again
                                GetRoleCardScene scene = new GetRoleCardScene(state.pageSize, roleId, 0, 4,
                                        areaId, 0, false);
                                scene.setListener(netListener);
                                SceneCenter.getInstance().send(scene);
                            } else {
                                // With the same index, the card for the chosen area is requested
                                // on behalf of the current account role. With a different index,
                                // the old scrollOffset moves into selectedTabIndex, the new index
                                // is stored, and the app bar update is posted to the initializer's
                                // handler. For example, scrollOffset 1 with index "2" gives
                                // selectedTabIndex 1 and scrollOffset 2.
                                if (selectIndex == state.scrollOffset) {
                                    GetRoleCardScene scene = new GetRoleCardScene(state.pageSize, roleId,
                                            AccountMgr.getInstance().getCurrentRoleId(), areaId, 4);
                                    scene.setListener(netListener);
                                    SceneCenter.getInstance().send(scene);
                                } else {
                                    state.selectedTabIndex = state.scrollOffset;
                                    state.scrollOffset = selectIndex;
                                    GameInitializer.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getParentHomePage().onAppBarChanged(false);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The area change listener stays registered until onDestroy, matching its registration in
        // onCreate.
    }

    /**
     * Handles the cards requested by eventProc. On the background executor, a response with a data
     * object is rendered through showBattleList as a refresh. It uses the role name, icon and id
     * from the response and the battleMode from the last loadBattleData, and the card is not
     * stored on any role.
     */
    private NetSceneCallback netListener = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, final JSONObject data, Object
                extra) {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (data != null && getParentHomePage() != null) {
                        JSONObject jsonObject = data.optJSONObject("data");
                        if (jsonObject != null) {
                            String roleName = jsonObject.optString("roleName");
                            String rolePicUrl = jsonObject.optString("roleIcon");
                            long roleId = JsonUtils.getLong(jsonObject, "roleId");
                            if (jsonObject != null) {
                                showBattleList(roleId, rolePicUrl, roleName, data.toString(),
                                        battleMode, true);
                            }
                        }
                    }
                }
            });
        }
    };
}
