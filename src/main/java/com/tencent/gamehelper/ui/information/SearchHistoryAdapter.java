/*
 * Shows search history as a list in which real keys sit beside marker rows, each recognised by a
 * negative f_id: a "searching" row at the top, a placeholder and a "clear" row at the end.
 * addSearchingItem and removeSearchingItem manage the top marker. The overridden
 * notifyDataSetChanged appends the clear row whenever the list starts with a real key. One shared
 * click listener handles key taps, single-key deletion (from the list and from SearchKeyManager
 * for the current game) and clear-all (SearchKeyStorage.delAll), reporting taps and clear-all to a
 * SearchHistoryListener. The list given to the constructor is used by reference, so these edits
 * change the caller's list.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * View type constants. getViewTypeCount returns 4 to cover these four values, and ListView
     * requires every type to stay within 0..getViewTypeCount()-1.
     */
    private final int typeHistory = 0;
    private final int typeClear = 1;
    private final int typeEmpty = 2;
    private final int typeSearching = 3;
    /**
     * Sentinel f_id values for marker rows. notifyDataSetChanged treats only f_id > 0 as a real
     * key, so none of these ever counts as one.
     */
    private final int idSearching = -1;
    private final int idPlaceholder = -2;
    private final int idClear = -3;
    private Context context;
    private List<SearchKey> keys;
    private SearchHistoryListener listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each clickable row carries its list index in the R.id.position tag set by getView.
            // The index is read back here, so it matches the list only as it was at the last
            // redraw.
            switch (v.getId()) {
                case R.id.tgt_id_item:
                    int pos = (int) v.getTag(R.id.position);
                    if (listener != null) {
                        listener.onKeyClick(keys.get(pos).f_key);
                    }
                    break;
                case R.id.iv_delete:
                    int position = (int) v.getTag(R.id.position);
                    String key = keys.get(position).f_key;
                    // The key is removed from the in-memory list first, then from storage under
                    // the current game id, or 0 when no game is selected. notifyDataSetChanged
                    // then redraws and may append the clear row.
                    keys.remove(position);
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    SearchKeyManager.getInstance().deleteKey(key, gameItem != null ? gameItem.f_gameId : 0);
                    notifyDataSetChanged();
                    break;
                case R.id.item_clear:
                    // Clear-all wipes every stored key and the whole in-memory list, marker rows
                    // included, before the listener is told.
                    SearchKeyStorage.getInstance().delAll();
                    keys.clear();
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onClearAll();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public SearchHistoryAdapter(Context context, List<SearchKey> keys) {
        this.context = context;
        this.keys = keys;
        // A null list becomes a new empty one, so the size checks elsewhere need no null handling.
        // A non-null list is kept as given.
        if (this.keys == null) {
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
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Sentinel ids map to marker types. Any other id, including 0, is treated as a history
        // row.
        SearchKey key = keys.get(position);
        if (key.f_id == idClear) {
            return typeClear;
        } else if (key.f_id == idPlaceholder) {
            return typeEmpty;
        } else if (key.f_id == idSearching) {
            return typeSearching;
        }

        return typeHistory;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        // Rows are inflated anew on every call and convertView is not reused. As a result, the
        // position tags and listeners always match the current index.
        switch (viewType) {
            case typeHistory:
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
                ImageView ivDelete = ViewUtils2.findView(convertView, R.id.iv_delete);
                ivDelete.setTag(R.id.position, position);
                ivDelete.setOnClickListener(clickListener);
                TextView tvSearchKey = ViewUtils2.findView(convertView, R.id.tv_key);
                tvSearchKey.setText(keys.get(position).f_key);
                convertView.setId(R.id.tgt_id_item);
                convertView.setTag(R.id.position, position);
                convertView.setOnClickListener(clickListener);

                break;
            case typeSearching:
                convertView = LayoutInflater.from(context).inflate(R.layout.item_searching, null);
                // The searching row gets no click handler, so taps on it do nothing.
                convertView.setOnClickListener(null);
                break;
            case typeClear:
                // The clear row is built in code as a full-width, centred TextView with 15dp
                // vertical padding on white. It carries the item_clear id that the shared click
                // listener switches on.
                convertView = new TextView(context);
                int padding = DisplayUtil.dp2px(context, 15);
                convertView.setPadding(0, padding, 0, padding);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.n_textsize_24px));
                convertView.setBackgroundColor(Color.WHITE);
                ((TextView) convertView).setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c2));
                ((TextView) convertView).setText(context.getString(R.string.clear));
                ((TextView) convertView).setGravity(Gravity.CENTER);

                convertView.setId(R.id.item_clear);
                convertView.setOnClickListener(clickListener);
                break;
        }
        return convertView;
    }

    public void setListener(SearchHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the searching row at index 0 unless one is already there, replacing a placeholder if
     * one sits at index 0. For example, [placeholder] becomes [searching], [k1] becomes
     * [searching, k1], and [searching, k1] is left as is without a redraw.
     */
    public void addSearchingItem() {
        boolean add = true;
        if (keys.size() > 0) {
            SearchKey key = keys.get(0);
            if (key.f_id == idSearching) {
                add = false;
            } else if (key.f_id == idPlaceholder) {
                keys.remove(0);
            }
        }

        if (add) {
            SearchKey key = new SearchKey();
            key.f_id = idSearching;
            keys.add(0, key);
            notifyDataSetChanged();
        }
    }

    /**
     * Only a searching row at index 0 is removed. Any other first row leaves the list unchanged.
     */
    public void removeSearchingItem() {
        if (keys.size() > 0) {
            SearchKey key = keys.get(0);
            if (key.f_id == idSearching) {
                keys.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        // Appends the clear row when the first item is a real key (f_id > 0) and the last item is
        // not already the clear row. For example, [k1, k2] becomes [k1, k2, clear], while
        // [searching, k1] gets none because its first f_id is -1. Synchronizing keeps this
        // check-then-add from running twice at once.
        if (keys.size() > 0 && keys.get(0).f_id > 0 && keys.get(keys.size() - 1).f_id != idClear) {
            SearchKey key = new SearchKey();
            key.f_id = idClear;
            keys.add(key);
        }
        super.notifyDataSetChanged();
    }

    public interface SearchHistoryListener {
        void onClearAll();

        void onKeyClick(String key);
    }
}
