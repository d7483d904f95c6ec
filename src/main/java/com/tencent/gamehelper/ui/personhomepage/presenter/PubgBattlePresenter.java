/*
 * Runs a role home page whose list holds one placeholder item, updates the current role from
 * role-card replies, and has a child battle fragment reload. refresh() empties the shared items
 * list, adds one item of type 37, signals the fragment, loads roles only on the user's own page,
 * then loads initial data. onRoleCardLoaded() moves to the main handler and drops replies for a
 * different positive role id. It then stores the reply JSON on the current RoleModel, swaps in a
 * parsed model at curIndex and passes the JSON to the fragment. onDataRefresh() passes a refresh
 * on to a PUBGBattleMainFragment child when one is shown.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.view.pubgview.PUBGBattleMainFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PubgBattlePresenter extends HomePageRolePresenter {

    public PubgBattlePresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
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
    protected void requestBattles(long roleId, int page, int filter) {

    }

    @Override
    protected void requestBattlesWithFlag(long roleId, int page, int filter, int type) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected ListItem createItemEntity(List<String> ids, Object extra) {
        return null;
    }

    @Override
    public void onDataRefresh(Object extra) {
        // The base refresh runs first. Then the child fragment reloads from its first page, so the
        // battles shown follow the refreshed data.
        super.onDataRefresh(extra);
        if (fragment != null) {
            // This local fragment hides the field of the same name. The field's child is the one
            // that is checked and reloaded, not the field itself.
            HomePageBaseFragment fragment = this.fragment.getChildFragment();
            if (fragment instanceof PUBGBattleMainFragment) {
                ((PUBGBattleMainFragment) fragment).reloadFirstPage();
            }
        }
    }

    @Override
    protected void removeLoadingItem() {

    }

    @Override
    public void onRoleCardLoaded(final int type, final int errCode, String errorMessage, final JSONObject jsonObject, final Object extra) {
        if (getMainHandler() != null) {
            // The work is posted to the main handler because it changes roles and calls the
            // fragment. If there is no handler, the reply is dropped.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (type == 0 && errCode == 0) {
                        final RoleModel model = getCurRole();
                        // Each check must pass or the reply is ignored without notice: both codes
                        // must be 0, a current role must exist, and the reply must hold a data
                        // object.
                        if (model != null && jsonObject != null && jsonObject.optJSONObject("data") != null && !TextUtils.isEmpty(jsonObject.toString())) {
                            // extra holds the role id the request was made for. A positive id that
                            // differs from the current role marks the reply as stale; e.g. extra
                            // 1001 with f_roleId 2002 returns here. An id of zero or less skips
                            // this check.
                            if (extra != null && extra instanceof Long) {
                                long roleId = (long) extra;
                                if (roleId != model.f_roleId && roleId > 0) {
                                    return;
                                }
                            }
                            final JSONObject data = jsonObject.optJSONObject("data");
                            if (model.f_isMainRole) {
                                try {
                                    // The main role's data is tagged with isMainRole before it is
                                    // serialised, so roleCardJSon carries the flag. If put throws,
                                    // roleCardJSon keeps its old value, but parsing below still
                                    // runs.
                                    data.put("isMainRole", true);
                                    jsonObject.put("data", data);

                                    model.roleCardJSon = jsonObject.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                model.roleCardJSon = jsonObject.toString();
                            }
                            // parse takes the old model and the data object. Its result replaces
                            // the entry at curIndex in roles.
                            RoleModel rm = RoleModel.parse(model, data);
                            roles.set(curIndex, rm);
                            fragment.onDataParsed(jsonObject);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void refresh() {
        // The list is rebuilt on each refresh: it is emptied, given one item of type 37, and only
        // then does onLoadStart signal the fragment.
        items.clear();
        fragment.onFooterShow();
        fragment.onPageStop();
        ListItem item = new ListItem(37);
        items.add(item);
        fragment.onLoadStart();
        // Roles are reloaded only on the user's own page. Initial data is requested on every page.
        if (fragment.getPageInfo().pageType == HomePageBaseFragment.HomePageType.MYSELF) {
            loadRoles();
        }
        loadInitialData();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onItemClick(Object data, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean isCardVisible() {
        return true;
    }
}
