/*
 * Runs a role home page that shows only a role card: its list holds one placeholder item, and
 * role-card replies update the current role. refresh() empties the shared items list, adds one
 * item of type 34, signals the fragment and loads roles only on the user's own page; no battle
 * data is requested. onRoleCardLoaded() moves to the main handler, drops replies meant for another
 * positive role id, stores the reply JSON on the current RoleModel, puts a parsed model at
 * curIndex and hands the JSON to the fragment.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleCardPresenter extends HomePageRolePresenter {

    public RoleCardPresenter(Context context, HomePageBaseFragment fragment) {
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
    protected void removeLoadingItem() {

    }

    @Override
    public void onRoleCardLoaded(final int type, final int errCode, String errorMessage, final JSONObject jsonObject, final Object extra) {
        if (getMainHandler() != null) {
            // The reply changes roles and calls the fragment, so it is handled on the main
            // handler. Without a handler nothing happens.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (type == 0 && errCode == 0) {
                        final RoleModel model = getCurRole();
                        // The reply is ignored without notice unless both codes are 0, a current
                        // role exists and a data object is present.
                        if (model != null && jsonObject != null && jsonObject.optJSONObject("data") != null && !TextUtils.isEmpty(jsonObject.toString())) {
                            // extra is the role id the request was made for. If it is positive and
                            // no longer the current role, the reply is stale and dropped; e.g.
                            // extra 7 with f_roleId 9 returns. An id of zero or less is not
                            // checked.
                            if (extra != null && extra instanceof Long) {
                                long roleId = (long) extra;
                                if (roleId != model.f_roleId && roleId > 0) {
                                    return;
                                }
                            }
                            final JSONObject data = jsonObject.optJSONObject("data");
                            // For the main role, isMainRole is written into data before
                            // roleCardJSon is stored. If put throws, roleCardJSon is not updated,
                            // but the model is still parsed.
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
                            // The parsed model replaces the entry at curIndex, and the fragment
                            // receives the full reply.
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
        // Each refresh empties items and adds a single type-34 item before onLoadStart.
        items.clear();
        fragment.onFooterShow();
        fragment.onPageStop();
        ListItem item = new ListItem(34);
        items.add(item);
        fragment.onLoadStart();
        // Only the own page reloads roles here. No initial data load follows, unlike the sibling
        // presenters.
        if (fragment.getPageInfo().pageType == HomePageBaseFragment.HomePageType.MYSELF) {
            loadRoles();
        }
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
