/*
 * Loads one game's role card and battle list for a home page through two separate requests that
 * share state. Role-card replies arrive in onRoleCardLoaded and set cacheExhausted. Battle pages
 * are sent as MatchListScene and handled in netCallback, which sets loadComplete, saves entries
 * through gameInfoCache and advances loadCount and statusCode. onPrepareLoad must clear these
 * flags before a full load. A failed reply sets loadFailed, and onLoadFailed shows the error page
 * only after both replies are in. Footer and empty-state helpers rebuild the shared items list,
 * and listType chooses the item type for new entries.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.MatchListScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.auxiliary.GameTimeUtil;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.model.BattleListModel;
import com.tencent.gamehelper.ui.personhomepage.entity.BattleOption;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.smoba.BattleDetailActivity;
import com.tencent.gamehelper.utils.RoleCardUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：荣耀主页presenter
 */
public class SmobaHomePresenter extends HomePageRolePresenter {

    private static final String TAG = "SmobaHomePresenterV2";
    /**
     * Item type given by getItemType and createItemEntity. It starts at 8. onEmptyState sets it to
     * 7, and clearState sets it to 8, 9 or 10.
     */
    private int listType = 8;
    /**
     * Created on first use by getSubPresenter and reused after that.
     */
    private BattleListModel listModel;
    /**
     * Set when either request fails. It decides whether a reply ends in onLoadFailed or
     * showLoadingFooter, and only onPrepareLoad clears it.
     */
    private boolean loadFailed = false;


    public SmobaHomePresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
        // The loading footer starts hidden; the load replies show it later.
        hideLoadingFooter();
    }

    @Override
    public void onSelfPageLoad() {
        // On the own page, roles load and the header flags are read from the stored role card
        // before data and the saved index load. onOtherPageLoad skips both role steps.
        loadRoles();
        onHeaderAttach();
        loadInitialData();
        loadCurrentIndex();
    }

    @Override
    public void onOtherPageLoad() {
        loadInitialData();
        loadCurrentIndex();
    }

    @Override
    public void onLoadFailed() {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingFooter();
                    // Both requests must finish before the error page appears. The role-card reply
                    // sets cacheExhausted and the battle reply sets loadComplete, so whichever
                    // reply comes last calls onDataError.
                    if (cacheExhausted && loadComplete) {
                        fragment.onDataError();
                    }
                }
            });
        }
    }

    @Override
    protected void onPrepareLoad() {
        // Clears every flag the two requests use, including cacheExhausted and loadFailed.
        // Otherwise a result left over from an earlier load could end a new load early or show an
        // error.
        loadCount = 0;
        isLoading = false;
        isFirstLoad = true;
        cacheExhausted = false;
        loadComplete = false;
        pendingFlag = false;
        loadFailed = false;
    }

    /**
     * A lighter reset used on tab changes. cacheExhausted, pendingFlag and loadFailed keep their
     * values, so a role card already received still counts.
     */
    private void resetState() {
        loadCount = 0;
        isLoading = false;
        isFirstLoad = true;
        loadComplete = false;
    }

    @Override
    protected void onHeaderAttach() {
        RoleModel model = getCurRole();
        if (roles != null) {
            int size = roles.size();
            try {
                if (size > 0 && model != null) {
                    // roleCardJSon is parsed again here. Malformed JSON is caught below and leaves
                    // both flags unchanged.
                    JSONObject jObject = new JSONObject(model.roleCardJSon).optJSONObject("data");
                    if (jObject != null) {
                        int isHiddenMatch = jObject.optInt("isHideMatch");
                        int canHideMatch = jObject.optInt("canHideMatch");
                        // Hiding is allowed only when canHideMatch is 1, while any non-zero
                        // isHideMatch counts as hidden. A missing key reads as 0 for both.
                        model.canMatchHidden = canHideMatch == 1;
                        model.isMatchHidden = isHiddenMatch == 0 ? false : true;
                        roles.set(curIndex, model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTabChanged(final int tabType, final boolean isRefresh) {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Counters reset so the new tab counts its pages from zero.
                    resetState();
                    boolean shouldRequest = roles != null && roles.size() > 0;
                    if (shouldRequest) {
                        RoleModel roleModel = getCurRole();
                        if (roleModel != null) {
                            // Nothing is requested while roles is empty or there is no current
                            // role.
                            postLoadResult(roleModel.f_roleId, tabType, isRefresh);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemType() {
        return listType;
    }

    @Override
    public void onEmptyState() {
        // 7 marks the empty state. removeLoadingItem and showEmptyFooter check for it and then add
        // a single empty id.
        listType = 7;
    }

    @Override
    protected void showEmptyFooter() {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingFooter();
                    notifyCardView(true);
                    List<ListItem> list = new ArrayList<>();
                    List<String> battleIds = new ArrayList<>();
                    // One empty id gives the type-28 item a non-empty id list even though there is
                    // no battle.
                    battleIds.add("");
                    ListItem gameItem = new ListItem(28, listType, battleIds);
                    list.add(gameItem);
                    // The whole shared list is replaced, then onLoadStart signals the fragment.
                    items.clear();
                    items.addAll(list);
                    fragment.onLoadStart();
                }
            });
        }
    }

    @Override
    public void clearState() {
        // Checked in order: 10 when login is needed; otherwise 8 only when lastUpdateTime equals
        // expireTime and shouldRedirectLogin holds; 9 in all other cases. E.g. equal times of 5
        // with no redirect give 9.
        if (fragment.needsLogin()) {
            listType = 10;
        } else {
            HomePageState pageState = fragment.getPageInfo();
            if (pageState.lastUpdateTime == pageState.expireTime) {
                if (fragment.shouldRedirectLogin()) {
                    listType = 8;
                } else {
                    listType = 9;
                }
            } else {
                listType = 9;
            }
        }
    }

    @Override
    public void onResume() {
        // With no current role the page goes straight to the error state. Otherwise all flags are
        // reset first, so the reload starts from scratch.
        if (getCurRole() == null) {
            fragment.onDataError();
        } else {
            onPrepareLoad();
            loadInitialData();
            reloadAt(true);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The honor view is shown exactly when this page is not visible, and hidden when it is.
        if (honorListener != null) {
            if (visible) {
                honorListener.setVisibility(View.GONE);
            } else {
                honorListener.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void removeLoadingItem() {
        List<Object> list = new ArrayList<>();
        // With at least three items and a non-empty state, the first three items are kept and the
        // rest are dropped. Otherwise three new items are built: type 0 with listType (holding one
        // empty id when listType is 7), type 20, and type 21 linked to the fragment's entry
        // parameters. E.g. two items in the list give the new three.
        if (items.size() >= 3 && listType != 7) {
            for (int i = 0; i < 3; i++) {
                list.add(items.get(i));
            }
        } else {
            List<String> value = null;
            if (listType == 7) {
                value = new ArrayList<String>();
                value.add("");
            }
            list.add(new ListItem(0, listType, value));
            list.add(new ListItem(20));
            ListItem item = new ListItem(21);
            item.setListener(fragment.getEntryParam());
            list.add(item);
        }
        items.clear();
        items.addAll(list);
    }

    @Override
    protected ListItem createItemEntity(List<String> ids, Object extra) {
        // New battle items take the current listType, so changes from onEmptyState or clearState
        // apply only to items built after them.
        return new ListItem(0, listType, ids);
    }

    @Override
    public String getNoMoreText() {
        return GameInitializer.getInstance().getContext().getResources().getString(R.string.smoba_no_more_battle);
    }

    @Override
    public BattleListModel getSubPresenter() {
        if (listModel == null) {
            listModel = new BattleListModel();
        }
        return listModel;
    }

    @Override
    public void onStateChanged(boolean isSelf, boolean isHide, long roleId) {
        // Only the own page reacts. The first check sets the hidden flag when the current role is
        // roleId. The second, when isSelf, sets it again if the current role is among the stored
        // roles of roleType, without comparing roleId, so onLoadStart can run twice.
        if (isSelfPage) {
            RoleModel theCur = null;
            if (roles.size() > 0) {
                theCur = getCurRole();
            }
            if (theCur != null && theCur.f_roleId == roleId) {
                theCur.isMatchHidden = isHide;
                fragment.onLoadStart();
            }
            if (isSelf && theCur != null) {
                // This local roles hides the field of the same name.
                List<Role> roles = RoleManager.getInstance().getRolesByGameId(roleType);
                if (roles != null) {
                    for (Role role : roles) {
                        if (theCur.f_roleId == role.f_roleId) {
                            theCur.isMatchHidden = isHide;
                            fragment.onLoadStart();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void requestBattles(long roleId, int page, int filter) {
        // The fragment's entry type becomes the type flag.
        requestBattlesWithFlag(roleId, page, filter, fragment.getEntryType());
    }

    @Override
    protected void requestBattlesWithFlag(long roleId, int page, int filter, int type) {
        // hasMore is set back to true before sending; netCallback sets it to false once a page is
        // saved.
        hasMore = true;
        HomePageState pageState = fragment.getPageInfo();
        long queryStartTime = 0;
        // Only a role id of zero or less starts the query from the page's lastUpdateTime. A
        // positive id queries from 0.
        if (roleId <= 0) {
            queryStartTime = pageState.lastUpdateTime;
        }
        MatchListScene scene = new MatchListScene(roleType, roleId, queryStartTime, page, type, 4);
        // The role id rides along as extra so netCallback can drop replies for a role that is no
        // longer current.
        scene.setExtra(roleId);
        scene.setListener(netCallback);
        NetSceneQueue.getInstance().send(scene);
    }

    @Override
    public boolean isLoadable() {
        // True only if items holds a ListItem of type 26, the type that showInvisibleMessage adds.
        boolean hasLoad = false;
        for (int i = 0; i < items.size(); i++) {
            Object element = items.get(i);
            if (element != null && (element instanceof ListItem)) {
                ListItem item = (ListItem) element;
                if (item.type == 26) {
                    hasLoad = true;
                    break;
                }
            }
        }
        return hasLoad;
    }

    @Override
    public boolean hasHeader() {
        boolean hasHeader = false;
        for (int i = 0; i < items.size(); i++) {
            Object element = items.get(i);
            if (element == null || !(element instanceof ListItem)) {
                continue;
            }
            ListItem item = (ListItem) element;
            // Types 24 and 25 are the ones ensureGameCache and showError pass on. Any of the three
            // stops further page requests in onRefreshDone.
            if (item.type == 24 || item.type == 25 || item.type == 9) {
                hasHeader = true;
                break;
            }
        }
        return hasHeader;
    }

    @Override
    public void onRefreshDone() {
        boolean loaded = false;
        boolean hasHeader = false;
        if (roles != null && roles.size() > 0) {
            loaded = isLoadable();
            hasHeader = hasHeader();
            // With a type-26, 24, 25 or 9 item present, only the footer and card are refreshed.
            // Otherwise, if no load is running and hasMore is false, the next page is requested
            // with statusCode as page and the raised loadCount as filter.
            if (loaded || hasHeader) {
                showLoadingFooter();
                notifyCardView(true);
            } else if (!isLoading) {
                if (!hasMore) {
                    showNoMoreFooter();
                    // Setting hasMore back to true right away stops a second refresh from asking
                    // for the same page before the reply comes.
                    hasMore = true;
                    loadCount++;
                    Role role = getCurRole();
                    if (role != null) {
                        requestBattles(role.f_roleId, statusCode, loadCount);
                    }
                }
            }
        }
        // isLoading is true after a reply with hasMore false. The card is refreshed only if a
        // battle entry is already in items.
        if (isLoading) {
            boolean hasData = false;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof HomePagePlayGameInfo) {
                    hasData = true;
                    break;
                }
            }
            if (hasData) {
                refreshCardView();
            }
        }
    }

    @Override
    public void onRoleCardLoaded(final int type, final int errCode, final String errorMessage, final JSONObject jsonObject, final Object extra) {
        // 嵌入其他页面时，同时通知宿主页的presenter
        if (fragment != null && fragment.hasParent() && fragment.getParentHomePage() != null) {
            // The host presenter gets the same arguments first, on the calling thread, before this
            // presenter posts its own handling.
            HomePageRolePresenter hostPresenter = fragment.getParentHomePage().getDataProvider();
            if (hostPresenter != null) {
                hostPresenter.onRoleCardLoaded(type, errCode, errorMessage, jsonObject, extra);
            }
        }
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    RoleModel model = getCurRole();
                    // A positive role id that is not the current role marks a stale reply, which
                    // is dropped before any flag changes.
                    if (model != null && extra != null && extra instanceof Long) {
                        long roleId = (long) extra;
                        if (roleId != model.f_roleId && roleId > 0) {
                            return;
                        }
                    }
                    // Marks the role-card request as finished. onLoadFailed needs this and
                    // loadComplete before it shows the error page.
                    cacheExhausted = true;
                    fragment.onPageStop();
                    if (type == 0 && errCode == 0) {
                        // A success code without usable data counts as failure. It returns before
                        // onDataParsed is called.
                        if (model == null || jsonObject == null || jsonObject.optJSONObject("data") == null
                                || TextUtils.isEmpty(jsonObject.toString())) {
                            loadFailed = true;
                            onLoadFailed();
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (model.f_isMainRole) {
                            try {
                                data.put("isMainRole", true);
                                jsonObject.put("data", data);

                                model.roleCardJSon = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            model.roleCardJSon = jsonObject.toString();
                        }
                        RoleModel rm = RoleModel.parse(model, data);
                        roles.set(curIndex, rm);
                        // refreshRoles receives the whole list with the new model at curIndex.
                        refreshRoles(roles);
                    } else if (errCode == -30087) {
                        List<Role> temp = new ArrayList<>();
                        refreshRoles(temp);
                    } else {
                        loadFailed = true;
                        // Any other error shows the server message as a toast.
                        TGTToast.showToast(errorMessage, Toast.LENGTH_SHORT);
                    }
                    // onLoadFailed runs once either load has failed; it shows the error only when
                    // both loads have finished.
                    if (loadFailed) {
                        onLoadFailed();
                    } else {
                        showLoadingFooter();
                    }
                    // onDataParsed receives the reply even after a server error, but not after the
                    // returns above.
                    fragment.onDataParsed(jsonObject);
                }
            });
        }
    }

    @Override
    public void updateRoleList(final List<Role> roleList, final Object extra) {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Copying first keeps the data even if roleList is the same object as roles.
                    List list = new ArrayList<>();
                    list.addAll(roleList);
                    roles.clear();
                    roles.addAll(list);
                    // Both empty branches do the same thing: stop the page, switch to the empty
                    // state and show the empty footer. Only a non-empty list goes on to
                    // applyRoleCard.
                    if (!isSelfPage && roles.size() <= 0) {
                        fragment.onPageStop();
                        onEmptyState();
                        showEmptyFooter();
                    } else if (isSelfPage && roles.size() <= 0) {
                        fragment.onPageStop();
                        onEmptyState();
                        showEmptyFooter();
                    } else {
                        applyRoleCard(extra);
                    }
                }
            });
        }
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public void onItemClick(Object data, AdapterView<?> parent, View view, int position, long id) {
        if (data instanceof HomePagePlayGameInfo) {
            HomePagePlayGameInfo info = (HomePagePlayGameInfo) data;
            // Only battle entries with a non-empty battleId open anything. The stored role card is
            // parsed again, and if it is not valid JSON the click is ignored.
            if (!TextUtils.isEmpty(info.battleId)) {
                RoleModel currentRole = getCurRole();
                if (currentRole != null) {
                    String roleCardJson = currentRole.roleCardJSon;
                    JSONObject roleCard;
                    try {
                        roleCard = new JSONObject(roleCardJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Role-card battles open through RoleCardUtil, as own or guest. Other battles
                    // launch BattleDetailActivity with the role card's data object.
                    if (info.isRoleCardBattle) {
                        if (isSelfPage) {
                            RoleCardUtil.openSelfBattle(roleType, roleCard, info.battleId);
                        } else {
                            RoleCardUtil.openGuestBattle(roleCard, info.battleId);
                        }
                    } else {
                        BattleDetailActivity.launch(context, roleType, currentRole.f_roleId, info.battleSeq, info.battleServer, info.battleRelay, info.battleMode, isSelfPage, info.battleExtra, roleCard.optJSONObject("data"));
                    }
                }
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isCardVisible() {
        return true;
    }

    /**
     * Handles MatchListScene replies. Its body runs directly in the callback and is not posted to
     * the main handler.
     */
    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(final int type, final int errCode, String errMsg, final JSONObject jsonObject,
                             final Object extra) {
            RoleModel model = getCurRole();
            if (model != null && extra != null && extra instanceof Long) {
                long roleId = (long)extra;
                if (roleId != model.f_roleId && roleId > 0) {
                    return;
                }
            }
            // Marks the battle request as finished. It also clears watchInfo, which is set again
            // only if an entry on this page has a watch value.
            loadComplete = true;
            pageParams.watchInfo = null;

            if (type == 0 && errCode == 0) {
                if (model == null || jsonObject == null || jsonObject.optJSONObject("data") == null) {
                    loadFailed = true;
                    markExhausted();
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");
                int isHide = data.optInt("isHideMatch");
                int canHide = data.optInt("canHideMatch");
                JSONArray tips = data.optJSONArray("hideTips");
                // Tips are taken only when at least two are present: the first is for opening, the
                // second for closing.
                if (tips != null && tips.length() > 1) {
                    model.openTips = tips.optString(0);
                    model.closeTips = tips.optString(1);
                }
                model.canMatchHidden = canHide == 1;
                if (isHide == 0) {
                    model.isMatchHidden = false;
                } else {
                    model.isMatchHidden = true;
                }
                // Streak counts and filter options are read only for the first page, when
                // loadCount is 1.
                if (loadCount == 1) {
                    model.straightWin = data.optInt("straightWin");
                    model.straightLose = data.optInt("straightLose");
                    JSONArray optionArray = data.optJSONArray("options");
                    if (optionArray != null) {
                        model.mBattleTypeOptionsList = new ArrayList<BattleOption>();
                        for (int i = 0; i < optionArray.length(); i++) {
                            JSONObject optionObj = optionArray.optJSONObject(i);
                            if (optionObj != null) {
                                BattleOption option = new BattleOption();
                                option.key = optionObj.optInt("key");
                                option.value = optionObj.optString("value");
                                model.mBattleTypeOptionsList.add(option);
                            }
                        }
                    }
                }
                // The set is skipped when curIndex falls outside roles, where it would throw.
                if (roles.size() > curIndex) {
                    roles.set(curIndex, model);
                }

                boolean hasInvisible = false;
                int invisible = -1;
                if (data.has("invisible")) {
                    invisible = data.optInt("invisible");
                    // An invisible value of 1 or 2 shows a message item instead of the list. Any
                    // other value, or a missing key, goes on to the battle list.
                    if (invisible == 1 || invisible == 2) {
                        hasInvisible = true;
                    }
                }
                if (hasInvisible) {
                    String desc = data.optString("invisDes");
                    showInvisibleMessage(invisible, desc);
                } else {
                    JSONArray list = data.optJSONArray("list");
                    saveGameStartTime(list);
                    boolean moreData = data.optBoolean("hasMore");
                    // lastTime is stored in statusCode and sent as page with the next request from
                    // onRefreshDone.
                    statusCode = data.optInt("lastTime");
                    long theRoleId = model.f_roleId;
                    // A reply with no list adds the type-24 footer and returns before the final
                    // failure check.
                    if (list == null) {
                        ensureGameCache();
                        return;
                    }

                    // 保存数据到本地
                    int result = gameInfoCache.saveBattles(loadCount, list, theRoleId, roleType);
                    // hasMore turns false after each saved page, which lets onRefreshDone ask for
                    // the next one.
                    hasMore = false;
                    // A result of 0 lowers loadCount by one, but never below 0, and adds the
                    // type-24 footer when it reaches 0. Any other result reloads the role. E.g.
                    // loadCount 1 with result 0 becomes 0 and adds the footer.
                    if (result == 0) {
                        loadCount = loadCount > 0 ? loadCount - 1 : 0;
                        if (loadCount == 0) {
                            ensureGameCache();
                        }
                    } else {
                        reloadRole(theRoleId);
                    }
                    // isLoading is true exactly when the server reports no more data.
                    isLoading = moreData ? false : true;
                    // The first entry with a non-empty watch value is used.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject entry = list.optJSONObject(i);
                        if (entry != null) {
                            String ret = entry.optString("watch");
                            if (!TextUtils.isEmpty(ret)) {
                                pageParams.watchInfo = ret;
                                break;
                            }
                        }
                    }
                }
            } else if (errCode == -30087) {
                List<Role> temp = new ArrayList<>();
                refreshRoles(temp);
            } else {
                loadFailed = true;
                // A failed page lowers loadCount, and the error footer shows only when it reaches
                // 0. E.g. loadCount 1 drops to 0 and shows errMsg, while loadCount 3 drops to 2
                // with no footer.
                loadCount = loadCount > 0 ? loadCount - 1 : 0;
                if (loadCount == 0) {
                    showError(errMsg);
                }
            }
            // Reached by every reply except stale ones and the early returns above.
            if (loadFailed) {
                onLoadFailed();
            } else {
                showLoadingFooter();
            }
        }
    };

    /**
     * Posted to the main handler: removeLoadingItem trims items first, then a type-26 item holding
     * the invisible value and its description is added, which isLoadable then reports.
     */
    private void showInvisibleMessage(final int type, final String msg) {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingFooter();
                    notifyCardView(true);
                    removeLoadingItem();
                    ListItem item = new ListItem(26);
                    item.setSelectedIndex(type);
                    item.setTitle(msg);
                    items.add(item);
                    fragment.onLoadStart();
                }
            });
        }
    }

    private void ensureGameCache() {
        // Adds the type-24 footer used when no more battles come.
        addFooterItem(24);
    }

    private void markExhausted() {
        // Shows the type-25 error footer with an empty message.
        showError("");
    }

    private void showError(String err) {
        showErrorFooter(25, err);
    }

    /**
     * 保存每次下拉加载最近一场战绩的游戏开始时间
     * @param battleList
     */
    private void saveGameStartTime(final JSONArray battleList) {
        try {
            // Only the first battle on the first page counts.
            if (loadCount == 1 && battleList != null && battleList.length() > 0) {
                JSONObject battleObj = battleList.getJSONObject(0);
                if (battleObj != null) {
                    long curGameStartTime = GameTimeUtil.parseTime(battleObj.optString("gametime"));
                    //如果设置缓存战绩开始时间，则后面不覆盖现有时间
                    if(GameTimeUtil.getCachedStartTime() == 0) {
                        GameTimeUtil.setCachedStartTime(curGameStartTime);
                    }
                    // The event is posted for every first page, even when the cached start time is
                    // kept.
                    EventManager.getInstance().post(EventId.GAME_START_TIME, curGameStartTime);
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure is logged and ignored.
            TLog.e(TAG, "", e);
        }
    }
}
