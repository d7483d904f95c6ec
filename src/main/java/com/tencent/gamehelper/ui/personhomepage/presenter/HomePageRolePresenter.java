/*
 * Abstract presenter behind a person's home page list: it holds one role type's roles, the index
 * of the selected role and the rows the fragment shows. A static factory picks the concrete
 * subclass from the page type and scene. Role lists come from the data model, a per-type cache or
 * a one-role placeholder for another user's page. They are reordered so the selected role stays
 * selected, then passed to updateRoleList, which runs on the main handler and puts the role card
 * in the first row. Paging and footer rows go through postLoadResult and the subclass hooks, and
 * most UI changes are posted to the handler, so they run after the calling method returns.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.entity.LoadingHint;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.personcenter.battle.common.CommonBattleDataPresenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.contact.GameInfoCache;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.model.BattleListModel;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.entity.PageVisitInfo;
import com.tencent.gamehelper.ui.personhomepage.model.RoleDataModel;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.ui.rolecard.RoleCardListener;
import com.tencent.gamehelper.utils.RoleCardUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomePageRolePresenter implements RoleCardListener {
    protected Context context;
    protected HomePageBaseFragment fragment;
    /**
     * Id of the account's current role, read once in the constructor; it is 0 when the account has
     * no current role.
     */
    protected long currentRoleId;
    protected List<Role> roles = new ArrayList<>();
    protected List<Object> items = new ArrayList<>();
    /**
     * Index into roles of the selected role; getCurRole returns null when it is out of range
     * rather than throwing.
     */
    protected int curIndex = 0;
    protected GameInfoCache<HomePagePlayGameInfo> gameInfoCache;
    HomePageBaseFragment.RoleCardProvider roleCardProvider;
    HomePageBaseFragment.HomePageView honorListener;
    HomePageBaseFragment.MomentCallback stateListener;
    BaseRoleCardFragment roleCardFragment;
    /**
     * Role lists keyed by role type; setPageParams and updateRoles replace the whole map rather
     * than merging into it.
     */
    SparseArray<List<Role>> rolesByType = new SparseArray<>();
    RoleDataModel dataModel;
    PageVisitInfo pageParams = new PageVisitInfo();
    boolean isLoading;
    protected int roleType;
    /**
     * Both ids stay -1 until setPageParams, so a presenter that never gets page params counts as
     * one's own page.
     */
    protected long viewerId = -1;
    protected long ownerId = -1;
    protected boolean isSelfPage = true;
    boolean hasMore = true;
    boolean needReload = true;
    /**
     * Number of page requests started; postLoadResult starts the first request only while this is
     * 0 and no load is running.
     */
    int loadCount;
    boolean pendingFlag;
    protected boolean useCache;
    /**
     * Set, together with loadComplete, only by markExhausted when no cached role list exists for
     * the role type.
     */
    boolean cacheExhausted;
    boolean loadComplete;
    int statusCode;

    public HomePageRolePresenter(Context context, HomePageBaseFragment fragment) {
        // gameInfoCache has no initializer, so at this point it is always null and each presenter
        // gets its own cache.
        ensureGameCache();
        this.context = context;
        this.fragment = fragment;
        dataModel = new RoleDataModel(this);
        Role role = AccountMgr.getInstance().getCurrentRole();
        currentRoleId = role != null ? role.f_roleId : 0;
    }

    // Picks the presenter implementation for the given page type and scene
    public static HomePageRolePresenter create(Context context, int type, int scene, HomePageBaseFragment fragment) {
        // Trace: type 20001 gives SmobaHomePresenter when the fragment has a parent, else
        // RoleCardPresenter; 10034 with scene 3 gives PubgBattlePresenter. Types 20004, 10035 and
        // 20005 skip the chain and reach the last return. Any type not listed, such as 99, gives
        // DefaultRolePresenter.
        if (type == 20001) {
            return fragment.hasParent() ? new SmobaHomePresenter(context, fragment) : new RoleCardPresenter(context, fragment);
        } else if (type == 10034) {
            return scene == 3 ? new PubgBattlePresenter(context, fragment) : new CommonBattleDataPresenter(context, fragment);
        } else if (type != 20004 && type != 10035 && type != 20005) {
            return type == 10012 ? new BattleListPresenter(context, fragment) :
                    (type == 20003 ? new OtherRolePresenter(context, fragment) :
                            (type == 10014 ? new ReplayRolePresenter(context, fragment) :
                                    (type == 10013 ? new HeroRolePresenter(context, fragment) :
                                            new DefaultRolePresenter(context, fragment))));
        }
        return new CommonBattleDataPresenter(context, fragment);
    }

    public void setRoleCardProvider(HomePageBaseFragment.RoleCardProvider provider) {
        this.roleCardProvider = provider;
    }

    public void setHonorListener(HomePageBaseFragment.HomePageView listener) {
        this.honorListener = listener;
    }

    public void setStateListener(HomePageBaseFragment.MomentCallback listener) {
        this.stateListener = listener;
    }

    public Handler getMainHandler() {
        // The handler is the app-wide one; a null fragment yields null, and updateRoleList,
        // postLoadResult and the footer posts that check for it then do nothing.
        return fragment == null ? null : GameInitializer.getInstance().getHandler();
    }

    public BaseRoleCardFragment getRoleCardFragment() {
        return roleCardProvider == null ? null : roleCardProvider.getRoleCardFragment();
    }

    /**
     * Items are cleared before clearState and the page hooks, so the subclass load always starts
     * from an empty row list.
     */
    public void refresh() {
        items.clear();
        fragment.onFooterShow();
        clearState();
        fragment.onPageStop();
        if (isSelfPage) {
            onSelfPageLoad();
        } else {
            onOtherPageLoad();
        }
    }

    public void onSelfPageLoad() {
    }

    public void onOtherPageLoad() {
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * The map passed in becomes rolesByType as the same object, so later changes by the caller
     * show up here.
     */
    public void setPageParams(long ownerId, long viewerId, int roleType, SparseArray<List<Role>> cache) {
        this.ownerId = ownerId;
        this.viewerId = viewerId;
        this.roleType = roleType;
        this.rolesByType = cache;
        isSelfPage = this.ownerId == this.viewerId;
    }

    /**
     * Merges a new role map while keeping the selected role. Example: the selected role has id 7
     * and the new list is ids [5,7,9]; the result is [5, selected, 9] and curIndex becomes 1. A
     * null map, or a missing or empty list for roleType, leaves roles unchanged.
     */
    public void updateRoles(SparseArray<List<Role>> roleMap) {
        if (roleMap != null) {
            rolesByType = roleMap;
            List<Role> list = roleMap.get(roleType);
            if (list != null && list.size() > 0) {
                List<Role> temp = new ArrayList<>();
                Role role = getCurRole();
                boolean found = false;
                for (int i = 0; i < list.size(); i++) {
                    Role got = list.get(i);
                    if (role != null && role.f_roleId == got.f_roleId) {
                        ((RoleModel) role).roleTextArray = ((RoleModel) got).roleTextArray;
                        temp.add(role);
                        curIndex = i;
                        found = true;
                    } else {
                        temp.add(got);
                    }
                }
                // The selected role is gone from the new list: it overwrites the slot at curIndex,
                // so the selection survives. Example: ids [5,9] with curIndex 0 give [selected,
                // 9].
                if (!found && role != null && curIndex < temp.size()) {
                    temp.set(curIndex, role);
                }
                roles.clear();
                roles.addAll(temp);
                refreshRoles(roles);
            }
        }
    }

    public HomePageState getPageInfo() {
        return fragment != null ? fragment.getPageInfo() : null;
    }

    /**
     * With roles already loaded it only saves them with the current index; otherwise it fills
     * roles from the cache or from the data model.
     */
    protected void loadRoles() {
        List<Role> sorted;
        if (roles != null && roles.size() > 0) {
            sorted = roles;
            dataModel.saveRoles(sorted, roleType, curIndex);
        } else {
            if (useCache) {
                sorted = rolesByType.get(roleType);
            } else {
                sorted = dataModel.queryRoles(roleType);
                // The account's current role is swapped with the first entry. Example: ids [3,8,5]
                // with current role 5 give i = 2, and the list becomes [5,8,3].
                Role role = AccountMgr.getInstance().getCurrentRole();
                List<Role> tmp = sorted;
                int count = tmp.size();
                Role mainHero = count > 0 ? tmp.get(0) : null;
                if (role != null) {
                    int i;
                    Role curRole = null;
                    for (i = 0; i < tmp.size(); i++) {
                        curRole = tmp.get(i);
                        if (role.f_roleId == curRole.f_roleId) {
                            break;
                        }
                    }
                    // The loop ran past the end, so the current role is not in the list and
                    // nothing is moved.
                    if (i >= tmp.size()) {
                        i = 0;
                        curRole = null;
                    }
                    // Move the account's current role to the front
                    if (i > 0) {
                        sorted.set(i, mainHero);
                        sorted.set(0, curRole);
                    }
                }
            }
            // An empty or missing list goes to refreshRoles, whose handler task shows the empty
            // state on one's own page.
            if (sorted != null && sorted.size() > 0) {
                dataModel.saveRoles(sorted, roleType, curIndex);
                roles.clear();
                roles.addAll(sorted);
            } else {
                refreshRoles(new ArrayList<Role>());
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * A game-info row with a title writes that title into a JSON object parsed from the selected
     * role's card; one's own page uses the role-type variant. Rows without a title, a missing role
     * or card JSON that fails to parse change nothing but a printed stack trace.
     */
    public void onItemClick(Object data, AdapterView<?> adapter, View view, int position, long id) {
        if (data instanceof HomePagePlayGameInfo) {
            HomePagePlayGameInfo model = (HomePagePlayGameInfo) data;
            if (!TextUtils.isEmpty(model.title)) {
                RoleModel role = getCurRole();
                if (role != null) {
                    String cardJson = role.roleCardJSon;
                    try {
                        JSONObject jsonObject = new JSONObject(cardJson);
                        if (isSelfPage) {
                            RoleCardUtil.setRoleTextByType(roleType, jsonObject, model.title);
                        } else {
                            RoleCardUtil.setRoleText(jsonObject, model.title);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onCreateView() {
    }

    public void onStateChanged(boolean fromRemote, boolean loadComplete, long lastRoleId) {
    }

    public BattleListModel getSubPresenter() {
        return null;
    }

    /** A visitor's (vest) role page hides the owner-only actions. */
    protected boolean vestRole;
    /** Whether the role tabs were filled since the last load, and whether the battle animation still has to play. */
    private boolean tabDataSet;
    private boolean battleAnimPending = true;

    /** True until the first page of a load cycle has arrived. */
    protected boolean isFirstLoad = true;

    protected void clearPageItems() {
        items.clear();
    }

    /** One's own page starts paging from the first page again. */
    protected void initSelfPageState() {
        hasMore = true;
        loadCount = 0;
        isLoading = false;
        isFirstLoad = true;
    }

    protected void finishLoadingMore() {
        if (fragment != null) {
            fragment.onLoadEnd();
        }
    }

    /** Shows that the role has no battles to list; presenters with a battle list override it. */
    protected void showEmptyRoleState() {
    }

    public void setVestRole(boolean vestRole) {
        this.vestRole = vestRole;
    }

    /** A list with a header panel starts with the spacer row that keeps it below the header. */
    public boolean shouldShowPlaceholder() {
        return hasHeader();
    }

    public boolean isTabDataSet() {
        return tabDataSet;
    }

    public void markTabDataSet() {
        tabDataSet = true;
    }

    public boolean isBattleAnimPending() {
        return battleAnimPending;
    }

    public void clearBattleAnimPending() {
        battleAnimPending = false;
    }

    public boolean isLoadable() {
        return false;
    }

    public boolean hasHeader() {
        return false;
    }

    /**
     * With no roles it reloads from scratch. Otherwise the data model reorders the roles, and
     * curIndex follows the selected role's id. Example: the selected id 8 moves from index 1 to 0,
     * so curIndex becomes 0 and only the role list refreshes. If the id is gone, index 0 is chosen
     * and the page reloads fully.
     */
    public void onDataRefresh(Object extra) {
        fragment.onTabReselected();
        List<Role> cached = new ArrayList<>();
        cached.addAll(roles);
        if (cached.size() <= 0) {
            onPrepareLoad();
            refresh();
        } else {
            List<Role> sorted = dataModel.reorderRoles(cached, roleType, curIndex);
            if (sorted != null && sorted.size() > 0) {
                RoleModel current = getCurRole();
                if (current != null) {
                    boolean found = false;
                    for (int i = 0; i < sorted.size(); i++) {
                        Role got = sorted.get(i);
                        if (got.f_roleId == current.f_roleId) {
                            curIndex = i;
                            found = true;
                            refreshRoles(sorted);
                            break;
                        }
                    }
                    if (!found) {
                        curIndex = 0;
                        roles.clear();
                        roles.addAll(sorted);
                        onPrepareLoad();
                        refresh();
                    }
                }
            }
        }
    }

    /**
     * Three paths: roles already present are saved with flag 0x4; an empty cache on another user's
     * enabled page starts from a placeholder role; otherwise the cache's list for roleType is used
     * when it has entries.
     */
    protected void loadInitialData() {
        if (roles != null && roles.size() > 0) {
            dataModel.saveRoleCardsWithFlag(roles, roleType, currentRoleId, 0x4, curIndex);
        } else {
            if (rolesByType.size() <= 0) {
                // The placeholder role takes its id from the page's sceneId and is marked as a
                // default role until the role cards requested below arrive.
                if (ownerId != viewerId && fragment.isEnabled()) {
                    List<Role> placeholder = new ArrayList<>();
                    RoleModel role = new RoleModel();
                    role.f_roleId = fragment.getPageInfo().sceneId;
                    role.isDefaultRole = true;
                    placeholder.add(role);
                    if (roles == null) {
                        roles = new ArrayList<>();
                    }
                    roles.clear();
                    roles.addAll(placeholder);
                    dataModel.requestRoleCards(roleType, currentRoleId, role.f_roleId, ownerId);
                }
            } else {
                List<Role> cached = rolesByType.get(roleType);
                if (roles == null) {
                    roles = new ArrayList<>();
                }
                if (cached != null && cached.size() > 0) {
                    roles.clear();
                    roles.addAll(cached);
                    dataModel.saveRoleCardsWithFlag(roles, roleType, currentRoleId, 0x4, curIndex);
                } else {
                    // The cache has no roles for this type: the empty list is shown, the cache is
                    // marked exhausted, and the subclass handles the failure.
                    refreshRoles(roles);
                    markExhausted();
                    onLoadFailed();
                }
            }
        }
    }

    public void requestRoleCard(long roleId) {
        dataModel.fetchRoleCard(roleId, roleType, true);
    }

    /**
     * Works like loadInitialData but saves against viewerId, and an empty cache fails at once
     * instead of building a placeholder.
     */
    void loadRolesForViewer() {
        if (roles != null && roles.size() > 0) {
            dataModel.saveRoleCards(roles, roleType, viewerId, curIndex);
        } else {
            if (rolesByType.size() <= 0) {
                refreshRoles(new ArrayList<Role>());
                markExhausted();
                onLoadFailed();
            } else {
                List<Role> cached = rolesByType.get(roleType);
                if (roles == null) {
                    roles = new ArrayList<>();
                }
                if (cached != null && cached.size() > 0) {
                    roles.clear();
                    roles.addAll(cached);
                    dataModel.saveRoleCards(roles, roleType, viewerId, curIndex);
                } else {
                    refreshRoles(roles);
                    markExhausted();
                    onLoadFailed();
                }
            }
        }
    }

    /**
     * A LoadingHint source opens account management. Otherwise the role at index + 1 trades places
     * with the selected one, and curIndex stays put. Example: [A,B,C], curIndex 0, index 1: C goes
     * to slot 0 and A to slot 2, giving [C,B,A] with C selected. index + 1 must be below
     * roles.size().
     */
    @Override
    public void onRoleSwap(Object source, int index) {
        if (source instanceof LoadingHint) {
            fragment.openAccountManage();
        } else {
            RoleModel current = getCurRole();
            if (roles != null && roles.size() > 0 && current != null) {
                fragment.onTabReselected();
                RoleModel next = (RoleModel) roles.get(index + 1);
                roles.set(index + 1, current);
                roles.set(curIndex, next);
                HomePageState state = fragment.getPageInfo();
                // The page state's lastRefreshTime field carries the new role's id to the
                // fragment.
                state.lastRefreshTime = next.f_roleId;
                fragment.onMomentUpdated(state);
                onPrepareLoad();
                refresh();
            }
        }
    }

    /**
     * Ignores the index already selected and any position past the end of roles. Otherwise it
     * selects the role, updates the page state and reloads, then reports the event with the new
     * role id.
     */
    public void selectRole(int position) {
        if (position != curIndex && roles != null && roles.size() > 0 && roles.size() > position) {
            fragment.onTabReselected();
            RoleModel target = (RoleModel) roles.get(position);
            curIndex = position;
            HomePageState state = fragment.getPageInfo();
            state.lastRefreshTime = target.f_roleId;
            fragment.onMomentUpdated(state);
            onPrepareLoad();
            refresh();
            GameStatReporter.reportRoleEvent580("23000", state.lastRefreshTime);
        }
    }

    /**
     * These helpers all go through onTabChanged, passing -1 as the position once the fragment is
     * gone.
     */
    void loadCurrentIndex() {
        onTabChanged(fragment != null ? fragment.getEntryType() : -1, false);
    }

    public void selectRoleAt(int position) {
        onTabChanged(position, false);
    }

    void reloadAt(boolean force) {
        onTabChanged(fragment != null ? fragment.getEntryType() : -1, force);
    }

    public void onTabChanged(int position, boolean force) {
    }

    public List<Role> getRoles() {
        return roles;
    }

    public RoleModel getCurRole() {
        return (roles == null || roles.size() <= 0 || roles.size() <= curIndex) ? null : (RoleModel) roles.get(curIndex);
    }

    public RoleModel getRoleAt(int index) {
        return (roles == null || roles.size() <= 0 || roles.size() <= index) ? null : (RoleModel) roles.get(index);
    }

    /**
     * Does nothing when roles is empty, so an empty list never receives a role here.
     */
    public void replaceCurrentRole(RoleModel role) {
        if (roles != null && roles.size() > 0) {
            roles.set(getCurIndex(), role);
        }
    }

    /**
     * Keeps the list object itself, so the later clear and addAll calls on roles change the
     * caller's list.
     */
    public void setRoles(List<Role> dataList) {
        roles = dataList;
    }

    public void setCurIndex(int position) {
        // An out-of-range position is only logged, and the previous selection stays.
        if (position >= 0 && position < roles.size()) {
            curIndex = position;
        } else {
            TLog.d("ABC", "IndexOutOfBound in setCurRoleIndex");
        }
    }

    private int getCurIndex() {
        return curIndex;
    }

    /**
     * Returns "" when no role is selected. A role without card JSON first gets a minimal card of
     * the form {"data":{roleName, roleIcon, roleId}}, which is stored on the model so the next
     * call reuses it.
     */
    public String getRoleCardJson() {
        RoleModel model = getCurRole();
        String cardJson = "";
        if (model == null) {
            return cardJson;
        } else {
            if (TextUtils.isEmpty(model.roleCardJSon)) {
                JSONObject roleObj = new JSONObject();
                JSONObject cardObj = new JSONObject();
                try {
                    roleObj.put("roleName", model.f_roleName);
                    roleObj.put("roleIcon", model.f_roleIcon);
                    roleObj.put("roleId", model.f_roleId);
                    cardObj.put("data", roleObj);
                    model.roleCardJSon = cardObj.toString();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            cardJson = model.roleCardJSon;
            return cardJson;
        }
    }

    public void clearRoles() {
        roles.clear();
    }

    /**
     * The same PageVisitInfo object is refilled and returned on each call: startTime takes ownerId
     * and endTime takes currentRoleId.
     */
    public PageVisitInfo getPageParams() {
        pageParams.startTime = ownerId;
        pageParams.endTime = currentRoleId;
        return pageParams;
    }

    public List<Object> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return true;
    }

    public int getRoleType() {
        return roleType;
    }

    /**
     * Linear scan that stops at the first HomePagePlayGameInfo row.
     */
    public boolean hasGameInfoItems() {
        int size = items.size();
        boolean found = false;
        int i = 0;
        while (i < size) {
            if (items.get(i) instanceof HomePagePlayGameInfo) {
                found = true;
                break;
            }
            i += 1;
        }
        return found;
    }

    public String getLoadingMoreText() {
        return GameInitializer.getInstance().getContext().getResources().getString(R.string.loading_more_info);
    }

    public String getNoMoreText() {
        return GameInitializer.getInstance().getContext().getResources().getString(R.string.footer_no_more_info);
    }

    public void onRefreshDone() {
    }

    /**
     * Clears the paging counters so that the next postLoadResult counts as the first request, then
     * reloads the fragment's current entry type.
     */
    public void resetLoadState() {
        needReload = true;
        loadCount = 0;
        isLoading = false;
        loadCurrentIndex();
    }

    private void ensureGameCache() {
        // The lock is the GameInfoCache class object, shared by every presenter.
        synchronized (GameInfoCache.class) {
            if (gameInfoCache == null) {
                gameInfoCache = new GameInfoCache<>();
            }
        }
    }

    /**
     * Runs on the main handler. The first call, while loadCount is 0 and nothing is loading,
     * raises loadCount to 1 and requests battles at offset 0. Outside load-more and toolbar
     * actions it first shows cached game info on one's own page, or the end footer on another's.
     * Later calls act only once hasMore is false: pending items are added, or a type-10 footer is.
     */
    void postLoadResult(final long ownerId, final int entryType, final boolean isToolbarAction) {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isToolbarAction) {
                        showLoadingFooter();
                    }
                    if (loadCount == 0 && !isLoading) {
                        loadCount++;
                        isLoading = false;
                        if (!fragment.isLoadingMore() && !isToolbarAction) {
                            removeLoadingItem();
                            if (isSelfPage) {
                                loadCachedGameInfo(ownerId);
                            } else {
                                showNoMoreFooter();
                            }
                            requestBattlesWithFlag(ownerId, 0, loadCount, entryType);
                            fragment.onLoadStart();
                        } else {
                            requestBattlesWithFlag(ownerId, 0, loadCount, entryType);
                        }
                    } else if (!hasMore) {
                        removeLoadingItem();
                        List<HomePagePlayGameInfo> pendingItems = gameInfoCache.getPendingItems();
                        if (pendingItems != null && pendingItems.size() > 0) {
                            items.addAll(gameInfoCache.getPendingItems());
                            fragment.onLoadStart();
                        } else {
                            addFooterItem(10);
                        }
                    }
                }
            });
        }
    }

    protected abstract void requestBattles(long ownerId, int entryType, int loadCount);

    void reloadRole(long ownerId) {
        postLoadResult(ownerId, fragment.getEntryType(), false);
    }

    public void onRoleInfoUpdated(long roleId, String info) {
    }

    /**
     * postLoadResult passes offset 0 and the current loadCount as the count.
     */
    protected abstract void requestBattlesWithFlag(long ownerId, int offset, int count, int entryType);

    /**
     * Loads the cached game info for this owner and role type; with nothing cached, the end footer
     * is shown instead.
     */
    private void loadCachedGameInfo(long ownerId) {
        gameInfoCache.loadCache(ownerId, roleType);
        List<HomePagePlayGameInfo> cached = gameInfoCache.getCachedItems();
        if (cached != null && cached.size() > 0) {
            items.addAll(gameInfoCache.getCachedItems());
        } else {
            showNoMoreFooter();
        }
    }

    private void markExhausted() {
        cacheExhausted = true;
        loadComplete = true;
    }

    protected abstract void removeLoadingItem();

    protected void onPrepareLoad() {
    }

    public void showNoMoreFooter() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onLoadEnd();
            }
        });
    }

    public void showLoadingFooter() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onRefreshStart();
            }
        });
    }

    /**
     * Unlike showLoadingFooter, it calls the fragment directly on the calling thread instead of
     * posting.
     */
    void hideLoadingFooter() {
        fragment.onRefreshStart();
    }

    void refreshCardView() {
        notifyCardView(false);
    }

    /**
     * Posts the fragment's edit-mode flag: refreshCardView passes false, and the footer methods
     * pass true.
     */
    void notifyCardView(final boolean state) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onEditMode(state);
            }
        });
    }

    /**
     * Both the empty state and the role card are built on the main handler.
     */
    public void updateRoleList(final List<Role> newRoles, final Object extra) {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Copying first keeps the data when newRoles is the roles list itself, which
                    // the clear would otherwise empty.
                    List<Role> latest = new ArrayList<>();
                    latest.addAll(newRoles);
                    roles.clear();
                    roles.addAll(latest);
                    // On another user's page, a missing or empty cached list for this type shows
                    // the empty state whatever newRoles holds.
                    if (!isSelfPage) {
                        List<Role> cached = rolesByType.get(roleType);
                        if (cached == null || cached.size() <= 0) {
                            fragment.onPageStop();
                            onEmptyState();
                            showEmptyFooter();
                            return;
                        }
                    }
                    if (!isSelfPage || roles.size() > 0) {
                        applyRoleCard(extra);
                    } else {
                        fragment.onPageStop();
                        onEmptyState();
                        showEmptyFooter();
                    }
                }
            });
        }
    }

    public void refreshRoles(List<Role> newRoles) {
        updateRoleList(newRoles, null);
    }

    /**
     * Tells the honor listener about the selected role, then rebuilds that role's honor data from
     * the "data" object of its card JSON and puts the result back at curIndex. It then collects
     * card JSON for every non-null role, creating the minimal card where one is missing. The card
     * row replaces items[0] only when items already has rows.
     */
    void applyRoleCard(Object extra) {
        RoleModel current = getCurRole();
        if (current != null) {
            if (honorListener != null) {
                honorListener.onRoleUpdated(current, false);
            }
            try {
                JSONObject json = new JSONObject(current.roleCardJSon).optJSONObject("data");
                RoleModel updated = RoleModel.parseHonorModelList(current, json);
                roles.set(curIndex, updated);
            } catch (JSONException ex_convert) {
                ex_convert.printStackTrace();
            }
            List<String> cardData = new ArrayList<>();
            for (int i = 0; i < roles.size(); i++) {
                RoleModel itemValue = (RoleModel) roles.get(i);
                if (itemValue != null) {
                    if (TextUtils.isEmpty(itemValue.roleCardJSon)) {
                        JSONObject roleInfo = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                            roleInfo.put("roleName", itemValue.f_roleName);
                            roleInfo.put("roleIcon", itemValue.f_roleIcon);
                            roleInfo.put("roleId", itemValue.f_roleId);
                            data.put("data", roleInfo);
                            itemValue.roleCardJSon = data.toString();
                        } catch (JSONException ex_json) {
                            ex_json.printStackTrace();
                        }
                    }
                    cardData.add(itemValue.roleCardJSon);
                }
            }
            clearState();
            if (items.size() <= 0) {
                removeLoadingItem();
            }
            if (items.size() > 0) {
                ListItem card = createItemEntity(cardData, extra);
                // A null card from the subclass leaves the first row as it was and skips the
                // fragment update.
                if (card != null) {
                    items.set(0, card);
                    fragment.onLoadStart();
                }
            }
        }
    }

    /**
     * Receives one card JSON string per non-null role, in the same order as roles; returning null
     * skips the card update.
     */
    protected abstract ListItem createItemEntity(List<String> cardDataList, Object extra);

    public abstract void onRoleCardLoaded(int module, int code, String scene, JSONObject result, Object extra);

    public abstract void onEmptyState();

    public abstract void clearState();

    public abstract int getItemType();

    public abstract void onLoadFailed();

    public void onRecycle() {
    }

    public boolean hasLoadingItem() {
        return false;
    }

    public boolean isEmptyShown() {
        return false;
    }

    public void onHeaderUpdate() {
    }

    protected void onHeaderAttach() {
    }

    /**
     * Posts the empty-page footer: card edit mode on, the loading row removed, then a type-10 row
     * added at the end.
     */
    protected void showEmptyFooter() {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingFooter();
                    notifyCardView(true);
                    removeLoadingItem();
                    ListItem footer = new ListItem(10);
                    items.add(footer);
                    fragment.onLoadStart();
                }
            });
        }
    }

    public boolean isCardVisible() {
        return false;
    }

    void addFooterItem(int type) {
        showErrorFooter(type, "");
    }

    /**
     * Same sequence as showEmptyFooter, but with the given row type and subtitle; addFooterItem
     * passes an empty subtitle.
     */
    void showErrorFooter(final int type, final String text) {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingFooter();
                    notifyCardView(true);
                    removeLoadingItem();
                    ListItem footer = new ListItem(type);
                    footer.setSubtitle(text);
                    items.add(footer);
                    fragment.onLoadStart();
                }
            });
        }
    }

    public boolean hasFooter() {
        return true;
    }
}
