/*
 * Builds header views from suggest descriptions. createSuggestHeaderView parses a JSON string into
 * a SuggestItem, merges it with SuggestManager's copy, and saves the result through
 * SuggestStorage. It then picks a view by f_type and calls bind and then refresh, so each header
 * starts its request as soon as it is created. createRegionHeaderView does the same for type 100
 * with no suggest item. Both methods return null for unrecognised types, and
 * createSuggestHeaderView also returns null for null or malformed input.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.View;

import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.storage.SuggestStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestHeaderFactory
{
    private Activity activity;
    /**
     * Holds the last parsed item; it is overwritten on every parse.
     */
    private SuggestItem suggestItem;

    public SuggestHeaderFactory(Activity activity) {
        this.activity = activity;
    }

    public View createSuggestHeaderView(String suggestString, Object contextWrapper) {
        SuggestItem item = parseSuggestItem(suggestString);
        View header = null;
        if (item != null) {
            // Type 1 builds CircleRecommendUsersView, type 2 CircleSuggestView and type 3
            // PersonListHeader. Any other value leaves header null.
            switch (item.f_type) {
                case 1: {
                    CircleRecommendUsersView recommendUsersView = new CircleRecommendUsersView(activity);
                    recommendUsersView.bind(item, contextWrapper);
                    // bind comes before refresh because a header's request can read the context
                    // wrapper, as PersonListHeader's does.
                    recommendUsersView.refresh();
                    header = recommendUsersView;
                    break;
                }
                case 2: {
                    CircleSuggestView suggestView = new CircleSuggestView(activity);
                    suggestView.bind(item, contextWrapper);
                    suggestView.refresh();
                    header = suggestView;
                    break;
                }
                case 3: {
                    PersonListHeader headerView = new PersonListHeader(activity);
                    headerView.bind(item, contextWrapper);
                    headerView.refresh();
                    header = headerView;
                    break;
                }
                default:
                    break;
            }
        }
        return header;
    }

    public View createRegionHeaderView(int fType, Object contextWrapper) {
        View view = null;
        switch (fType) {
            case 100: {
                RegionView2 regionView = new RegionView2(activity);
                // The region header has no suggest item, so it is bound with null.
                regionView.bind(null, contextWrapper);
                regionView.refresh();
                view = regionView;
                break;
            }
            default:break;
        }
        return view;
    }

    private SuggestItem parseSuggestItem(String suggestString) {
        SuggestItem item = null;
        JSONObject json = null;
        // A null string or one that fails to parse returns null and leaves the manager and storage
        // untouched.
        if(suggestString != null) {
            try {
                json = new JSONObject(suggestString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                SuggestItem temp = SuggestItem.initFromJson(json);
                // Looks up an existing suggest by game id and suggest id.
                suggestItem = SuggestManager.getInstance().getSuggest(temp.f_gameId, temp.f_suggestId);
                if (suggestItem == null) {
                    suggestItem = temp;
                }else{
                    // When a cached item exists, it is updated from the parsed values and that
                    // cached instance is stored and returned instead of temp.
                    suggestItem.updateParams(temp);
                }
                SuggestStorage.getInstance().addOrUpdate(suggestItem);
                item = suggestItem;
            }
        }
        return item;
    }
}
