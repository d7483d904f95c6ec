package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Home-page presenter for games without a battle list: the list holds the role card (item type
 * 0) built from every role's card JSON, then a "no more" footer. An empty role list shows the
 * bind-role row (type 9); a failed load shows the retry row (type 11).
 */
public class DefaultRolePresenter extends HomePageRolePresenter {

    static final int ITEM_ROLE_CARD = 0;
    static final int ITEM_LOADING = 8;
    static final int ITEM_EMPTY = 9;
    static final int ITEM_FAILED = 11;

    public DefaultRolePresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public void onSelfPageLoad() {
        loadRoles();
        loadInitialData();
    }

    @Override
    public void onOtherPageLoad() {
        loadInitialData();
    }

    @Override
    public int getItemType() {
        return ITEM_ROLE_CARD;
    }

    @Override
    protected void requestBattles(long roleId, int entryType, int loadCount) {
        requestBattlesWithFlag(roleId, 0, loadCount, entryType);
    }

    /** These games have no battle list: the card is all there is. */
    @Override
    protected void requestBattlesWithFlag(long roleId, int offset, int count, int entryType) {
        hasMore = false;
        showNoMoreFooter();
    }

    @Override
    protected ListItem createItemEntity(List<String> cardDataList, Object extra) {
        return new ListItem(getItemType(), -1, cardDataList, extra);
    }

    /**
     * Stores a role card reply on the current role and rebuilds the card row. A reply tagged with
     * another role's id (a positive Long extra) is stale and dropped.
     */
    @Override
    public void onRoleCardLoaded(final int result, final int code, String message, final JSONObject response, final Object extra) {
        if (getMainHandler() == null) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                RoleModel model = getCurRole();
                if (result != 0 || code != 0 || model == null || response == null || response.optJSONObject("data") == null) {
                    if (result != 0 || code != 0) {
                        onLoadFailed();
                    }
                    return;
                }
                if (extra instanceof Long && (Long) extra > 0 && (Long) extra != model.f_roleId) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (model.f_isMainRole) {
                    try {
                        data.put("isMainRole", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                model.roleCardJSon = response.toString();
                if (!TextUtils.isEmpty(model.roleCardJSon)) {
                    roles.set(curIndex, RoleModel.parse(model, data));
                }
                fragment.onDataParsed(response);
                refreshRoles(roles);
            }
        });
    }

    @Override
    public void onEmptyState() {
        items.clear();
        items.add(new ListItem(ITEM_EMPTY));
        fragment.onLoadStart();
    }

    @Override
    public void clearState() {
    }

    @Override
    protected void removeLoadingItem() {
        Iterator<Object> it = items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof ListItem && ((ListItem) item).type == ITEM_LOADING) {
                it.remove();
            }
        }
    }

    @Override
    public void onLoadFailed() {
        showErrorFooter(ITEM_FAILED, "");
    }
}
