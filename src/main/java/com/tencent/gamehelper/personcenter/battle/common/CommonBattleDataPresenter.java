/*
 * Drives a home page whose single list row is the common battle tab. refresh resets the list to
 * one item of type 37 and starts loading, loading roles first when the page type is MYSELF. A role
 * card response is applied on the main handler: it is attached to the current role, written back
 * into the role list, and the child CommonBattleTabFragment is told to reload. A data refresh
 * triggers the same reload. Most paging and click hooks of the base presenter are left empty here.
 */
package com.tencent.gamehelper.personcenter.battle.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用数据模式
 */
public class CommonBattleDataPresenter extends HomePageRolePresenter {

    /**
     * Set once a role card has been applied in onRoleCardLoaded and never reset in this class. The
     * tab fragment reads it through getCurIndex to decide whether an empty first render shows the
     * no-matches prompt.
     */
    private boolean roleLoaded = false;

    public CommonBattleDataPresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public void refresh() {
        fragment.onFooterShow();
        fragment.onPageStop();
        // The list always ends up with exactly one item, so the tab factory builds a single row.
        items.clear();
        items.add(new ListItem(37));
        fragment.onLoadStart();
        if (fragment.getPageInfo().pageType == HomePageBaseFragment.HomePageType.MYSELF) {
            loadRoles();
        }
        loadInitialData();
    }

    @Override
    public int getItemType() {
        return -1;
    }

    @Override
    public void onEmptyState() {

    }

    @Override
    public void clearState() {

    }

    @Override
    protected void requestBattles(long roleId, int index, int subIndex) {

    }

    @Override
    protected void requestBattlesWithFlag(long roleId, int oldIndex, int newIndex, int index) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected ListItem createItemEntity(List<String> bindStates, Object extra) {
        return null;
    }

    @Override
    protected void removeLoadingItem() {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onItemClick(Object tag, AdapterView<?> parent, View view, int index, long id) {

    }

    @Override
    public void onRoleCardLoaded(final int errCode, int errSubCode, String errMsg, final
            JSONObject data, final Object extra) {
        // A nonzero error code or sub code, or a missing main handler, drops the response without
        // touching any state.
        if (getMainHandler() == null || errCode != 0 || errSubCode != 0) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                RoleModel roleModel = getCurRole();
                if (roleModel == null || data == null || data.optJSONObject("data") == null ||
                        TextUtils.isEmpty(data.toString())) {
                    return;
                }
                // extra carries a role id. A positive id that differs from the current role's id
                // makes the card be ignored. Zero, negative or non-Long extras are accepted.
                if (extra != null && extra instanceof Long) {
                    long roleId = (long) extra;
                    if (roleId != roleModel.f_roleId && roleId > 0) {
                        return;
                    }
                }

                JSONObject jsonObject = data.optJSONObject("data");
                // For the main role, the inner data object gets isMainRole set before the whole
                // response is serialized into roleCardJSon, so the stored card carries the flag.
                if (roleModel.f_isMainRole) {
                    try {
                        jsonObject.put("isMainRole", true);
                        data.put("data", jsonObject);
                        roleModel.roleCardJSon = data.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    roleModel.roleCardJSon = data.toString();
                }
                // The parsed role replaces the entry at curIndex, with its roleId taken from the
                // card rather than from the old model.
                RoleModel role = RoleModel.parse(roleModel, jsonObject);
                role.f_roleId = JsonUtils.getLong(jsonObject, "roleId");
                roles.set(curIndex, role);
                fragment.onDataParsed(data);
                roleLoaded = true;
                CommonBattleTabFragment gameFragment = ensureGameCache();
                if (gameFragment != null) {
                    gameFragment.reloadData();
                }
            }
        });
    }

    /**
     * Reports the roleLoaded flag: false until onRoleCardLoaded has applied a card.
     */
    public boolean getCurIndex() {
        return roleLoaded;
    }

    @Override
    public void loadInitialData() {
        super.loadInitialData();
    }

    @Override
    public boolean isCardVisible() {
        return true;
    }

    @Override
    public void onDataRefresh(Object errMsg) {
        super.onDataRefresh(errMsg);
        CommonBattleTabFragment gameFragment = ensureGameCache();
        if (gameFragment != null) {
            gameFragment.reloadData();
        }
    }

    /**
     * Returns the parent fragment's child only when it is a CommonBattleTabFragment, and null
     * otherwise, so callers skip the reload.
     */
    private CommonBattleTabFragment ensureGameCache() {
        CommonBattleTabFragment gameFragment = null;
        if (fragment != null) {
            HomePageBaseFragment gameTab = fragment.getChildFragment();
            if (gameTab instanceof CommonBattleTabFragment) {
                gameFragment = (CommonBattleTabFragment) gameTab;
            }
        }
        return gameFragment;
    }

    @Override
    public void updateRoles(SparseArray<List<Role>> roles) {
        // Role updates reach the base presenter unless the page index is 10034 and scrollOffset is
        // not 3. With no page info they always pass. For example, index 10034 with offset 3
        // passes, while offset 1 is dropped.
        if (getPageInfo() == null || getPageInfo().pageIndex != 10034
                || getPageInfo().scrollOffset == 3) {
            super.updateRoles(roles);
        }
    }
}
