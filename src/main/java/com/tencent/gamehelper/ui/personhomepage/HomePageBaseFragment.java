/*
 * Base for the home-page fragments: it holds the shared page state, wires the presenter and the
 * role data provider, and gives subclasses hooks that do nothing by default. After the view is
 * created, initPageInfo builds a HomePageEventHandler presenter, takes its HomePageState, and
 * fills it from the arguments and the host intent. It then classifies the page as the user's own,
 * an app friend's, a blacklisted user's, a stranger's or a guest role's. Most data calls go
 * through dataProvider and return empty defaults while it is null. Fragments can form a
 * parent–child chain; dispatchEvent and dispatchIndex go down that chain before reaching their own
 * provider.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.ui.moment.model.LinkInfo;
import com.tencent.gamehelper.ui.moment.model.MomentInfo;
import com.tencent.gamehelper.ui.personhomepage.model.BattleListModel;
import com.tencent.gamehelper.ui.personhomepage.entity.BattleOption;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.ui.personhomepage.entity.PageVisitInfo;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageEventHandler;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment基类
 */
public abstract class HomePageBaseFragment extends BaseContentFragment
        implements View.OnClickListener, HomePageActivity.BackPressInterceptor {
    //主持
    protected HomePagePresenter presenter;
    /**
     * Reported by isEnabled; starts true.
     */
    protected boolean enabled = true;
    //裁剪图片结果返回
    protected com.tencent.gamehelper.ui.clipimage.ImageClipper imageClipper;
    //实体信息保存
    protected HomePageState pageInfo;
    //数据
    protected HomePageRolePresenter dataProvider; // 角色业务主持
    //父Fragment
    private HomePageBaseFragment parentFragment;
    //是否有父类
    private boolean hasParentSet = false;
    //子Fragment
    private HomePageBaseFragment childFragment;
    //入口参数
    protected BattleOption entryParam;

    /**
     * 回调接口
     */
    public interface PageInfoListener {
        /**
         * Activity信息适配
         *
         * @param pageInfo
         */
        public void onPageInfoChanged(HomePageState pageInfo);

        /**
         * 带Tag的上游适配
         *
         * @param pageInfo
         * @param flag
         */
        public void onPageInfoChangedWithFlag(HomePageState pageInfo, boolean flag);

        /** A moment change reaches the listener as a page-info change. */
        default void onMomentUpdated(HomePageState pageInfo) {
            onPageInfoChanged(pageInfo);
        }
    }

    /** True between onAttach and onDetach. */
    protected boolean attached;
    /** The home-config button this page was opened from; its title names the page. */
    protected int buttonId;

    /**
     * buttonId is read from the arguments on every attach; arguments without the key keep the
     * current value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        if (getArguments() != null) {
            buttonId = getArguments().getInt("buttonId", buttonId);
        }
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
    }

    /**
     * Base pages never consume back presses, so HomePageActivity falls through to the default back
     * handling.
     */
    @Override
    public boolean isBackHandled() {
        return false;
    }

    /** Pages in the old layout keep the activity's own touch handling. */
    protected boolean old() {
        return false;
    }

    /** A page with no signed-in platform account needs the login page first. */
    public boolean checkNeedLogin(FragmentActivity activity) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // Returns false for a null activity; otherwise true when there is no account or its user
        // id is empty.
        return activity != null && (account == null || TextUtils.isEmpty(account.userId));
    }

    /**
     * The title is stored in the page state and shown on the host activity; each step is skipped
     * while its target is null.
     */
    public void setTitle(String title) {
        if (pageInfo != null) {
            pageInfo.pageTitle = title;
        }
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public Object getListItem(int position) {
        return null;
    }

    public int getListItemViewType(int position) {
        return 0;
    }

    /**
     * Defaults to the view type, which is 0 in this class.
     */
    public int getItemStyle(int position) {
        return getListItemViewType(position);
    }

    /**
     * Only a BaseActivity host can show or hide the progress indicator; other hosts ignore the
     * call.
     */
    public void setLoading(boolean loading) {
        if (getActivity() instanceof BaseActivity) {
            if (loading) {
                ((BaseActivity) getActivity()).showProgress(null);
            } else {
                ((BaseActivity) getActivity()).hideProgress();
            }
        }
    }

    /**
     * Starting a refresh does nothing here; only ending one calls stopRefreshing.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            stopRefreshing();
        }
    }

    public void stopRefreshing() {
    }

    /**
     * An empty or null message shows no toast.
     */
    public void showLoadingTip(String message) {
        if (!TextUtils.isEmpty(message)) {
            TGTToast.showToast(message);
        }
    }

    /** The current role's card JSON; empty when no role is loaded. */
    public String getCardJson() {
        return dataProvider == null ? "" : dataProvider.getRoleCardJson();
    }

    public String getRoleCardData() {
        return getCardJson();
    }

    /** Role cards on a home page use the card-page style (3). */
    public int getCardStyle() {
        return 3;
    }

    public int getRoleCardStyle() {
        // Delegates, so overriding getCardStyle changes both methods.
        return getCardStyle();
    }

    /** The list's horizontal padding, which a full-width card leaves out. */
    public int getPaddingWidth() {
        // 0 before the view exists; left padding 16 and right padding 16 give 32.
        View view = getView();
        return view == null ? 0 : view.getPaddingLeft() + view.getPaddingRight();
    }

    /**
     * Retrying only resets the provider's load state through refreshData.
     */
    public void retry() {
        refreshData();
    }

    public void onAreaNameClick() {
        openAccountManage();
    }

    /**
     * Every empty-card and no-role height uses this one dimension, and it is 0 while the fragment
     * has no context.
     */
    private int roleCardHeight() {
        return getContext() == null ? 0
                : getContext().getResources().getDimensionPixelSize(R.dimen.home_page_my_role_card_height_common);
    }

    public int getOwnerNoRoleHeight() {
        return roleCardHeight();
    }

    public int getFriendNoRoleHeight() {
        return roleCardHeight();
    }

    public int getOwnerEmptyCardHeight() {
        return roleCardHeight();
    }

    public int getGuestEmptyCardHeight() {
        return roleCardHeight();
    }

    /** No update runs once the page has left its activity. */
    public boolean shouldSkipUpdate() {
        return getActivity() == null || !isAdded();
    }

    public boolean isPageDestroyed() {
        // Unlike shouldSkipUpdate, this is also true while the host is finishing or after the
        // fragment is detached.
        return getActivity() == null || getActivity().isFinishing() || isDetached();
    }

    protected void onPageRefresh() {
        refreshData();
    }

    protected void onPageReset() {
    }

    public void loadPageData() {
    }

    public void onDataRefreshed() {
    }

    public void clearList() {
    }

    public void onShowDialog() {
    }

    public void onTitleChanged() {
    }

    public void onShareFinished(String resultMsg) {
    }

    public void updateRoleCardBackground() {
    }

    /** A new picture was uploaded for the role: its card background is drawn again. */
    public void onImageUploaded(long roleId) {
        // The role id is not used; the background is redrawn for whichever role is current.
        updateRoleCardBackground();
    }

    public void updateNickName() {
    }

    public void updateBottomText(String title) {
    }

    public void onTabShown() {
    }

    /** A changed page state (another role selected) becomes the page's state. */
    public void onMomentUpdated(HomePageState state) {
        setPageState(state);
    }

    public void onMomentUpdated(MomentInfo info) {
    }

    public void onTabHidden() {
    }

    /**
     * 对外回调
     */
    public interface HomePageView {
        void onTabChanged(int index);

        void onLoadingChanged(boolean loading);

        void onPageInfoLoaded(HomePageState pageInfo);

        void onRoleUpdated(RoleModel model, boolean primary);

        void onRoleSelected(RoleModel model, int index);

        void onEditStateChanged(boolean edit);

        void onPanelStateUpdated(SlidingUpPanelLayout.PanelState panel);

        void setVisibility(int visibility);

        default void updateHonor(RoleModel model, int visibility) {
        }

        default void onVisibilityChanged(boolean visible) {
        }

        default void setRecordTabSelected(boolean selected) {
        }
    }

    /**
     * 角色信息提供者
     */
    public interface RoleCardProvider {
        BaseRoleCardFragment getRoleCardFragment();
    }

    /**
     * 信息获取者
     *
     * @return
     */
    public HomePageRolePresenter getDataProvider() {
        return dataProvider;
    }

    /**
     * 设置父Fragment
     *
     * @param parent
     */
    public void setParentFragment(HomePageBaseFragment parent) {
        // parent must be non-null, because it is dereferenced to link this fragment back as its
        // child. hasParentSet stays true from then on, which makes shouldShowPanel return false
        // and makes openAccountManage use the parent's page index.
        this.parentFragment = parent;
        this.hasParentSet = true;
        this.parentFragment.setChildFragment(this);
    }

    /**
     * 获取父FMG
     *
     * @return
     */
    public HomePageBaseFragment getParentHomePage() {
        return this.parentFragment;
    }

    /**
     * 是否有父类
     *
     * @return
     */
    public boolean hasParent() {
        return this.hasParentSet;
    }

    /**
     * 设置子Fragment
     */
    public void setChildFragment(HomePageBaseFragment child) {
        // Only one child is kept; a later call replaces it.
        this.childFragment = child;
    }

    /**
     * 获取子Fragment
     */
    public HomePageBaseFragment getChildFragment() {
        return this.childFragment;
    }

    /**
     * 按当前游戏应用皮肤后创建View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 0 when no game is selected; SkinResolver maps that id to a skin.
        int game = 0;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            game = gameItem.f_gameId;
        }
        int skin = SkinResolver.getSkinForGame(game);
        // The skin is applied before super.onCreateView builds the view.
        SkinManager.getInstance().applySkin(getActivity(), skin);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 当View创建完成以后
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // State setup waits for the view because initPageInfo reads the host activity's intent.
        initPageInfo();
    }

    /**
     * 默认基础的实体关系
     */
    public void initPageInfo() {
        //提供者
        presenter = new HomePageEventHandler(this);
        //提供者同步页面信息
        pageInfo = presenter.getPageInfo();
        // The presenter must exist first because pageInfo comes from it; every step below writes
        // into that object.
        presenter.initSelectedGame();
        Bundle args = getArguments();
        if (args != null) {
            //是否从底部入口进入
            pageInfo.isOwner = args.getBoolean("is_enter_from_bottom", false);
        }
        // Requires an attached activity. The extras come from HomePageActivity.launchPage or
        // openRolePage; missing ones read as 0, false or a null tab name.
        Intent intent = getActivity().getIntent();
        //是否为VR
        boolean vestRole = intent.getBooleanExtra("VEST_ROLE", false);
        //页面主人
        long owner = intent.getLongExtra("TO_USER_ID", 0);
        //页面信息
        long sceneId = intent.getLongExtra("roleId", 0);
        String tab = intent.getStringExtra("PERSONAL_HOMEPAGE_TO_TAB");
        // The owner id goes into lastUpdateTime and the role id into both sceneId and
        // lastRefreshTime; resolveTitle later looks up the owner's contact by lastUpdateTime.
        pageInfo.lastUpdateTime = owner;
        pageInfo.sceneId = sceneId;
        pageInfo.lastRefreshTime = sceneId;
        pageInfo.currentTab = PageTab.TabType.get(tab);
        // For a role the current user owns, its account type becomes both scrollOffset and
        // selectedTabIndex; an unknown role id leaves them untouched.
        Role role = RoleManager.getInstance().getRoleByRoleId(sceneId);
        if (role != null) {
            pageInfo.scrollOffset = role.f_accountType;
            pageInfo.selectedTabIndex = pageInfo.scrollOffset;
        }
        //当前用户
        String userId = "";
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            userId = platformAccountInfo.userId;
        }
        // expireTime holds the current user's numeric id and is left untouched when no user id is
        // signed in.
        if (!TextUtils.isEmpty(userId)) {
            pageInfo.expireTime = JsonUtils.toLong(userId);
        }
        //如果为空
        if (owner == 0 && !vestRole) {
            // Example: no TO_USER_ID and current user 42 make owner 42, so the check below gives
            // MYSELF and the current role sets the tab index; guest pages keep owner 0.
            owner = pageInfo.expireTime;
            pageInfo.lastUpdateTime = owner;

            Role curRole = AccountMgr.getInstance().getCurrentRole();
            if (curRole != null) {
                pageInfo.scrollOffset = curRole.f_accountType;
                pageInfo.selectedTabIndex = pageInfo.scrollOffset;
            }
        }
        // Runs after the owner is resolved and before the type is chosen; it only sets tabCount.
        initScene();
        //APP好友
        boolean appFriendShip = AppFriendShipManager.getInstance().isAppFriend(owner, pageInfo.expireTime);
        //黑名单
        boolean isAppBlacklist = AppFriendShipManager.getInstance().isAppBlacklist(owner, pageInfo.expireTime);
        //是否为VR
        if (vestRole) {
            // The checks run in order and the first match wins: guest, own page, app friend,
            // blacklist, then stranger. An app friend who is also blacklisted is therefore
            // APPFRIEND. Only MYSELF and STRANGER visits are reported below.
            pageInfo.pageType = HomePageType.VESTROLE;
        }
        //当前用户判断
        else if (owner == pageInfo.expireTime) {
            pageInfo.pageType = HomePageType.MYSELF;
        }
        //APP好友
        else if (appFriendShip) {
            pageInfo.pageType = HomePageType.APPFRIEND;
        }
        //黑名单
        else if (isAppBlacklist) {
            pageInfo.pageType = HomePageType.BLACKLIST;
        }
        //陌生人
        else {
            pageInfo.pageType = HomePageType.STRANGER;
        }
        //自己
        if (pageInfo.pageType == HomePageType.MYSELF) {
            //上报事件
            GameStatReporter.reportMyHomePageVisit();
        }
        //陌生人
        else if (pageInfo.pageType == HomePageType.STRANGER) {
            //上报数据
            GameStatReporter.reportStrangerHomePageVisit(owner + "");
        }
    }

    /**
     * 读取场景参数
     */
    public void initScene() {
        Intent intent = getActivity().getIntent();

        int scene = intent.getIntExtra("scene", 0);
        // Scene 1 becomes 0 whenever ServerConfig.appId is positive; any other scene value is
        // kept. The result is stored in tabCount.
        if (scene == 1 && ServerConfig.appId > 0) {
            scene = 0;
        }

        pageInfo.tabCount = scene;
    }

    /**
     * 默认使能
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 解析标题
     */
    public void resolveTitle() {
        // For page indexes in this set the title follows the owner: guest pages get a fixed title,
        // other pages the owner's app-contact nickname, which stays unchanged when no contact is
        // cached. Any other index takes the name of button buttonId under pageInfo.pageSize from
        // the home config.
        int index = pageInfo.pageIndex;
        if (index == 20001 ||
                index == 10034 ||
                index == 20004 ||
                index == 20005 ||
                index == 10035) {
            if (pageInfo.pageType == HomePageType.VESTROLE) {
                pageInfo.pageTitle = "\u6e38\u5ba2";
            } else {
                AppContact contact = AppContactManager.getInstance().getAppContact(pageInfo.lastUpdateTime);
                if (contact != null) {
                    pageInfo.pageTitle = contact.f_nickname;
                }
            }
        } else {
            ButtonInfo buttonInfo = HomeConfigManager.getInstance().getButtonInfo(pageInfo.pageSize, buttonId);
            if (null != buttonInfo) {
                pageInfo.pageTitle = buttonInfo.name;
            }
        }
    }

    public void onPageReady() {
    }

    public void onPanelStateChanged(boolean expand, boolean isUserOperation) {
    }

    public void onMomentUpdated(LinkInfo info) {
    }

    /**
     * 是否支持拖拽
     */
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * 页面隐藏
     */
    public void onPageHidden() {
    }

    /**
     * 角色列表
     */
    public List<Role> getRoles() {
        // Returns an empty list when there is no provider, so callers can iterate without a null
        // check.
        if (dataProvider == null) {
            return new ArrayList<>();
        }
        return dataProvider.getRoles();
    }

    /**
     * 按账号类型筛选角色
     *
     * @param accountType
     * @return
     */
    public List<Role> getRolesByAccountType(int accountType) {
        List<Role> allItems = getRoles();
        // Builds a new list with room for every role. Roles with account types 1, 2, 1 and
        // accountType 1 give the first and third roles in their order.
        ArrayList<Role> typeItems = new ArrayList<>(allItems.size());
        for (Role item : allItems) {
            if (item.f_accountType == accountType) {
                typeItems.add(item);
            }
        }
        return typeItems;
    }

    /**
     * RoleModel
     *
     * @param item
     */
    public void setRoleModel(RoleModel item) {
        if (dataProvider != null) {
            // Replaces the provider's current role; ignored when there is no provider.
            dataProvider.replaceCurrentRole(item);
        }
    }

    /**
     * 当前角色
     *
     * @return
     */
    public RoleModel getRoleModel() {
        return dataProvider == null ? null : dataProvider.getCurRole();
    }

    /**
     * Returns the same card JSON as getCardJson, or an empty string when there is no provider.
     */
    public String getRoleKey() {
        if (dataProvider == null) {
            return "";
        }
        return dataProvider.getRoleCardJson();
    }

    public int getPageCount() {
        // The page count is the provider's item type, or 0 when there is no provider.
        return dataProvider == null ? 0 : dataProvider.getItemType();
    }

    /**
     * 角色卡信息
     *
     * @return
     */
    public PageVisitInfo getHeaderData() {
        // Without a provider a new, empty PageVisitInfo is returned each time.
        return dataProvider == null ? new PageVisitInfo() : dataProvider.getPageParams();
    }

    /**
     * 数据信息
     *
     * @return
     */
    public boolean hasGameInfo() {
        return dataProvider == null ? false : dataProvider.hasGameInfoItems();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Refreshing only resets the provider's load state; nothing is reloaded here directly.
        if (dataProvider != null) {
            dataProvider.resetLoadState();
        }
    }

    /**
     * 请求角色卡
     *
     * @param userId
     */
    public void setUserId(long userId) {
        if (dataProvider != null) {
            // Requests the role card of this user from the provider.
            dataProvider.requestRoleCard(userId);
        }
    }

    /**
     * 用于更新角色卡的数据
     */
    public void dispatchEvent(Object event) {
        // Events go down the child chain first and then reach this fragment's provider. Each level
        // repeats this, so in a parent→child pair the child's provider gets the event before the
        // parent's.
        if (getChildFragment() != null) {
            getChildFragment().dispatchEvent(event);
        }
        if (dataProvider != null) {
            dataProvider.onDataRefresh(event);
        }
    }

    /**
     * 数据通用回调标记
     */
    public void notifyUserChanged(boolean hasRoleCard, boolean success, long newOwner) {
        if (dataProvider != null) {
            // Passes the role-card flag, the success flag and the new owner id to the provider.
            dataProvider.onStateChanged(hasRoleCard, success, newOwner);
        }
    }

    /**
     * 页面用于切换角色路径
     *
     * @param index
     */
    public void dispatchIndex(int index) {
        // Role selection follows the same order as dispatchEvent: the child chain first, then this
        // provider's selectRole.
        if (getChildFragment() != null) {
            getChildFragment().dispatchIndex(index);
        }
        if (dataProvider != null) {
            dataProvider.selectRole(index);
        }
    }

    /**
     * 获取战报数据
     */
    public BattleListModel getRoleCardManager() {
        // The provider's battle list model, or null when there is no provider.
        return dataProvider == null ? null : dataProvider.getSubPresenter();
    }

    /**
     * 是否展示面板
     *
     * @return
     */
    public boolean shouldShowPanel() {
        // A child page never shows the panel. Otherwise guest pages always show it; pages entered
        // from the bottom bar show it only when a current game exists and its id is not 10012,
        // 10013 or 10014; all other pages show it. A bottom entry with no game info gives false.
        if (hasParent()) {
            return false;
        }
        boolean result = true;
        //如果是游客 则返回
        if (pageInfo.pageType == HomePageType.VESTROLE) {
            return result;
        }
        //从底部入口进入
        if (pageInfo.isOwner) {
            result = false;
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                int id = gameItem.f_gameId;
                if (id != 10014 && id != 10012 && id != 10013) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 设置触摸监听方法
     *
     * @param listener
     */
    public void setTouchListener(View.OnTouchListener listener) {
        // Old-layout pages return early, and only a BaseActivity host can take the listener.
        if (old()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            //设置触摸的关联方法
            ((BaseActivity) activity).setOnTouchListener(listener);
        }
    }

    /**
     * 数据
     */
    public HomePageState getPageInfo() {
        // Returns a new empty state until initPageInfo has created the presenter.
        return presenter == null ? new HomePageState() : presenter.getPageInfo();
    }

    /**
     * 状态
     *
     * @param info
     */
    public void setPageState(HomePageState info) {
        if (presenter != null) {
            presenter.setPageInfo(info);
        }
    }

    /**
     * 更新用户信息
     *
     * @param userId
     * @param nickName
     */
    public void updateBaseInfo(long userId, String nickName) {
        if (presenter != null) {
            // Forwards to the presenter's blockUser, with the current user's id from
            // pageInfo.expireTime.
            presenter.blockUser(userId, pageInfo.expireTime, nickName);
        }
    }

    /**
     * 更新昵称
     *
     * @param userId
     * @param nickName
     */
    public void updateNickname(long userId, String nickName) {
        if (presenter != null) {
            // Forwards to the presenter's removeFriend.
            presenter.removeFriend(userId, nickName);
        }
    }

    /**
     * 信息
     */
    public ViewGroup getFooterView() {
        return null;
    }

    /**
     * 底部显示
     */
    public void onFooterShow() {
    }

    /**
     * 顶部偏移
     *
     * @return
     */
    public int getTopOffset() {
        return 0;
    }

    /**
     * 底部偏移
     *
     * @return
     */
    public int getBottomOffset() {
        return 0;
    }

    public int getMinHeight() {
        return 0;
    }

    public int getMaxHeight() {
        return 0;
    }

    /**
     * 可见信息
     *
     * @param visible
     */
    public void onAppBarChanged(boolean visible) {
    }

    /**
     * 页面获取焦点
     */
    public void onPageFocus() {
    }

    /**
     * 页面失去焦点
     */
    public void onPageBlur() {
    }

    /**
     * 页面分离
     */
    public void onPageDetach() {
    }

    /**
     * 跳转登录界面
     *
     * @return
     */
    public boolean shouldRedirectLogin() {
        // Same check as checkNeedLogin for the current host; false while detached.
        return checkNeedLogin(getActivity());
    }

    /**
     * 进入某一个页面
     */
    public void applyEntryParam() {
        // Selects the role at entryParam.key; nothing happens without an entry parameter or a
        // provider.
        if (entryParam != null) {
            if (dataProvider != null) {
                dataProvider.selectRoleAt(entryParam.key);
            }
        }
    }

    public void setEntryParam(BattleOption entryParam) {
        this.entryParam = entryParam;
    }

    /**
     * entryParam获取
     *
     * @return
     */
    public BattleOption getEntryParam() {
        return entryParam;
    }

    /**
     * 当前入口数据
     *
     * @return
     */
    public int getEntryType() {
        // 0 when no entry parameter was set.
        return entryParam == null ? 0 : entryParam.key;
    }

    /**
     * 加载
     */
    public void onLoadStart() {
    }

    /**
     * 加载结束
     */
    public void onLoadEnd() {
    }

    /**
     * 启动刷新
     */
    public void onRefreshStart() {
    }

    public void onEditMode(boolean editMode) {
    }

    public int getTabPosition(int value) {
        // Maps the value through getListItemViewType, which is 0 in this class.
        return getListItemViewType(value);
    }

    /**
     * 获取Tab数据
     *
     * @param index
     * @return
     */
    public Object getTabItem(int index) {
        return null;
    }

    /**
     * 是否加载更多
     *
     * @return
     */
    public boolean isLoadingMore() {
        return false;
    }

    public void onTabSelected() {
    }

    public void onTabReselected() {
    }

    public void onInputEnabled(boolean enabled) {
    }

    /**
     * 子类实现更新
     *
     * @param text
     */
    public void onTitleChanged(String text) {
    }

    public boolean isAttachedPage() {
        // Follows the attached flag kept by onAttach and onDetach.
        return attached;
    }

    /**
     * 刷新
     */
    public void refreshPage() {
        // Runs onPageRefresh, which by default resets the provider's load state.
        onPageRefresh();
    }

    /**
     * 标题设置
     *
     * @param title
     */
    public void setTitleText(String title) {
        setTitle(title);
    }

    public void onPageStart() {
    }

    public void onPageStop() {
    }

    /**
     * 持久化
     *
     * @return
     */
    public Bundle saveState() {
        // Base pages keep no state: the empty Bundle returned here is what HomePageActivity stores
        // and later passes to restoreState and onResultReceived.
        return new Bundle();
    }

    /**
     * 恢复状态
     *
     * @param state
     */
    public void restoreState(Bundle state) {
    }

    /**
     * 反馈
     *
     * @param state
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onResultReceived(Bundle state, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 获取FragmentManager
     *
     * @return
     */
    public FragmentManager getPageFragmentManager() {
        return getFragmentManager();
    }

    /**
     * 权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * 关闭页面
     */
    public void finishPage() {
        // Closing the page finishes the whole host activity; nothing happens while detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 获取Fragment
     *
     * @return
     */
    public FragmentManager getChildManager() {
        return getChildFragmentManager();
    }

    /**
     * 打开账号管理页面
     */
    public void openAccountManage() {
        // A child page opens account management with the parent's page index and reports the click
        // with it; when the parent's state is null nothing opens.
        if (hasParent()) {
            HomePageBaseFragment parent = getParentHomePage();
            HomePageState parentPageInfo = parent.getPageInfo();
            if (parentPageInfo != null) {
                AccountManageActivity2.startForGame(getContext(), parentPageInfo.pageIndex);
                GameStatReporter.reportAccountManageClick(parentPageInfo.pageIndex);
            }
        } else {
            AccountManageActivity2.startForGame(getContext(), pageInfo.pageIndex);
            GameStatReporter.reportAccountManageClick(pageInfo.pageIndex);
        }
    }

    /**
     * 页面关闭
     */
    public void onPageClosed() {
    }

    /**
     * 数据解析Json
     *
     * @param result
     */
    public void onDataParsed(JSONObject result) {
    }

    public void onDataError() {
    }

    /**
     * 需要登录
     *
     * @return
     */
    public boolean needsLogin() {
        return false;
    }

    /**
     * @param error
     */
    public void onPageError(String error) {
    }

    /**
     * ViewDestroyed
     */
    public void onViewDestroy() {
    }

    public void onHiddenChanged() {
    }

    /**
     * 页面视图回调
     *
     * @return
     */
    public abstract HomePageView getPageView();

    /**
     * Callback
     */
    public interface MomentCallback {
        void onMomentChanged(LinkInfo info);

        void onPositionChanged(int index);

        default void onHeaderScrolled(int visibility) {
        }
    }

    public interface TextCallback {
        /**
         * Two required callbacks; the defaults send remarks to onTextResult and the cache flag to
         * onFlagChanged.
         */
        void onTextResult(String label);

        void onFlagChanged(boolean flag);

        /** A remark is shown like any other label text. */
        default void updateRemark(String remark) {
            onTextResult(remark);
        }

        default void setUseCache(boolean useCache) {
            onFlagChanged(useCache);
        }
    }

    /**
     * 刷新view
     */
    public interface Refreshable {
        void onRefresh();
    }

    /**
     * 不同的开启页面
     */
    public enum HomePageType {
        /**
         * Set once in initPageInfo; MYSELF and STRANGER visits are reported there, and
         * resolveTitle and shouldShowPanel handle VESTROLE separately.
         */
        MYSELF,     //自己的界面
        APPFRIEND,  //APP好友
        BLACKLIST,  //黑名单
        STRANGER,   //陌生人
        VESTROLE    //游客
    }
}
