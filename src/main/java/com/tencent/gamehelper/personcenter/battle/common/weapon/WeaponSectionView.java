/*
 * Renders the weapon row of the battle list: a title, a view-all button and a grid of weapon
 * cells. onCreate inflates the layout and wires the grid to an inner adapter once. Each bindData
 * swaps in a new WeaponSectionData and refreshes, and the inner adapter reads that same data field
 * for its count and items, so the grid reflects the last bound section. A tap on the button opens
 * the section's jump target and a tap on a cell opens that cell's own target, both for the current
 * game.
 */
package com.tencent.gamehelper.personcenter.battle.common.weapon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.battle.common.base.MultiTypeAdapter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.rolecard.CustomImageLoader;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.wegame.common.utils.SafeClickListener;

public class WeaponSectionView extends MultiTypeAdapter.BaseItemView<WeaponSectionData> implements View.OnClickListener {

    private WeaponSectionData data;
    private int itemWidth;
    private TextView titleView;
    private TextView viewAllButton;
    private GridView gridView;
    private WeaponGridAdapter adapter4;

    @Override
    protected void onCreate() {
        inflateLayout(R.layout.view_battle_packsack);

        // A quarter of the screen width after 56dp is taken off, used as each cell's height. For
        // example, a 1080px screen at density 3 loses 168px, giving (1080 − 168) / 4 = 228px.
        itemWidth = (int) ((DisplayUtil.getScreenWidth(getContext2()) - DisplayUtil.dp2px(getContext2(), 56)) / 4.0);
        // title
        titleView = findView(R.id.pack_title);
        viewAllButton = findView(R.id.view_all_btn);
        // This view is the listener, and onClick reads whatever data is bound at tap time, not at
        // creation.
        viewAllButton.setOnClickListener(this);

        // grid
        gridView = findView(R.id.pack_item_grid_view);

        adapter4 = new WeaponGridAdapter();
        gridView.setAdapter(adapter4);

    }

    @Override
    protected void bindData(int position, WeaponSectionData data) {
        this.data = data;
        refresh();
    }

    private void refresh() {
        // The title is left unchanged when no data is bound, but the grid is still told to
        // recount, which gives it zero cells.
        if (data != null) {
            titleView.setText(data.title);
        }

        adapter4.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Does nothing before the first bind; otherwise the section's jump object, which is null
        // when the key was absent, becomes the button action.
        if (data != null) {
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            ButtonInfo buttonInfo = new ButtonInfo(data.jumpInfo);
            ButtonActionHandler.dispatchAction(getContext2(), game, buttonInfo);
        }
    }

    // 内用adapter
    private class WeaponGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero until a section is bound, so the grid stays empty rather than failing.
            if (data == null || data.items == null) return 0;
            return data.items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing, which the click handler and
            // the holder rely on to skip work.
            if (data == null || data.items == null || data.items.size() <= position) {
                return null;
            }
            return data.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WeaponItemHolder holder;
            if (convertView != null) {
                holder = (WeaponItemHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext2()).inflate(R.layout.view_battle_weapon_item, parent, false);
                // Cell height is fixed to itemWidth, and width fills the grid column.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        itemWidth));
                holder = new WeaponItemHolder(convertView);
                convertView.setTag(holder);
                // The listener is attached only once, when the view is first created; as the grid
                // may recycle this view at another position, a tap asks the grid where the cell
                // is shown now and opens that item's target.
                convertView.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                        int shown = gridView.getPositionForView(v);
                        // The type check also handles a null item, so a position past the end
                        // does nothing.
                        if (getItem(shown) instanceof WeaponSectionData.WeaponItemData) {
                            ButtonInfo buttonInfo = new ButtonInfo(((WeaponSectionData.WeaponItemData) getItem(shown)).jumpObject);
                            ButtonActionHandler.dispatchAction(getContext2(), game, buttonInfo);
                        }
                    }
                });
            }
            // Binding runs for both new and recycled cells, so a reused cell shows the item at its
            // current position.
            Object data = getItem(position);
            holder.bind(data);
            return convertView;
        }

        private class WeaponItemHolder {
            ImageView iconView;
            ImageView levelIconView;
            TextView levelView;
            ProgressBar progressBar;

            public WeaponItemHolder(View itemView) {
                iconView = itemView.findViewById(R.id.pack_item);
                levelIconView = itemView.findViewById(R.id.level_image);
                levelView = itemView.findViewById(R.id.level_text);
                progressBar = itemView.findViewById(R.id.weapon_progress);
            }

            public void bind(Object data) {
                if (data instanceof WeaponSectionData.WeaponItemData) {
                    WeaponSectionData.WeaponItemData weaponData
                            = (WeaponSectionData.WeaponItemData) data;
                    CustomImageLoader.getSharedLoader().displayImage(weaponData.icon, iconView);
                    CustomImageLoader.getSharedLoader().displayImage(weaponData.levelIcon, levelIconView);
                    // Shows the level with a prefix, so level 7 appears as Lv.7.
                    levelView.setText(String.format("Lv.%d", weaponData.level));
                    // The raw v value goes straight to the bar, so how full it looks depends on
                    // the bar's maximum.
                    progressBar.setProgress(weaponData.progress);
                }
            }
        }
    }
}
