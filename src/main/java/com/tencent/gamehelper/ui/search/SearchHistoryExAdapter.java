/*
 * Backs the history ListView with a list of SearchKey rows owned by the caller, where a row whose
 * f_id is one of three negative values is a marker, not a saved key: a searching row at the top, a
 * clear row at the end, or a placeholder. getItemViewType maps those ids to view types, and
 * getView inflates the matching layout and tags history rows with their position. One click
 * listener, switching on view id, handles clearing all keys, choosing a key and deleting one key;
 * it writes through to storage and calls the listener. notifyDataSetChanged is overridden to keep
 * the clear row in step with the saved keys.
 */
package com.tencent.gamehelper.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryExAdapter extends BaseAdapter {
    private final int TYPE_HISTORY = 0;
    private final int TYPE_CLEAR = 1;
    private final int TYPE_PLACEHOLDER = 2;
    private final int TYPE_SEARCHING = 3;
    /**
     * Marker f_id values. Saved keys are expected to have positive ids, because only a positive
     * first id makes notifyDataSetChanged add the clear row.
     */
    private final int ID_SEARCHING = -1;
    private final int ID_PLACEHOLDER = -2;
    private final int ID_CLEAR = -3;

    private List<SearchKey> keys;
    private Context context;
    private HISTORY_TYPE historyType;

    public interface OnHistoryActionListener {
        void onHistoryKeyClicked(String key);
        void onHistoryCleared();
    }

    public enum HISTORY_TYPE {
        HISTORY_TYPE_ALL,
        HISTORY_TYPE_CHILD
    }

    private OnHistoryActionListener listener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // History rows and delete icons carry their list index in the R.id.position tag set by
            // getView.
            switch (view.getId()) {
                case R.id.item_clear:
                    // Empties the rows and every stored key, then tells the listener.
                    keys.clear();
                    notifyDataSetChanged();
                    SearchKeyStorage.getInstance().delAll();
                    if (listener != null) {
                        listener.onHistoryCleared();
                    }
                    break;
                case R.id.tgt_id_item:
                    int position = (int) view.getTag(R.id.position);
                    if (listener != null) {
                        listener.onHistoryKeyClicked(keys.get(position).f_key);
                    }
                    break;
                case R.id.iv_delete:
                    int index = (int) view.getTag(R.id.position);
                    // Deletes the key from storage for the current game (id 0 when there is none)
                    // before removing its row. If only the clear row is left, notifyDataSetChanged
                    // drops it too.
                    String k = keys.get(index).f_key;
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    SearchKeyManager.getInstance().deleteKey(k, gameItem != null ? gameItem.f_gameId : 0);
                    keys.remove(index);
                    notifyDataSetChanged();
                    break;
            }
        }
    };


    public SearchHistoryExAdapter(Context context, HISTORY_TYPE type,  List<SearchKey> keys) {
        this.context = context;
        historyType = type;

        // Keeps the caller's list itself, so changes made on either side show here after a notify.
        // A null list is replaced by an empty one.
        this.keys = keys;
        if (keys == null) {
            this.keys = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types, matching TYPE_HISTORY through TYPE_SEARCHING (0 to 3).
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Any id that is not a marker id counts as a history row.
        int type = TYPE_HISTORY;
        SearchKey key = keys.get(position);
        if (key.f_id == ID_CLEAR) {
            type = TYPE_CLEAR;
        } else if (key.f_id == ID_PLACEHOLDER) {
            type = TYPE_PLACEHOLDER;
        } else if (key.f_id == ID_SEARCHING) {
            type = TYPE_SEARCHING;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        View item = convertView;
        // Every row is inflated fresh and convertView is not reused. A placeholder row has no
        // case, so it returns convertView, or an empty view when there is none.
        switch (type) {
            case TYPE_CLEAR:
                item = LayoutInflater.from(context).inflate(R.layout.layout_search_clear_item, parent, false);
                // The clear row's bottom view is hidden only for HISTORY_TYPE_CHILD.
                if(HISTORY_TYPE.HISTORY_TYPE_CHILD.equals(historyType)){
                    item.findViewById(R.id.iv_bottom).setVisibility(View.GONE);
                }else {
                    item.findViewById(R.id.iv_bottom).setVisibility(View.VISIBLE);
                }
                // The id lets clickListener tell this row apart from history rows.
                item.setId(R.id.item_clear);
                item.setOnClickListener(clickListener);
                break;
            case TYPE_SEARCHING:
                item = LayoutInflater.from(context).inflate(R.layout.item_searching, null);
                item.setOnClickListener(null);
                break;
            case TYPE_HISTORY:
                item = LayoutInflater.from(context).inflate(R.layout.layout_search_history_item, null);
                ImageView iv_delete = (ImageView) ViewUtils2.findView(item, R.id.iv_delete);
                iv_delete.setTag(R.id.position, position);
                iv_delete.setOnClickListener(clickListener);
                TextView keyTV = (TextView) ViewUtils2.findView(item, R.id.tv_key);
                keyTV.setText(keys.get(position).f_key);
                item.setId(R.id.tgt_id_item);
                item.setTag(R.id.position, position);
                item.setOnClickListener(clickListener);
                break;
            default:
                if (item == null) {
                    item = new View(context);
                }
                break;
        }
        return item;
    }

    public void setListener(OnHistoryActionListener listener) {
        this.listener = listener;
    }

    public void showSearchingItem() {
        // Adds the searching row at the top only once: if it is already first nothing changes, and
        // a placeholder in first place is swapped for it. For example, [placeholder, k1] becomes
        // [searching, k1].
        boolean shouldAdd = true;
        if (keys.size() > 0) {
            SearchKey firstKey = keys.get(0);
            if (firstKey.f_id == ID_SEARCHING) {
                shouldAdd = false;
            } else if (firstKey.f_id == ID_PLACEHOLDER) {
                keys.remove(0);
            }
        }
        if (shouldAdd) {
            SearchKey firstKey = new SearchKey();
            firstKey.f_id = ID_SEARCHING;
            keys.add(0, firstKey);
            notifyDataSetChanged();
        }
    }

    public void removeSearchingItem() {
        // Removes the row only when it is first, where showSearchingItem puts it.
        if (keys.size() > 0 && keys.get(0).f_id == ID_SEARCHING) {
            keys.remove(0);
            notifyDataSetChanged();
        }
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        // Appends the clear row when the first row is a saved key and the last row is not already
        // the clear row, so [k1, k2] becomes [k1, k2, clear]. With the searching row first, no
        // clear row is added. A list holding only the clear row, as after deleting the last key,
        // is emptied.
        if (keys.size() > 0) {
            SearchKey key = keys.get(0);
            if (key.f_id > 0 && keys.get(keys.size() - 1).f_id != ID_CLEAR) {
                key = new SearchKey();
                key.f_id = ID_CLEAR;
                keys.add(key);
            }
            if (key.f_id == ID_CLEAR && keys.size() == 1) { // Only clear, no history
                keys.remove(key);
            }
        }
        super.notifyDataSetChanged();
    }
}
