/*
 * Drives the battle-record home page: refresh resets the list to a single placeholder item, loads
 * roles when the page is the viewer's own, and starts the inherited initial load. Role-card
 * responses arrive through onRoleCardLoaded and are checked against the current role on the main
 * thread. Each accepted card is stored on the role model and swapped into roles at curIndex. Then
 * both the host fragment and its PGBattleMainFragment child are told to redraw; onDataRefresh ends
 * the same way, so the child view is updated after either path. Battle-list requests, item
 * creation and click handling are overridden with no body here.
 */
package com.tencent.gamehelper.ui.personhomepage.pg;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绝地求生战绩页数据代理类
 */
public class PgBattleHomeDelegate extends HomePageRolePresenter {

    @Override
    public void refresh() {
        fragment.onFooterShow();
        fragment.onPageStop();
        // Items from an earlier load are discarded and replaced by a single ListItem(36) before
        // onLoadStart, so every refresh begins from a one-item list.
        items.clear();
        items.add(new ListItem(36));
        fragment.onLoadStart();
        // Roles are reloaded only on a MYSELF page; other page types go straight to
        // loadInitialData.
        if (fragment.getPageInfo().pageType == HomePageBaseFragment.HomePageType.MYSELF) {
            loadRoles();
        }
        loadInitialData();
    }

    @Override
    protected void requestBattles(long userId, int newIndex, int oldIndex) {

    }

    @Override
    protected void requestBattlesWithFlag(long userId, int status, int type, int begin) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void removeLoadingItem() {

    }

    @Override
    public void onRoleCardLoaded(final int seq, final int cmdId, String errMsg, final JSONObject data, final Object extra) {
        if (getMainHandler() == null) {
            return;
        }
        // Only a response with seq 0 and cmdId 0 is handled; any other pair returns without
        // touching the role list.
        if(seq == 0 && cmdId == 0){
            // The update is posted to the main handler because it writes roles and drives fragment
            // views; data and extra are final so the runnable can read them.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    RoleModel roleModel = getCurRole();
                    if(roleModel == null || data == null || data.optJSONObject("data") == null || TextUtils.isEmpty(data.toString())) {
                        return;
                    }
                    // extra carries a role id; a positive id that differs from the current role's
                    // id marks a card for another role, so it is dropped. Example: extra 42 with
                    // current role 43 returns here, while extra 0 or a non-Long extra is accepted.
                    if(extra != null && extra instanceof Long) {
                        long roleId = (long) extra;
                        if(roleId != roleModel.f_roleId && roleId > 0){
                            return;
                        }
                    }

                    JSONObject json = data.optJSONObject("data");
                    // For the main role the nested object gains isMainRole=true before the whole
                    // response is serialized into roleCardJSon, so the stored JSON and the parsed
                    // model both carry the flag; on a JSONException roleCardJSon keeps its old
                    // value but parsing still goes on.
                    if(roleModel.f_isMainRole){
                        //主帐号补充isMainRole标记
                        try {
                            json.put("isMainRole", true);
                            data.put("data", json);
                            roleModel.roleCardJSon = data.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        roleModel.roleCardJSon = data.toString();
                    }
                    // The parsed model replaces the entry at curIndex, so curIndex must still
                    // point at the role that getCurRole returned.
                    RoleModel newRoleModel = RoleModel.parse(roleModel,json);
                    roles.set(curIndex, newRoleModel);
                    fragment.onDataParsed(data);
                    PGBattleMainFragment mFragment = getCurIndex();
                    if(mFragment != null) {
                        mFragment.updateView();
                    }
                }
            });
        }
    }

    @Override
    public boolean isCardVisible() {
        return true;
    }

    @Override
    protected ListItem createItemEntity(List<String> categorys, Object info) {
        return null;
    }

    @Override
    public int getItemType() {
        return -1;
    }

    @Override
    public void onItemClick(Object item, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void loadInitialData(){
        super.loadInitialData();
    }

    @Override
    public void onDataRefresh(Object data) {
        super.onDataRefresh(data);
        PGBattleMainFragment mFragment = getCurIndex();
        if(mFragment != null) {
            mFragment.updateView();
        }
    }

    @Override
    public void clearState(){
    }

    @Override
    public void onEmptyState(){
    }

    /**
     * Returns the host's child fragment only when it is a PGBattleMainFragment, otherwise null, so
     * callers skip updateView when no such child is attached.
     */
    private PGBattleMainFragment getCurIndex(){
        if(fragment != null){
            HomePageBaseFragment pageBaseFragment = fragment.getChildFragment();
            if(pageBaseFragment instanceof PGBattleMainFragment) {
                return (PGBattleMainFragment) pageBaseFragment;
            }
        }
        return null;
    }

    protected PgBattleHomeDelegate() {
        super(null, null);
    }
}
