/*
 * Drives a person home page made of a header, a nickname row, a game selector, a moment entry, a
 * list whose head panel and rows come from a role data provider, a bottom bar, a role-manage
 * overlay and battle screenshot sharing. onViewCreated runs initViews and then loadPageData.
 * loadPageData picks a branch from pageInfo.pageType, from whether pageInfo.lastUpdateTime equals
 * pageInfo.expireTime, and from isSelfPage, then asks the presenter to load. Results come back
 * through the overridden callbacks such as onMomentUpdated, onDataRefreshed, onDataParsed and
 * onPanelStateChanged, which show or hide sections and fill the list adapter; the provider made in
 * onAppBarChanged is given this fragment as its listener. pageInfo, presenter and dataProvider
 * belong to the base fragment and are read fresh at every step, while saveState and restoreState
 * carry the crop paths and the clicked role id across a recreated page.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.tencent.base.dialog.BottomDialogHelper;
import com.tencent.base.ui.ReadyCallback;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.personcenter.battle.common.CommonBattleTabFragment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.auxiliary.traffic.TrafficStatManager;
import com.tencent.gamehelper.ui.clipimage.CropHelper;
import com.tencent.gamehelper.ui.clipimage.ImageClipper;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.moment.MomentMainActivity;
import com.tencent.gamehelper.ui.moment.model.MomentInfo;
import com.tencent.gamehelper.ui.personhomepage.adapter.HomePageListAdapter;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.entity.RoleItem;
import com.tencent.gamehelper.ui.personhomepage.pg.PGBattleMainFragment;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHomeBottomView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHomeHeaderView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseRoleManageView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseListView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageRefreshLayout;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageTabView;
import com.tencent.gamehelper.ui.personhomepage.view.gameselectview.BaseGameSelectView;
import com.tencent.gamehelper.ui.personhomepage.view.momentview.BaseMomentView;
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.BaseNickNameView;
import com.tencent.gamehelper.ui.personhomepage.view.pubgview.PUBGBattleMainFragment;
import com.tencent.gamehelper.ui.personhomepage.view.smobaview.SmobaBattleShareConfirmDialog;
import com.tencent.gamehelper.ui.share.ImageShareActivity;
import com.tencent.gamehelper.view.ShareHelper;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.ResourceUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set as the refresh layout's listener in initViews, so pull gestures arrive in onRefresh; as a
 * ContentViewProvider it answers getContentView with the list view.
 */
public class HomePageFragmentV2 extends HomePageBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseTabHomeView.ContentViewProvider {

    /*页面上的布局view*/
    private HomePageRefreshLayout refreshLayout;
    /**
     * The list shows the adapter's items. While refreshLayout is refreshing, its touch listener
     * consumes every touch. It gets the presenter in initViews and the data provider in
     * onAppBarChanged.
     */
    private HomePageBaseListView homeListView;
    private HomePageListAdapter listAdapter;
    private TipsViewHelper tipsHelper;
    /**
     * Points at either my_moment_layout or moment_layout. initViews and resetMomentLayout choose
     * between them by the same test, and onMomentUpdated stores the MomentInfo in its tag, which
     * onClick reads back.
     */
    private View momentLayout;
    private View nickNameLayout;
    private View gameSelectLayout;
    /**
     * Whether this container is visible is the open or closed state of the role-manage overlay.
     * onPageDetach toggles it and isBackHandled closes it.
     */
    private View roleManageContainer;
    private View topLayout;
    private View headerLayout;
    private View homeBackgroundView;

    /**
     * Holds the helper most recently built by createCropHelper. onTitleChanged and restoreState
     * attach that helper to imageClipper.
     */
    private CropHelper cropHelper;

    /*控件*/
    private BaseHomeHeaderView headerView;
    /**
     * Looked up in initViews only when lastUpdateTime differs from expireTime, so otherwise it
     * stays null; onPageDetach, onDataParsed and updateBottomText check for null before using it.
     */
    private BaseHomeBottomView bottomView;
    private BaseGameSelectView gameSelectView;
    private BaseNickNameView nickNameView;
    private BaseMomentView momentView;
    /**
     * Built lazily the first time onPageDetach opens the overlay, then reused with fresh roles on
     * each later opening.
     */
    private BaseRoleManageView roleManageView;
    /**
     * Made and registered in onViewCreated, then unregistered in onDestroy.
     */
    private TrafficStatManager auxiliaryHelper;

    /**
     * Head panel of the list. onAppBarChanged rebuilds it only when its type differs from
     * pageInfo.pageIndex, so switching games replaces it and reloading the same game reuses it.
     */
    private HomePageTabView infoPanel;
    /**
     * Sized by updateRoleCardBackground to the screen width by the role card height dimension of
     * the current game.
     */
    private Drawable roleCardBackground;

    /*上下文*/
    private Activity hostActivity;

    /**
     * Created in initViews. Until then it is null, which is why onPageReset checks it.
     */
    private ShareHelper shareHelper = null;
    /**
     * Created lazily by showShareConfirm and reused while non-null. Declining a share, or a share
     * with a screenshot path, resets it to null.
     */
    private SmobaBattleShareConfirmDialog shareConfirmDialog = null;

    /**
     * Returns true only when the host is a MainActivity whose drawer is open; any other host gives
     * false. The share listener shows the confirm dialog only when this is false.
     */
    public boolean isMainActivityVisible() {
        final FragmentActivity activity = getActivity();
        boolean res = false;
        if (activity instanceof MainActivity) {
            res = ((MainActivity) activity).isDrawerOpen();
        }
        return res;
    }
    private static boolean isMainActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    /** A page opened as a screen of its own: not the own page inside the bottom tab (is_enter_from_bottom), nor a page nested in a home page's tab. */
    private boolean isSelfPage() {
        // A null pageInfo gives false, so the checks built on this treat such a page as not opened
        // on its own.
        return pageInfo != null && !pageInfo.isOwner && !hasParent();
    }

    /** A new load starts without roles. */
    private void prepareLoad() {
        // Setting roleLoaded to false lets isSwipeEnabled show the game select row again once
        // roles are bound. clearList is null-safe on the adapter.
        pageInfo.roleLoaded = false;
        clearList();
    }

    @Override
    protected void onPageReset() {
        // shareHelper is null before initViews has run, so a reset that comes earlier skips the
        // clear.
        super.onPageReset();

        if (shareHelper != null) {
            shareHelper.clear();
        }
    }

    @Override
    public HomePageView getPageView() {
        // Null until onPageHidden builds a header. It builds one only when the page has no parent,
        // so a nested page returns null here.
        return headerView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.my_home_page_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because loadPageData reads the views it finds, such as
        // homeBackgroundView, nickNameLayout and tipsHelper.
        initViews(view);
        loadPageData();

        auxiliaryHelper = new TrafficStatManager(getActivity());
        // Paired with unregisterListener in onDestroy.
        auxiliaryHelper.registerListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asked again on every resume. onActivityResult passes every request code to
        // handlePermissionResult, which is left to match it against the code given here.
        TrafficStatManager.requestUsageStatsPermission(getActivity(), 12345);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any touch listener set on a BaseActivity host so the activity no longer holds a
        // callback into this page; other hosts are left alone.
        FragmentActivity fa = getActivity();
        if (fa instanceof BaseActivity) {
            ((BaseActivity) fa).setOnTouchListener(null);
        }

        if (auxiliaryHelper != null) {
            auxiliaryHelper.unregisterListener();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Called for every result after the base class has handled it, not only for the permission
        // request.
        TrafficStatManager.handlePermissionResult(getActivity(), requestCode);
    }

    @Override
    public void onDestroyView() {
        // The presenter, the tab indicator's events and the role card manager are released before
        // super.onDestroyView. The tab indicator is found through homeListView, so that lookup
        // runs while this fragment's view fields are still set.
        if (null != presenter) {
            presenter.release();
        }

        BaseTabHomeView tabHomeView = findTabIndicator();
        if (tabHomeView != null) {
            tabHomeView.resumeEvents();
        }

        if( getRoleCardManager() != null ) {
            getRoleCardManager().release();
        }

        super.onDestroyView();
    }

    //-------------------------------------------------------------------------
    // inner methods
    //-------------------------------------------------------------------------
    private void initViews(View view) {
        // hostActivity is kept for later calls that run after the view exists, such as
        // onDataRefreshed's UI-thread post. The cast assumes the host is a BaseActivity.
        hostActivity = getActivity();
        ((BaseActivity)hostActivity).getSupportActionBar().hide();

        topLayout = view.findViewById(R.id.top_layout);

        homeBackgroundView = view.findViewById(R.id.iv_home_page_bg);
        // Each section starts GONE; loadPageData and the callbacks later reveal only the sections
        // that apply to the page.
        homeBackgroundView.setVisibility(View.GONE);

        headerLayout = view.findViewById(R.id.home_header_layout);
        headerLayout.setVisibility(View.GONE);

        nickNameLayout = view.findViewById(R.id.nick_name_layout);
        nickNameLayout.setVisibility(View.GONE);

        gameSelectLayout = view.findViewById(R.id.game_select_layout);
        gameSelectLayout.setVisibility(View.GONE);
        gameSelectView = BaseGameSelectView.create(getActivity());
        // The game select view is wired in both directions: the presenter reports completion to
        // it, and it calls the presenter.
        presenter.setCompletionCallback(gameSelectView);
        gameSelectView.setPresenter(presenter);
        ((ViewGroup)gameSelectLayout).addView(gameSelectView);

        // The same test appears in resetMomentLayout, so the two have to agree on which moment
        // layout is used.
        if (pageInfo.lastUpdateTime == pageInfo.expireTime && !isSelfPage()) {
            momentLayout = view.findViewById(R.id.my_moment_layout);
        } else {
            momentLayout = view.findViewById(R.id.moment_layout);
        }
        momentLayout.setVisibility(View.GONE);
        // Clicks reach onClick, which reads the MomentInfo that onMomentUpdated put in the tag.
        momentLayout.setOnClickListener(this);

        roleManageContainer = view.findViewById(R.id.role_manage_container);
        roleManageContainer.setOnClickListener(this);
        roleManageContainer.setVisibility(View.GONE);

        // Pages where lastUpdateTime equals expireTime keep bottomView null.
        if (pageInfo.lastUpdateTime != pageInfo.expireTime) {
            bottomView = (BaseHomeBottomView) view.findViewById(R.id.bottom_layout);
        }

        refreshLayout = (HomePageRefreshLayout) view.findViewById(R.id.swipe_container);
        // Only a page opened on its own gives the refresh layout the top view; onHiddenChanged
        // sets it again under the same test.
        if( isSelfPage() ) {
            refreshLayout.setTopView(topLayout);
        }

        homeListView = (HomePageBaseListView) view.findViewById(R.id.home_page_listview);
        refreshLayout.setOnRefreshListener(this);
        listAdapter = new HomePageListAdapter(getActivity());
        homeListView.setPresenter(presenter);
        // Returning true consumes the touch, so the list ignores touches while a refresh is
        // running, and normal scrolling resumes when it ends.
        homeListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return refreshLayout.isRefreshing();
            }
        });
        homeListView.setAdapter(listAdapter);

        // The application context is passed, while refreshLayout lets the tips helper swap the
        // tips view in place of the content.
        tipsHelper = new TipsViewHelper(getActivity().getApplicationContext(), (LinearLayout) view.findViewById(R.id.tips_view), refreshLayout);

        shareHelper = new ShareHelper(getActivity());
        // After a share finishes, the confirm dialog is offered only when isMainActivityVisible is
        // false.
        shareHelper.setListener(new ShareHelper.ShareListener() {
            @Override
            public void onShareFinished(String resultMsg) {
                if (isMainActivityVisible() == false) {
                    showShareConfirm();
                }
            }
        });
    }

    @Override
    public void loadPageData() {
        // The order matters: momentReady and the presenter model are reset and the list is cleared
        // before any branch starts loading, so stale rows and moment state from the previous page
        // never mix with the new load.
        resetMomentLayout();
        presenter.resetModel();
        prepareLoad();
        updateRoleCardBackground();

        //
        // 处理游戏皮肤的变更
        //
        final int gameId =  pageInfo.pageIndex;
        // The skin follows pageInfo.pageIndex and is applied before the branch views are built, so
        // views created below pick up the new skin.
        int skinId = SkinResolver.resolveSkinId(gameId);
        SkinManager.getInstance().applySkin(getActivity(), skinId);

        //
        // 自己的主页
        //
        if (pageInfo.pageType != HomePageType.VESTROLE && pageInfo.lastUpdateTime == pageInfo.expireTime) {
            // This branch covers non-vest pages where lastUpdateTime equals expireTime. Only a
            // page opened on its own loads the user and shows the nickname row; otherwise the
            // background image shows instead.
            if (isSelfPage()) {
                presenter.loadUser(pageInfo.lastUpdateTime);

                homeBackgroundView.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.VISIBLE);
                updateNickName();
            } else {
                homeBackgroundView.setVisibility(View.VISIBLE);
                nickNameLayout.setVisibility(View.GONE);
            }

            // Builds or reuses the header, or hides it when the page sits inside a parent.
            onPageHidden();

            presenter.reloadScene(pageInfo.lastUpdateTime);

            // isSwipeEnabled also hides the game selector and updates the tips. When it returns
            // false the provider is rebuilt through onAppBarChanged(false); when true only the
            // game selector refreshes.
            if( !isSwipeEnabled() ) {
                onAppBarChanged(false);
            } else {
                if( gameSelectView != null ) {
                    gameSelectView.refresh();
                }
            }

            // Returning here means this branch never calls bindBottomView.
            presenter.refreshHomePage(true);
            return;
        }

        //
        // 别人的主页或马甲角色
        //
        if (isSelfPage()) {
            presenter.loadUser(pageInfo.lastUpdateTime);

            nickNameLayout.setVisibility(View.VISIBLE);
            updateNickName();
        } else {
            nickNameLayout.setVisibility(View.GONE);
        }
        // The background image is hidden for every page that reaches this second branch.
        homeBackgroundView.setVisibility(View.GONE);

        onPageHidden();

        // A vest-role page starts from initCurrentRole. Any other page first rebuilds the
        // provider, then shows the loading tips and requests the page by lastUpdateTime.
        if (pageInfo.pageType == HomePageType.VESTROLE) {
            presenter.initCurrentRole();
        } else {
            // 重置主页状态，拉取主页信息
            onAppBarChanged(false);
            tipsHelper.showLoading();
            presenter.loadHomePage(pageInfo.lastUpdateTime);
        }

        // Shows or hides the bottom bar from the provider's hasFooter; see bindBottomView.
        bindBottomView();
    }

    @Override
    public void updateRoleCardBackground() {
        // The drawable's bounds and the background view's height both come from the same dimension
        // for the current game. For example, a 1080-pixel-wide screen and a dimension of 500 give
        // bounds of 1080 by 500 and a view height of 500.
        final Context context = GameInitializer.getInstance().getContext();
        final Resources resources = context.getResources();
        roleCardBackground = resources.getDrawable(R.drawable.home_page_role_card_bg_smoba);
        int r_h_css = (int)ResourceUtil.getDimension2(pageInfo.pageIndex, R.dimen.home_page_my_role_card_height_common);
        int r_w_css = DisplayUtil.getScreenWidth(GameInitializer.getInstance().getContext());
        roleCardBackground.setBounds(0, 0, r_w_css, r_h_css);

        int h = (int)ResourceUtil.getDimension2(pageInfo.pageIndex, R.dimen.home_page_my_role_card_height_common);
        final ViewGroup.LayoutParams p = homeBackgroundView.getLayoutParams();
        p.height = h;
        homeBackgroundView.setLayoutParams(p);
    }

    private void resetMomentLayout() {
        // momentReady stays false until onMomentUpdated sets it. When there is no view yet,
        // initViews makes the same layout choice later.
        pageInfo.momentReady = false;

        final View view = getView();
        if (null != view) {
            if (pageInfo.lastUpdateTime == pageInfo.expireTime && !isSelfPage()) {
                momentLayout = view.findViewById(R.id.my_moment_layout);
            } else {
                momentLayout = view.findViewById(R.id.moment_layout);
            }
            momentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateNickName() {
        // The nickname view is rebuilt when it is missing, when it belongs to another game, or
        // when matchesView rejects it; otherwise the existing view is kept along with its
        // listeners.
        if (nickNameView == null || nickNameView.getViewType() != pageInfo.pageIndex || !BaseNickNameView.matchesView(nickNameView, pageInfo.pageIndex)) {
            nickNameView = BaseNickNameView.createNickNameView(getActivity(), (ViewGroup)nickNameLayout, pageInfo.pageIndex);
            presenter.setInfoListener(nickNameView);
            nickNameView.setCallback(presenter);
            nickNameView.setHomePageState(pageInfo);
            nickNameView.applySkin(getActivity(), pageInfo.pageIndex);

            ((ViewGroup)nickNameLayout).removeAllViews();
            ((ViewGroup)nickNameLayout).addView(nickNameView);
            nickNameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanelStateChanged(boolean panelCollapsed, boolean animationEnabled) {

        // With no provider, the card counts as not visible. The moment view is shown only when the
        // panel is collapsed and the card is not visible; for example, panelCollapsed true with a
        // visible card takes the else path.
        final boolean supportedPanel = dataProvider != null ? dataProvider.isCardVisible() : false;
        final boolean isMomentExpanded = panelCollapsed && !supportedPanel;
        if (isMomentExpanded) {
            // An existing moment view is kept only if it is for the same game and isReusable
            // accepts the current ids and isSelfPage; otherwise a new one replaces the layout's
            // children.
            if (momentView == null || momentView.getGameId() != pageInfo.pageIndex || !BaseMomentView.isReusable(momentView, pageInfo.lastUpdateTime, pageInfo.expireTime, isSelfPage())) {
                momentView = BaseMomentView.create(getActivity(), (ViewGroup)momentLayout, pageInfo.lastUpdateTime, pageInfo.expireTime, pageInfo.pageIndex, isSelfPage());
                ((ViewGroup)momentLayout).removeAllViews();
                ((ViewGroup)momentLayout).addView(momentView);
            }
            // These links are set again on every expand, so a reused view is also tied to the
            // current presenter and pageInfo.
            presenter.setMomentListener(momentView);
            momentView.setPageInfo(pageInfo);
            momentView.setPresenter(presenter);

            if (animationEnabled) {
                momentView.showWithAnimation();
            } else {
                momentView.show();
            }
            if( null != dataProvider ) {
                dataProvider.setStateListener(momentView);
            }
        } else {
            // With no moment view nothing happens here, not even stopping the refresh; an empty
            // view also hides its layout.
            if (momentView != null) {
                if (momentView.isEmpty()) {
                    momentLayout.setVisibility(View.GONE);
                }
                this.stopRefreshing();
            }
        }
    }

    @Override
    public void onMomentUpdated(MomentInfo info) {
        if (info != null) {
            // A missing button config or param throws inside the try below, and the catch leaves
            // moment at 0.
            ButtonInfo buttonInfo = HomeConfigManager.getInstance().getButtonInfo(pageInfo.pageSize, getTabId());
            int moment = 0;
            try {
                moment = buttonInfo.param.optInt("showMoment");
            } catch (Exception ex) {
            }

            // Example: status 1, gameSelectable true and no showMoment key gives optInt 0, so the
            // moment entry is hidden and momentVisible becomes false. Status 0 hides it in every
            // case.
            if (info.status == 0 || (pageInfo.gameSelectable && moment == 0)) {
                momentLayout.setVisibility(View.GONE);
                this.pageInfo.momentVisible = false;
            } else {
                this.pageInfo.momentVisible = true;

                // When lastUpdateTime equals expireTime inside MainActivity, the entry is hidden
                // when it has no moments and the moment view is empty; any other host shows it.
                if (pageInfo.lastUpdateTime == pageInfo.expireTime) {
                    if (isMainActivity(getActivity())) {
                        if (info.momentCount == 0 && momentView.isEmpty()) {
                            momentLayout.setVisibility(View.GONE);
                        } else {
                            momentLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        momentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    momentLayout.setVisibility(View.VISIBLE);
                }

                // onClick reads this tag to decide between opening moments and calling
                // onAppBarChanged.
                momentLayout.setTag(info);
            }
        } else {
            momentLayout.setVisibility(View.GONE);
            this.pageInfo.momentVisible = false;
        }

        // 动态准备完毕。
        this.pageInfo.momentReady = true;
        // Each path, including a null info, ends by marking moments ready, pushing pageInfo back
        // to the base state and refreshing the list.
        this.setPageState(pageInfo);
        this.onDataRefreshed();
    }

    @Override
    public void onPageHidden() {
        // A page inside a parent reports tab changes to the parent's page view, hides its own
        // header and removes the list's top padding so its content sits flush.
        if (hasParent()) {
            if (getParentHomePage() != null && getParentHomePage().getPageView() != null) {
                presenter.setTabListener(getParentHomePage().getPageView());
            }

            headerLayout.setVisibility(View.GONE);
            homeListView.setPadding(homeListView.getPaddingLeft(), 0, homeListView.getPaddingRight(), homeListView.getPaddingBottom());
        } else {
            // The header is rebuilt only when missing or when its type or user id no longer
            // matches pageInfo, so repeated loads of the same page keep the same header.
            if (headerView == null || headerView.getType() != pageInfo.pageIndex || headerView.getUserId() != pageInfo.lastUpdateTime) {
                headerView = BaseHomeHeaderView.createHeaderView(getActivity(), pageInfo.pageIndex, pageInfo.lastUpdateTime, pageInfo.expireTime, true);
                presenter.setTabListener(headerView);
                headerView.setFragment(this);
                headerView.setPresenter(presenter);
                headerView.init();
                headerView.bindData(getActivity(), pageInfo.pageIndex);

                ((ViewGroup)headerLayout).removeAllViews();
                ((ViewGroup)headerLayout).addView(headerView);
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDataRefreshed() {
        if (null != hostActivity) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The post always runs on the UI thread. When the provider has no items the
                    // adapter is left unchanged, so clearing the list is prepareLoad's job.
                    if (dataProvider.getItems().size() > 0) {
                        final List<Object> items = new ArrayList<>();
                        if (dataProvider.shouldShowPlaceholder()) {
                            if ((pageInfo.lastUpdateTime != pageInfo.expireTime) || isSelfPage()) {
                                // The extra ListItem goes first, only when the provider asks for a
                                // placeholder and the page either has lastUpdateTime different
                                // from expireTime or is opened on its own.
                                items.add(new ListItem(12));
                            }
                        }
                        items.addAll(dataProvider.getItems());
                        listAdapter.setItems(items);
                    }
                }
            });
        }
    }

    /** The provider calls this once its items changed: the list shows them. */
    @Override
    public void onLoadStart() {
        // Goes through the same UI-thread post as onDataRefreshed.
        onDataRefreshed();
    }

    @Override
    public void onLoadEnd() {
        homeListView.finishLoad();
    }

    @Override
    public void onRefreshStart() {
        homeListView.startLoad();
    }

    @Override
    public void onEditMode(boolean isEditMode) {
        homeListView.setEditMode(isEditMode);
    }

    @Override
    public void clearList() {
        // Null-safe because clearList can be reached through prepareLoad.
        if (listAdapter != null) {
            listAdapter.clear();
        }
    }

    @Override
    public int getListItemViewType(int position) {
        // Positions count the placeholder item when onDataRefreshed prepended one.
        return listAdapter.getItemViewType(position);
    }

    @Override
    public Object getListItem(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    public void onPageError(final String imagePath) {
        // An empty path shares a bitmap rendered from the child battle fragment, while a non-empty
        // path shares that image file; nothing happens once homeListView is gone.
        if (null != homeListView) {
            if (TextUtils.isEmpty(imagePath)) {
                captureBattleImage(new ReadyCallback<Bitmap>() {
                    @Override
                    public void onReady(Bitmap bmp) {
                        // captureBattleImage may produce a null bitmap or never call back, and in
                        // either case nothing is shared.
                        if (bmp != null) {
                            ImageShareActivity.shareBitmapSimple(getActivity(),"我的战绩分享", bmp);
                        }
                    }
                });
            } else {
                ImageShareActivity.shareImagePath(getActivity(), "我的战绩分享", imagePath, true);
            }
        }
    }


    private void bindBottomView() {
        // A null provider counts as having a footer, so the bar is shown and wired. Wiring means
        // the bar gets this fragment and the presenter, and becomes the presenter's game friend
        // listener.
        if (dataProvider != null && !dataProvider.hasFooter()) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setFragment(this);
            bottomView.setPresenter(presenter);
            presenter.setGameFriendListener(bottomView);
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        boolean isMyRoleHeaderVisible = false;

        // The game selector is hidden when the presenter says it should be or when the page was
        // not opened on its own.
        boolean emptyRole = presenter.isGameSelectHidden(pageInfo.gameSelectable, pageInfo.pageIndex) || !isSelfPage();
        if (emptyRole) {
            gameSelectLayout.setVisibility(View.GONE);
        }

        // With no bound roles, a roleEmpty page offers a retry that reruns loadPageData. A page
        // with lastUpdateTime different from expireTime shows a text tip instead, and any other
        // page leaves the tips alone.
        if (presenter.getBoundRoles().size() <= 0) { // 还未绑定任一个角色
            if (pageInfo.roleEmpty) { // setup tips if there's no role bound.
                tipsHelper.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPageData();
                    }
                });
            } else if(pageInfo.lastUpdateTime != pageInfo.expireTime){
                tipsHelper.showTips("Ta还没有绑定角色");
            }
        } else {
            // With roles bound, the game selector shows only before roles are loaded on a page
            // opened on its own; that single case makes the method return true.
            if (!pageInfo.roleLoaded && isSelfPage()) {
                // 只有我的主页需要展示游戏类型。
                tipsHelper.hide();
                gameSelectLayout.setVisibility(View.VISIBLE);
                gameSelectView.updateSelection();
                isMyRoleHeaderVisible = true;
            } else {
                tipsHelper.hide();
            }
        }

        return isMyRoleHeaderVisible;
    }

    // 更新角色、后台面板
    @Override
    public void onAppBarChanged(boolean isRecoverable) {
        // A recoverable change keeps the current provider when it already serves
        // pageInfo.pageIndex and only pushes the presenter's role lists into it.
        if (isRecoverable && (dataProvider != null && dataProvider.getRoleType() == pageInfo.pageIndex)) {
            if( (presenter != null) && (presenter.getRoleLists() != null) ) {
                dataProvider.updateRoles(presenter.getRoleLists());
            }
        } else {
            // 重新初始化。
            boolean providerCreated = false;
            // The provider is rebuilt when missing, when it serves another game, or when
            // selectedTabIndex differs from scrollOffset; providerCreated records this for the
            // panel wiring below.
            if( dataProvider == null || (dataProvider.getRoleType() != pageInfo.pageIndex) || (pageInfo.selectedTabIndex != pageInfo.scrollOffset) ) {
                dataProvider = HomePageRolePresenter.create(getActivity(), pageInfo.pageIndex, pageInfo.scrollOffset, this);
                providerCreated = true;
            }

            // This call and the next are both skipped when the presenter or its role lists are
            // null, and the provider then refreshes with whatever roles it already holds.
            if( (presenter != null) && (presenter.getRoleLists() != null) ) {
                dataProvider.setPageParams(pageInfo.lastUpdateTime, pageInfo.expireTime, pageInfo.pageIndex, presenter.getRoleLists());
            }

            if( (presenter != null) && (presenter.getRoleLists() != null) ) {
                dataProvider.updateRoles(presenter.getRoleLists());
            }

            // Handed over on every rebuild, so the list always talks to the current provider.
            homeListView.setDataProvider(dataProvider);

            if (pageInfo.pageType == HomePageType.VESTROLE) {
                dataProvider.setVestRole(true);
            }

            // The tab panel is rebuilt only on a game change. Header and moment views are attached
            // to the provider only when a new panel or a new provider is built.
            if (providerCreated || infoPanel == null || infoPanel.getType() != pageInfo.pageIndex) {
                // The panel is replaced only when its game changes. A new provider with the same
                // panel reuses the panel but rewires it below.
                if (infoPanel == null || infoPanel.getType() != pageInfo.pageIndex) {
                    infoPanel = HomePageTabView.create(getActivity(), getActivity(), pageInfo.pageIndex);
                }
                // The honor listener is the parent's page view for a nested page and this page's
                // header otherwise, matching where onPageHidden sent tab events. momentView may
                // still be null here; onPanelStateChanged sets the state listener again when it
                // builds one.
                dataProvider.setRoleCardProvider(infoPanel);
                if (hasParent()) {
                    if (getParentHomePage() != null && getParentHomePage().getPageView() != null) {
                        dataProvider.setHonorListener(getParentHomePage().getPageView());
                    }
                } else {
                    dataProvider.setHonorListener(headerView);
                }

                dataProvider.setStateListener(momentView);
                infoPanel.setListener(dataProvider);
                infoPanel.setIds(pageInfo.lastUpdateTime, pageInfo.expireTime);
                // computeAvailableHeight measures the screen at this moment, so the panel height
                // reflects the current layout of the top area and the tab bar.
                infoPanel.setAvailableHeight(computeAvailableHeight());
                infoPanel.setFragment(this);
                listAdapter.setHeaderPanel(infoPanel);
            }

            if (pageInfo.pageType == HomePageType.VESTROLE) {
                infoPanel.setVestRole(true);
            }

            // Every non-recoverable path ends in a refresh, whether or not the provider was
            // rebuilt.
            dataProvider.refresh();
        }
    }


    @Override
    public void onDataError() {
        // Only a MainActivity host reacts: its drawer is toggled and two drawer-open stats are
        // reported, the second with pageInfo.expireTime.
        if( isMainActivity(hostActivity) ) {
            ((MainActivity)hostActivity).toggleDrawer();

            GameStatReporter.reportDrawerOpen();
            GameStatReporter.reportDrawerOpenUser(pageInfo.expireTime);
        }
    }

    @Override
    public int getTopOffset() {
        // Example: a top layout 600 pixels high and a header dimension of 450 give 150. A top
        // layout 400 pixels high gives -50, which is clamped to 0.
        int topOffset = (int)(topLayout.getHeight() - GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.smoba_home_header_height));
        return (topOffset <= 0) ? 0 : topOffset;
    }

    @Override
    public int getBottomOffset() {
        if( getView() != null ) {
            // The view's height minus the header's height, with a missing header counted as 0 and
            // a missing view giving 0.
            return getView().getHeight() - ((headerView != null) ? headerView.getHeight() : 0);
        }
        return 0;
    }

    @Override
    public int getMinHeight() {
        if( getView() != null ) {
            // The part of the page below the top layout, for example 1800 minus 600 gives 1200; it
            // is 0 without a view.
            return getView().getHeight() - getMaxHeight();
        }
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return topLayout.getHeight();
    }

    @Override
    public void onPageDetach() {
        // A nested page hands the toggle to its parent. When the parent is missing, this page
        // toggles its own overlay.
        if (hasParent() && getParentHomePage() != null) {
            getParentHomePage().onPageDetach();
        } else {
            if (roleManageContainer.getVisibility() == View.VISIBLE) {
                roleManageContainer.setVisibility(View.GONE);
                if (headerView != null) {
                    headerView.setRoleManageVisibility(View.GONE);
                }

                if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
                    bottomView.setPageInfo(pageInfo);
                }
            } else {
                if (roleManageView == null) {
                    roleManageView = BaseRoleManageView.create(getActivity(), this);
                    ((ViewGroup)roleManageContainer).removeAllViews();
                    ((ViewGroup)roleManageContainer).addView(roleManageView);
                }

                // The overlay is refilled from getRoles each time it opens, and each role is read
                // as a RoleModel.
                List<Role> roles = getRoles();
                List<RoleItem> items = new ArrayList<>();
                for (Role role : roles) {
                    RoleModel r = (RoleModel) role;

                    RoleItem item = new RoleItem();
                    item.icon = r.f_roleIcon;
                    item.roleId = r.f_roleId;
                    item.roleName = r.f_roleName;
                    item.isMainRole = r.f_isMainRole;
                    item.roleTextArray = r.roleTextArray;
                    item.areaName = r.f_areaName;

                    // jobId为负时从roleCardJSon中解析职业
                    try {
                        // Example: jobId -1 with roleCardJSon {"data":{"job":3}} gives job 3;
                        // without a data object the negative jobId is kept. A non-negative jobId
                        // is used as is.
                        if (r.jobId < 0) {
                            JSONObject roleCardj = new JSONObject(r.roleCardJSon).optJSONObject("data");
                            if (roleCardj != null) {
                                item.job = roleCardj.optInt("job");
                            } else {
                                item.job = r.jobId;
                            }
                        } else {
                            item.job = r.jobId;
                        }
                    } catch (JSONException e) {
                        // On a parse error the item keeps its default job and is still added.
                        e.printStackTrace();
                    }
                    items.add(item);
                }

                roleManageView.setRoles(items);
                roleManageView.bindData(getActivity(), pageInfo.pageIndex);

                roleManageContainer.setVisibility(View.VISIBLE);
                if (headerView != null) {
                    headerView.setRoleManageVisibility(View.VISIBLE);
                }
                /*统计*/
                if (pageInfo.lastUpdateTime == pageInfo.expireTime) {
                    // The open is reported separately for pages with lastUpdateTime equal to
                    // expireTime and for all others.
                    GameStatReporter.reportRoleManageOpen(pageInfo.lastUpdateTime);
                } else {
                    GameStatReporter.reportOtherRoleManageOpen();
                }
            }
        }
    }

    @Override
    public ViewGroup getFooterView() {
        // Null before the view exists or after it is gone; otherwise the root view itself serves
        // as the footer container.
        return (null == getView()) ? null : ((ViewGroup)getView());
    }

    @Override
    public void onDataParsed(JSONObject response) {
        // Only vest-role responses overwrite the owner id, the real user id and canChat. From then
        // on pageInfo.lastUpdateTime is the id taken from the response.
        if (pageInfo.pageType == HomePageType.VESTROLE && response != null) {
            try {
                JSONObject data = response.getJSONObject("data");
                if (data != null) {
                    pageInfo.canChat = data.optBoolean("canChat");
                    pageInfo.lastUpdateTime = JsonUtils.getLong(data, "userId");
                    pageInfo.realUserId = JsonUtils.getLong(data, "realUserId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Any page passes its possibly updated pageInfo to a visible bottom bar, so it sees the
        // new ids and canChat.
        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            bottomView.setPageInfo(pageInfo);
        }
    }

    @Override
    public void onShowDialog() {
        super.onShowDialog();

        final FragmentActivity context = getActivity();
        // Shows the bottom dialog for whatever imageClipper is set, which onTitleChanged has just
        // replaced.
        BottomDialogHelper.show(context, imageClipper);
    }

    @Override
    public void onTitleChanged() {
        // Nothing happens without a current role.
        RoleModel curRole = this.dataProvider.getCurRole();
        if (curRole != null) {
            if (pageInfo.lastUpdateTime == pageInfo.expireTime) {
                // A new clipper is built each time, with a crop helper keyed by the role id as a
                // string, before the dialog opens.
                imageClipper = new ImageClipper(this);
                imageClipper.setCropHelper(this.createCropHelper("" + curRole.f_roleId));
                onShowDialog();
            } else {
                String imgUrl = curRole.roleBigIcon;
                // The large icon is preferred and the small icon is the fallback; when both are
                // empty no viewer opens.
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = curRole.f_roleIcon;
                }

                if (!TextUtils.isEmpty(imgUrl)) {
                    ArrayList<ImgUri> imgUris = new ArrayList<>();
                    // A one-image list opened at index 0.
                    imgUris.add(new ImgUri("0", imgUrl));
                    HeadPagerActivity.launchImg(getActivity(), 0, false, imgUris);
                }
            }
        }
    }

    private CropHelper createCropHelper(String type) {

        // The helper is also kept in the field, so the last one built stays reachable.
        cropHelper = presenter.createCropHelper(getActivity(), type);

        return cropHelper;
    }

    @Override
    public void onResultReceived(Bundle result, int requestCode,
                                 int resultCode, Intent data) {

        // Canceled or failed results are dropped; only RESULT_OK reaches the presenter.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onCropResult(imageClipper, result, resultCode, requestCode, data);
        }
    }

    @Override
    public Bundle saveState() {
        // Returns an empty bundle when the view is gone. The key strings here must match the ones
        // restoreState reads.
        Bundle bundle = new Bundle();
        if( getView() != null ) {
            if( imageClipper != null ) {
                // Both paths are saved so a recreated page can rebuild its clipper with the photo
                // path.
                bundle.putString("KEY_CROP_IMAGE_RESULT_PATH", imageClipper.getResultPath());
                bundle.putString("KEY_CROP_IMAGE_PHOTO_PATH", imageClipper.getPhotoPath());
            }
            if( getRoleModel() != null ) {
                bundle.putString("mClickRoleId", getRoleModel().f_roleId + "");
            }
        }
        return bundle;
    }

    @Override
    public void restoreState(Bundle bundle) {
        if( bundle != null ) {
            // The crop helper is rebuilt for any non-null bundle, even one without a role id. A
            // page made anew makes its imageClipper again, with the camera's photo path, when the
            // saved page had one; the helper is attached to the imageClipper there is.
            CropHelper cropHelper = createCropHelper(bundle.getString("mClickRoleId"));
            if (imageClipper == null && bundle.containsKey("KEY_CROP_IMAGE_RESULT_PATH")) {
                imageClipper = new ImageClipper(this);
                imageClipper.setPhotoPath(bundle.getString("KEY_CROP_IMAGE_PHOTO_PATH"));
            }
            if (imageClipper != null) {
                imageClipper.setCropHelper(cropHelper);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The moment and role-manage ids are the views that initViews gave this fragment as their
        // click listener.
        switch (v.getId()) {
        case R.id.moment_layout:
        case R.id.my_moment_layout:
            Object tag = v.getTag();
            if (tag != null && tag instanceof MomentInfo) {
                MomentInfo info = (MomentInfo) tag;
                // Status 1 opens the moment page. Any other status is treated as an app-bar change
                // with the info's recoverable flag.
                if (info.status == 1) {
                    openMomentPage();

                    if (pageInfo.lastUpdateTime == pageInfo.expireTime) {
                        // An empty moment view is collapsed through onPanelStateChanged(false,
                        // true), which hides its layout and stops the refresh before the event is
                        // posted.
                        if (momentView.isEmpty()) {
                            onPanelStateChanged(false, true);
                        }
                        EventManager.getInstance().post(EventId.ON_STG_MOMENT_HOMEPAGE_ENTER, Long.valueOf(pageInfo.lastUpdateTime));
                    }
                } else {
                    this.onAppBarChanged(info.recoverable);
                }
            }
            break;
        case R.id.role_manage_container:
            onPageDetach();
            break;
        }
    }

    private void openMomentPage() {
        // sourceType comes from the host's intent, with -1 when absent. Any non-negative value is
        // passed straight to startMoment.
        int sourceType = getActivity().getIntent().getIntExtra("sourceType", -1);
        if (sourceType >= 0) {
            MomentMainActivity.startMoment(getActivity(), pageInfo.lastUpdateTime, sourceType, pageInfo.momentSource);
        } else {
            if (pageInfo.lastUpdateTime == pageInfo.expireTime) {
                MomentMainActivity.startLobbyMoment(getActivity(), 0L, 5, pageInfo.momentSource);
            } else {
                MomentMainActivity.startMoment(getActivity(), pageInfo.lastUpdateTime, 2, pageInfo.momentSource);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner that the gesture started is stopped and a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
            refreshLayout.setRefreshing(false);
            showToast("网络不可用，请检查网络");
        } else {
            // A page that is not refreshable ignores the gesture, and the spinner is stopped.
            // The owner updates game state only when a login redirect is needed, while
            // other users' pages always do.
            if (pageInfo.refreshable) {
                refreshLayout.setRefreshing(true);
                dataProvider.refresh();

                if (pageInfo.lastUpdateTime == pageInfo.expireTime) {
                    if (shouldRedirectLogin()) {
                        presenter.refreshHomePage(true);
                    }
                } else {
                    presenter.refreshHomePage(false);
                }
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public boolean isBackHandled() {
        // Back closes an open role-manage overlay and returns true so the back press is consumed;
        // otherwise it returns false and the host handles it.
        if (roleManageContainer != null && roleManageContainer.getVisibility() == View.VISIBLE) {
            roleManageContainer.setVisibility(View.GONE);
            if (headerView != null) {
                headerView.setRoleManageVisibility(View.GONE);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onInputEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    @Override
    public void onFooterShow() {
        // Scrolls the list back to its first item.
        homeListView.setSelection(0);
    }


    @Override
    public void onTabSelected() {
        // Stops the spinner when a tab is picked.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isLoadingMore() {
        // Reports the refresh layout's spinner state as the loading-more state.
        return refreshLayout.isRefreshing();
    }

    private int computeAvailableHeight() {
        // Example: a screen 2000 pixels high, a top layout whose visible part ends at 600, and a
        // tab bar whose top is at 1850 give 2000 - 600 - 150 = 1250.
        final int h = GameInitializer.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        final Rect rect = new Rect();
        topLayout.getLocalVisibleRect(rect);
        int top1 = rect.bottom;
        int top2 = 0;
        // 底部导航的情况需要特殊处理
        if (pageInfo.gameSelectable && isMainActivity(hostActivity)) {
            // Only a MainActivity host on a gameSelectable page subtracts its bottom tab bar; a
            // null tab group counts as 0.
            RadioGroup tabGroup = ((MainActivity)hostActivity).getTabGroup();
            if (tabGroup != null) {
                tabGroup.getGlobalVisibleRect(rect);
                top2 = h-rect.top;
            }
        }
        return h - top1 - top2;
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void updateBottomText(String title) {
        if (bottomView != null) {
            bottomView.setText(title);
        }
    }

    @Override
    public void onHiddenChanged() {
        // the tab pages' panel is down: the header's body under the bar shows again, and the next touch may pull to refresh
        topLayout.findViewById(R.id.home_header_body).setVisibility(View.VISIBLE);
        onInputEnabled(true);
        if (refreshLayout != null && isSelfPage() && topLayout != null) {
            refreshLayout.setTopView(topLayout);
        }
    }

    public BaseTabHomeView findTabIndicator() {
        if (homeListView != null) {
            // Searches inside the list for the indicator id and returns it only when it is a
            // BaseTabHomeView; otherwise it returns null.
            View view = homeListView.findViewById(R.id.tab_indicator_layout_id);
            if (view != null) {
                if (view instanceof BaseTabHomeView) {
                    return (BaseTabHomeView) view;
                }
            }
        }
        return null;
    }

    private void captureBattleImage(final ReadyCallback<Bitmap> cb) {
        // A null callback skips the work entirely.
        if (cb == null) {
            return;
        }

        // The bitmap is built on the background executor, and the callback is invoked on that
        // thread rather than posted back.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A destroyed page, or a child fragment of any other type, never calls the
                // callback.
                if (isPageDestroyed() == false) {
                    HomePageBaseFragment hpb = getChildFragment();
                    if (hpb instanceof PUBGBattleMainFragment) {
                        PUBGBattleMainFragment pub = (PUBGBattleMainFragment)(hpb);
                        Bitmap bmp = pub.createShareBitmap(getActivity());
                        cb.onReady(bmp);
                    } else if(hpb instanceof PGBattleMainFragment) {
                        PGBattleMainFragment pg = (PGBattleMainFragment)(hpb);
                        Bitmap bmp = pg.createShareBitmap();
                        cb.onReady(bmp);
                    }else if(hpb instanceof CommonBattleTabFragment) {
                        CommonBattleTabFragment common = (CommonBattleTabFragment)(hpb);
                        Bitmap bmp = common.createShareBitmap();
                        cb.onReady(bmp);
                    }
                }
            }
        });
    }

    public void showShareConfirm() {
        final FragmentActivity activity = getActivity();
        // The dialog is shown only with a header layout in place and a host that is not finishing.
        if( (headerLayout != null) && (!ActivityHelper.isActivityFinishing(activity)) ) {
            if( shareConfirmDialog == null ) {
                shareConfirmDialog = new SmobaBattleShareConfirmDialog(activity);
                shareConfirmDialog.setListener(new SmobaBattleShareConfirmDialog.ShareConfirmListener() {
                    @Override
                    public void onResult(boolean share) {
                        if (share) {
                            // Accepting shares the screenshot through onPageError's path branch.
                            String imagePath = shareHelper.getScreenshotPath();
                            if( !TextUtils.isEmpty(imagePath) ) {
                                onPageError(imagePath);
                            } else {
                                TGTToast.showToast("获取分享截图失败！");
                                // This early return skips the reset below, so the same dialog
                                // instance is reused next time.
                                return;
                            }
                        }
                        // After a decline or a share, the field is cleared so the next call builds
                        // a fresh dialog.
                        shareConfirmDialog = null;
                    }
                });
            }
            shareConfirmDialog.show();
        }
    }

    @Override
    public View getContentView() {
        return homeListView;
    }

    @Override
    public void onViewDestroy() {
        // The refresh layout's state is reset before the header body is hidden.
        if (refreshLayout != null) {
            refreshLayout.resetState();
        }
        // the panel leaves the collapsed state: the tab pages cover the header's body (it stays laid out, keeping the panel's height)
        topLayout.findViewById(R.id.home_header_body).setVisibility(View.INVISIBLE);
    }
}
