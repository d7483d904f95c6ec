/*
 * Shows a home page's battle list: it loads the current role, requests match lists through a
 * network scene, and rebuilds the shared item list that the inherited adapter state draws.
 * battleMode sets the type of the first list item; clearState and onEmptyState change it, and
 * removeLoadingItem either keeps four leading items or puts in four placeholders. Replies arrive
 * through netCallback and onRoleCardLoaded. Both post to the main handler and drop replies whose
 * extra role id no longer matches the current role. The load bookkeeping (loadCount, isLoading,
 * hasMore, cacheExhausted, loadComplete, needReload) is shared with the superclass, and
 * onPrepareLoad resets it before each reload.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NzMatchListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;
import com.tencent.gamehelper.utils.RoleCardUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleListPresenter extends HomePageRolePresenter {

    /**
     * Item type given to the first ListItem and returned by getItemType. It starts at 8,
     * onEmptyState sets it to 7, and clearState sets it to 8, 9 or 10.
     */
    private int battleMode = 8;
    /**
     * Top of the first row, captured once in onScroll while the list has top padding. A value of 0
     * means it has not been captured yet.
     */
    private int headerOffset;

    public BattleListPresenter(Context context, HomePageBaseFragment homePageFragment) {
        super(context, homePageFragment);
        // The loading footer starts hidden. The page-load methods show the empty footer instead,
        // and onRefreshDone shows the loading footer only when it requests another page.
        hideLoadingFooter();
    }

    @Override
    public void onSelfPageLoad() {
        // The own page starts from an empty item list and a fresh page state. onOtherPageLoad
        // skips both steps and keeps the current items.
        clearPageItems();
        initSelfPageState();
        fragment.onPageStart();
        loadRoles();
        loadCurrentIndex();
        showEmptyFooter();
    }

    @Override
    public void onOtherPageLoad() {
        fragment.onPageStart();
        loadRoles();
        loadCurrentIndex();
        showEmptyFooter();
    }

    @Override
    public void onLoadFailed() {
        // Reports a data error only after both the role card reply (cacheExhausted) and a match
        // list reply (loadComplete) have arrived. Either reply alone is ignored here.
        if (cacheExhausted && loadComplete) {
            fragment.onDataError();
        }
    }

    @Override
    protected ListItem createItemEntity(List<String> value, Object role) {
        // Every battle entry is item kind 1 tagged with the current battleMode, so entries created
        // before a mode change keep the old mode. The role argument does not affect the item.
        return new ListItem(1, battleMode, value);
    }

    @Override
    protected void removeLoadingItem() {
        List<Object> list = new ArrayList<>();
        // With at least four items and a mode other than 7, only the first four are kept; for
        // example, nine items in mode 8 become four. Otherwise the list is replaced by four
        // placeholder items. In mode 7 the first of them carries a one-entry list holding an empty
        // string; in other modes its value is null.
        if (items.size() >= 4 && battleMode != 7) {
            for (int i = 0; i < 4; i++) {
                list.add(items.get(i));
            }
        } else {
            List<String> temp = null;
            if (battleMode == 7) {
                temp = new ArrayList<>();
                temp.add("");
            }
            list.add(new ListItem(1, battleMode, temp));
            list.add(new ListItem(30));
            list.add(new ListItem(4));
            list.add(new ListItem(15));
        }
        items.clear();
        items.addAll(list);
    }

    /** A tab switch lists the role's battles of that tab from the first page. */
    private void requestBattlesForTab(long roleId, int statusCode, boolean filterOutMatchHidden) {
        // A tab switch restarts paging at page 1, and the boolean is sent as the flag 1 or 0.
        loadCount = 1;
        requestBattlesWithFlag(roleId, statusCode, loadCount, filterOutMatchHidden ? 1 : 0);
    }

    @Override
    public void onTabChanged(final int statusCode, final boolean filterOutMatchHidden) {
        // The request is posted so that roles and the current role are read on the main handler's
        // thread. Nothing is sent when the handler is null, the role list is empty or there is no
        // current role.
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (roles != null && roles.size() > 0) {
                        RoleModel role = getCurRole();
                        if (role != null) {
                            requestBattlesForTab(role.f_roleId, statusCode, filterOutMatchHidden);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemType() {
        return battleMode;
    }

    @Override
    public void onEmptyState() {
        battleMode = 7;
    }

    @Override
    public void clearState() {
        // Chooses the mode in this order: 10 when login is needed; 9 when the page info's
        // lastUpdateTime differs from expireTime; otherwise 8 if shouldRedirectLogin is true, else
        // 9.
        if (fragment.needsLogin()) {
            battleMode = 10;
            return;
        }
        HomePageState info = fragment.getPageInfo();
        if (info.lastUpdateTime != info.expireTime) {
            battleMode = 9;
            return;
        }
        if (fragment.shouldRedirectLogin()) {
            battleMode = 8;
        } else {
            battleMode = 9;
        }
    }

    @Override
    public void updateRoleList(final List<Role> roles, final Object object) {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The new roles are copied out before the shared list is cleared. If the
                    // caller passed this same list object, clearing it first would also empty the
                    // source.
                    List<Role> recordRoles = new ArrayList<>();
                    recordRoles.addAll(roles);
                    BattleListPresenter.this.roles.clear();
                    BattleListPresenter.this.roles.addAll(recordRoles);
                    // Whether the page is the user's own or not, an empty role list stops the
                    // page, switches to mode 7 and shows the empty-role item. A non-empty list
                    // goes on to apply the role card carried in object.
                    if (!isSelfPage && BattleListPresenter.this.roles.size() <= 0) {
                        fragment.onPageStop();
                        onEmptyState();
                        showEmptyRoleState();
                    } else if (isSelfPage && BattleListPresenter.this.roles.size() <= 0) {
                        fragment.onPageStop();
                        onEmptyState();
                        showEmptyRoleState();
                    } else {
                        applyRoleCard(object);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Without a current role the fragment gets a data error. Otherwise the load counters are
        // reset before the roles reload, so replies start from a clean state.
        RoleModel role = getCurRole();
        if (role == null) {
            fragment.onDataError();
        } else {
            onPrepareLoad();
            loadRoles();
            showEmptyFooter();
        }
    }

    @Override
    protected void onPrepareLoad() {
        // loadCount goes back to 0, so the first increment in onRefreshDone requests page 1.
        loadCount = 0;
        isLoading = false;
        needReload = true;
        cacheExhausted = false;
        loadComplete = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Ignores layout passes with no visible or no total rows, when there is no child to
        // measure.
        if (visibleItemCount <= 0 || totalItemCount <= 0) {
            return;
        }
        ListView listView = (ListView) view;
        // Captured only while row 0 is on top and the list has top padding. Because 0 means not
        // captured, a real offset of 0 is read again on each such scroll.
        if (firstVisibleItem == 0 && listView.getChildAt(0) != null && headerOffset == 0 && listView.getPaddingTop() > 0) {
            headerOffset = listView.getChildAt(0).getTop();
        }
        View childView = listView.getChildAt(0);
        if (childView != null) {
            int top = childView.getTop();
            // Once the honor row is at position 1 and its top has reached the header offset plus a
            // 10 px tolerance, the header hides and the honor bar shows. For example, with
            // headerOffset 24 this fires at a top of 34 or less.
            if (firstVisibleItem == 1 && top <= headerOffset + 10 && childView instanceof BaseHonorView) {
                if (stateListener != null) {
                    stateListener.onHeaderScrolled(View.GONE);
                }
                if (honorListener != null) {
                    RoleModel role = getCurRole();
                    if (role != null) {
                        honorListener.updateHonor(role, View.VISIBLE);
                    }
                }
            } else if (firstVisibleItem >= 3 && childView instanceof BaseBattleView) {
                if (honorListener != null) {
                    RoleModel role = getCurRole();
                    if (role != null) {
                        honorListener.updateHonor(role, View.VISIBLE);
                    }
                }
                if (stateListener != null) {
                    stateListener.onHeaderScrolled(View.GONE);
                }
            } else if (firstVisibleItem == 2 && childView instanceof BaseBattleTitleView) {
                if (honorListener != null) {
                    RoleModel role = getCurRole();
                    if (role != null) {
                        honorListener.updateHonor(role, View.VISIBLE);
                    }
                }
            }
            // At position 0 the honor bar follows the first row: it is visible once that row has
            // scrolled above the list top (negative top) and gone otherwise.
            if (firstVisibleItem == 0) {
                View view0 = view.getChildAt(firstVisibleItem);
                if (view0 != null) {
                    int top0 = view0.getTop();
                    if (honorListener != null) {
                        RoleModel role = getCurRole();
                        if (role != null) {
                            if (top0 < 0) {
                                honorListener.updateHonor(role, View.VISIBLE);
                            } else {
                                honorListener.updateHonor(role, View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean hasHeader() {
        // True when any ListItem has type 9, 10 or 11. Nulls and non-ListItem entries are skipped.
        // Types 10 and 11 are the footers that netCallback adds.
        boolean headerInList = false;
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (null == object || !(object instanceof ListItem)) {
                continue;
            }
            ListItem listItem = (ListItem) object;
            if (listItem.type == 10 || listItem.type == 11 || listItem.type == 9) {
                headerInList = true;
                break;
            }
        }
        return headerInList;
    }

    @Override
    public void onRefreshDone() {
        if (roles != null && roles.size() > 0) {
            final RoleModel role = getCurRole();
            // No new page is requested when a header or footer item exists, the last reply said
            // there is no more (isLoading), a request is still in flight (hasMore), or there is no
            // role. Otherwise loadCount goes up, for example from 0 to 1, and statusCode, the
            // lasteventtime from the last reply, is sent as the cursor.
            if (hasHeader() || isLoading || hasMore || role == null) {
                finishLoadingMore();
                onVisibilityChanged(true);
            } else {
                showLoadingFooter();
                hasMore = true;
                loadCount++;
                requestBattles(role.f_roleId, statusCode, loadCount);
            }
        }

        // isLoading is true after a reply reported no more pages. The toast appears only once per
        // load cycle, because needReload is cleared, and only if at least one battle record is
        // listed.
        if (isLoading && needReload) {
            boolean hasRecord = false;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof HomePagePlayGameInfo) {
                    hasRecord = true;
                    break;
                }
            }
            if (hasRecord) {
                needReload = false;
                onVisibilityChanged(true);
                TGTToast.showToast("没有更多战绩了", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRoleCardLoaded(final int retCode, final int errCode, final String errMsg, final JSONObject data, final Object extra) {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    RoleModel role = getCurRole();
                    // A reply is stale when its extra is a positive role id other than the current
                    // role's; such replies are dropped. Ids of 0 or below always pass.
                    if (role != null && extra != null && extra instanceof Long) {
                        long roleId = (long) extra;
                        if (roleId != role.f_roleId && roleId > 0) {
                            return;
                        }
                    }
                    // Set before any result check, so onLoadFailed can report once loadComplete is
                    // also set.
                    cacheExhausted = true;
                    fragment.onPageStop();
                    if (retCode == 0 && errCode == 0) {
                        if (role == null || data == null || data.optJSONObject("data") == null) {
                            onLoadFailed();
                            return;
                        }
                        JSONObject roleObj = data.optJSONObject("data");
                        String roleJSon = data.toString();
                        if (!TextUtils.isEmpty(roleJSon)) {
                            // For the main role, isMainRole is written into the inner object
                            // before the reply is stored. roleObj is the same object held under
                            // data's "data" key, so the put changes both. If a put throws,
                            // roleCardJSon keeps its old value but parsing still runs.
                            if (role.f_isMainRole) {
                                try {
                                    roleObj.put("isMainRole", true);
                                    data.put("data", roleObj);
                                    role.roleCardJSon = data.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                role.roleCardJSon = roleJSon;
                            }
                            // The parsed role replaces the entry at curIndex, then the whole list
                            // is refreshed.
                            RoleModel newRole = RoleModel.parse(role, roleObj);
                            roles.set(curIndex, newRole);
                            refreshRoles(roles);
                        }
                    } else if (errCode == -30087) {
                        List<Role> roles = new ArrayList<Role>();
                        refreshRoles(roles);
                    } else {
                        TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                    }
                    // This runs only on failure paths, so the error only appears once loadComplete
                    // is also set.
                    if (retCode != 0 || errCode != 0) {
                        onLoadFailed();
                    }
                    // Runs on every non-stale path except the early return for missing data.
                    fragment.onDataParsed(data);
                }
            });
        }
    }

    @Override
    protected void requestBattles(final long roleId, final int statusCode, final int loadCount) {
        requestBattlesWithFlag(roleId, statusCode, loadCount, 0);
    }

    @Override
    protected void requestBattlesWithFlag(final long roleId, final int statusCode, final int loadCount, final int filterMatchHidden) {
        // hasMore true marks a request as in flight. netCallback clears it after saving a list,
        // and onRefreshDone holds off while it is set.
        hasMore = true;
        HomePageState info = fragment.getPageInfo();
        long userId = 0;
        // Without a positive role id, the query goes by the user id taken from lastUpdateTime;
        // otherwise the user id stays 0.
        if (roleId <= 0) {
            userId = info.lastUpdateTime;
        }
        NzMatchListScene scene = new NzMatchListScene(roleId, statusCode, userId);
        // The role id rides along as extra so that netCallback can drop replies for a role that is
        // no longer current.
        scene.setExtra(roleId);
        scene.setListener(netCallback);
        SceneCenter.getInstance().send(scene);
    }

    @Override
    protected void showEmptyRoleState() {
        if (getMainHandler() != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    finishLoadingMore();
                    onVisibilityChanged(true);
                    // remove records
                    List<Object> list = new ArrayList<>();
                    List<String> temp = new ArrayList<>();
                    temp.add("");
                    // The empty-role state replaces every item with a single type-31 item carrying
                    // one empty string, then restarts the fragment's loading display.
                    list.add(new ListItem(31, battleMode, temp));
                    items.clear();
                    items.addAll(list);
                    fragment.onLoadStart();
                }
            });
        }
    }

    @Override
    public void onItemClick(Object item, AdapterView<?> parent, View view, int position, long id) {
        if (item instanceof HomePagePlayGameInfo) {
            HomePagePlayGameInfo entity = (HomePagePlayGameInfo) item;
            // Only records with a non-empty value react. The current role's stored card JSON is
            // parsed and styled with roleType on the own page, or the default style otherwise. A
            // parse failure is printed and nothing else happens.
            if (!TextUtils.isEmpty(entity.value)) {
                RoleModel role = getCurRole();
                if (role != null) {
                    String roleCardJSon = role.roleCardJSon;
                    try {
                        JSONObject roleCard = new JSONObject(roleCardJSon);
                        if (isSelfPage) {
                            RoleCardUtil.applyRoleStyle(roleType, roleCard, entity.value);
                        } else {
                            RoleCardUtil.applyRoleStyleDefault(roleCard, entity.value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles match list replies sent by requestBattlesWithFlag, on the main handler's thread.
     */
    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(final int retCode, final int errCode, final String errMsg, final JSONObject data, final Object extra) {
            if (getMainHandler() != null) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the stale check, so even a dropped reply counts toward
                        // onLoadFailed's condition.
                        loadComplete = true;
                        finishLoadingMore();
                        RoleModel role = getCurRole();
                        if (role != null && extra != null && extra instanceof Long) {
                            long roleId = (long) extra;
                            if (roleId != role.f_roleId && roleId > 0) {
                                return;
                            }
                        }
                        if (retCode == 0 && errCode == 0) {
                            if (null != data && null != data.optJSONObject("data")) {
                                JSONObject object = data.optJSONObject("data");
                                JSONArray infoList = object.optJSONArray("list");
                                boolean bHasmore = object.optBoolean("hasmore");
                                // The reply's lasteventtime becomes the cursor that onRefreshDone
                                // sends for the next page.
                                statusCode = object.optInt("lasteventtime");
                                if (role == null) {
                                    addFooterItem(11);
                                } else {
                                    long roleId = role.f_roleId;
                                    if (null == infoList) {
                                        addFooterItem(10);
                                    } else {
                                        // A merge result of 0 undoes the page increment, and a
                                        // footer of type 10 is added only when that brings
                                        // loadCount back to 0; for example, 1 becomes 0 and the
                                        // footer appears. Any other result reloads the role.
                                        // isLoading becomes true when the reply says there are no
                                        // more pages.
                                        int mergeType = gameInfoCache.saveBattles(loadCount, infoList, roleId, roleType);
                                        hasMore = false;
                                        if (mergeType == 0) {
                                            loadCount = loadCount > 0 ? loadCount - 1 : 0;
                                            if (loadCount == 0) {
                                                addFooterItem(10);
                                            }
                                        } else {
                                            reloadRole(roleId);
                                        }
                                        isLoading = bHasmore ? false : true;
                                    }
                                }
                            } else {
                                //做数据兼容, 若返回data为null 则显示加载失败的item，以做处理
                                addFooterItem(11);
                            }
                        } else if (errCode == -30087) {
                            List<Role> roles = new ArrayList<Role>();
                            refreshRoles(roles);
                        } else {
                            // 失败
                            loadCount = loadCount > 0 ? loadCount - 1 : 0;
                            // A failed page undoes its increment, and the error footer shows only
                            // when the count falls back to 0; for example, loadCount 3 becomes 2
                            // and no footer is added.
                            if (loadCount == 0) {
                                // 显示错误
                                addFooterItem(11);
                            }
                        }
                    }
                });
            }
        }
    };
}
