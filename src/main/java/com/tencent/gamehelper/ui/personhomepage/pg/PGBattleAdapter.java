/*
 * Turns parsed season battle data into list rows: one season summary row followed by one row per
 * battle record. PGBattleItem.buildItems flattens a PGBattleData into items tagged with a type.
 * getItemViewType reports that type, and the base adapter builds the holder registered for it in
 * the constructor. Season rows show the user's avatar, name, season stats and an optional
 * role-switch link, while record rows show mode, credit and per-match stats. The role-switch
 * callback is handed to season holders when they are created, so it should be set before the list
 * first builds its rows.
 */
package com.tencent.gamehelper.ui.personhomepage.pg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.rolecard.CustomImageLoader;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PGBattleAdapter extends PGBaseAdapter<PGBattleAdapter.PGBattleItem> {

    private OnRoleSwitchListener roleSwitchListener;

    PGBattleAdapter(Context context) {
        this(context, new ArrayList<PGBattleItem>());
    }

    PGBattleAdapter(Context context, List<PGBattleItem> pgBattleItems) {
        super(context, pgBattleItems);
        // These keys must match PGBattleItem.ITEM_TYPE_SEASON_PREVIEW and ITEM_TYPE_BATTLE_RECORD,
        // because getItemViewType returns the item's type field as the key.
        registerHolder(0, SeasonPreviewHolder.class);
        registerHolder(1, BattleRecordHolder.class);
    }

    @Override
    public int getItemViewType(int position) {
        PGBattleItem pgBattleItem = getItem(position);
        // A null item falls back to type 0, the season row.
        return pgBattleItem != null ? pgBattleItem.type : 0;
    }

    @Override
    protected void onHolderCreated(BaseHolder holder) {
        super.onHolderCreated(holder);
        // Only season holders receive the listener, and only at creation, so a holder keeps
        // whatever listener the adapter held when that holder was built.
        if (holder instanceof SeasonPreviewHolder) {
            ((SeasonPreviewHolder) holder).roleSwitchListener = this.roleSwitchListener;
        }
    }

    @Override
    public int getViewTypeCount() {
        // This is 2, and both type constants are below it, as a view type count requires.
        return PGBattleItem.ITEM_TYPE_MAX;
    }

    void setRoleSwitchListener(OnRoleSwitchListener roleSwitchListener) {
        this.roleSwitchListener = roleSwitchListener;
    }

    /**
     * Header row: binds user identity set by setUserInfo and the season summary from seasonData.
     */
    public static class SeasonPreviewHolder extends BaseHolder<PGBattleItem> {

        private CircleImageView avatarView;
        private TextView userNameView;
        private TextView seasonNameView;
        private ImageView modelIcon;
        private ViewGroup dataContainer;
        private TextView switchRoleView;
        private OnRoleSwitchListener roleSwitchListener;

        @Override
        protected void onCreateView() {
            setContentView(R.layout.list_item_pg_battle_season_preview);
            avatarView = (CircleImageView) findView(R.id.iv_user_icon);
            userNameView = (TextView) findView(R.id.tv_user_name);
            seasonNameView = (TextView) findView(R.id.tv_season_name);
            modelIcon = (ImageView) findView(R.id.iv_madel);
            avatarView.setBorderWidth(0);
            dataContainer = (ViewGroup) findView(R.id.vg_data_container);
            switchRoleView = (TextView) findView(R.id.tv_switch_role);
            // The field is read when the click happens, not when this click listener is attached,
            // so a listener assigned afterwards is still used.
            switchRoleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roleSwitchListener != null) {
                        roleSwitchListener.onSwitchRole();
                    }
                }
            });
        }

        @Override
        protected void bindData(final int position, PGBattleItem data) {

            // Rows without season data return early and keep whatever a reused holder showed last.
            if (data == null || data.seasonData == null) {
                return;
            }

            userNameView.setText(data.userName);
            CustomImageLoader.getSharedLoader().displayImage(data.iconUrl, avatarView, DisplayUtil.ROLE_AVTAR_OPTIONS);

            PGBattleData pgBattleData = data.seasonData;
            seasonNameView.setText(pgBattleData.seasonName);
            CustomImageLoader.getSharedLoader().displayImage(pgBattleData.modelIcon, modelIcon);

            List<PGBattleData.BattleStat> stats = pgBattleData.stats;

            if (stats != null && stats.size() > 0) {

                // Holders are reused, so every child after the first is removed to drop cells
                // added by the previous bind; the first child survives each rebind.
                if (dataContainer.getChildCount() > 1) {
                    dataContainer.removeViews(1, dataContainer.getChildCount() - 1);
                }

                for (int i = 0; i < stats.size(); i++) {
                    PGBattleData.BattleStat stat = stats.get(i);
                    if (stat != null) {
                        // The cell is inflated with the container as parent but not attached, so
                        // its layout params suit the container; addView attaches it.
                        View cell = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pg_battle_season_preview_data_cell, dataContainer, false);
                        TextView text1 = (TextView) cell.findViewById(R.id.text1);
                        // text2 is looked up by the support design library's resource id, not the
                        // app's own R.
                        TextView text2 = (TextView) cell.findViewById(android.support.design.R.id.text2);
                        text1.setText(stat.label);
                        text2.setText(stat.value);
                        dataContainer.addView(cell);
                    }
                }

            }

            if (data.showSwitch) {
                switchRoleView.setVisibility(View.VISIBLE);
            } else {
                switchRoleView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Model for one row: type selects the holder, and seasonData is shared by every row built from
     * the same PGBattleData. battleRecord is set only on record rows, and the user fields are
     * filled only on the first row by setUserInfo.
     */
    public static class PGBattleItem {
        static final int ITEM_TYPE_SEASON_PREVIEW = 0;
        static final int ITEM_TYPE_BATTLE_RECORD = 1;
        /**
         * One past the highest type, used as the view type count.
         */
        static final int ITEM_TYPE_MAX = ITEM_TYPE_BATTLE_RECORD + 1;
        int type;
        PGBattleData seasonData;
        PGBattleData.BattleRecord battleRecord;

        String iconUrl;
        String userName;
        boolean showSwitch;

        PGBattleItem() {

        }

        PGBattleItem(int type, PGBattleData seasonData, PGBattleData.BattleRecord battleRecord) {
            this.type = type;
            this.seasonData = seasonData;
            this.battleRecord = battleRecord;
        }

        void setUserInfo(String iconUrl, String userName, boolean showSwitch) {
            this.iconUrl = iconUrl;
            this.userName = userName;
            this.showSwitch = showSwitch;
        }

        /**
         * Returns null for null data; otherwise the first element is always the season row,
         * followed by one record row per battleRecords entry in order, so three records give four
         * items. A null record entry still gets a row, whose holder then binds nothing. The list
         * is an anonymous ArrayList subclass filled by its instance initializer.
         */
        public static List<PGBattleItem> buildItems(final PGBattleData data) {
            if (data == null) {
                return null;
            }
            return new ArrayList<PGBattleItem>() {
                {
                    add(new PGBattleItem(ITEM_TYPE_SEASON_PREVIEW, data, null));
                    ArrayList<PGBattleData.BattleRecord> battleRecords = data.battleRecords;
                    if (battleRecords != null) {
                        for (int i = 0; i < battleRecords.size(); i++) {
                            add(new PGBattleItem(ITEM_TYPE_BATTLE_RECORD, data, battleRecords.get(i)));
                        }
                    }
                }
            };
        }

    }

    /**
     * Row for one battle record: a mode label whose background depends on record type, the credit,
     * the per-match stats, and a row background that depends on whether the record has a jump URL.
     */
    public static class BattleRecordHolder extends BaseHolder<PGBattleItem> {

        private TextView battleTypeView;
        private TextView creditView;
        private ViewGroup dataContainer;

        @Override
        protected void onCreateView() {
            setContentView(R.layout.list_item_pg_battle_record_preview);
            battleTypeView = (TextView) findView(R.id.tv_battle_type);
            creditView = (TextView) findView(R.id.tv_credit);
            dataContainer = (ViewGroup) findView(R.id.vg_data_container);
        }

        @Override
        protected void bindData(int position, final PGBattleItem data) {

            if (data == null || data.battleRecord == null) {
                return;
            }

            PGBattleData.BattleRecord battleRecord = data.battleRecord;
            creditView.setText(battleRecord.credit);
            battleTypeView.setText(battleRecord.modeName);

            // Type 2 uses the mode_2 background and type 3 the mode_4 one; type 1 and every other
            // value fall back to mode_1.
            switch (battleRecord.type) {
                case 2:
                    battleTypeView.setBackgroundResource(R.drawable.bg_battle_mode_2);
                    break;
                case 3:
                    battleTypeView.setBackgroundResource(R.drawable.bg_battle_mode_4);
                    break;
                case 1:
                default:
                    battleTypeView.setBackgroundResource(R.drawable.bg_battle_mode_1);
                    break;
            }

            View view = getItemView();
            // Rows with no jump URL get the solid c1 colour and rows with one have their
            // background cleared; the fragment likewise opens only non-empty URLs.
            if (TextUtils.isEmpty(battleRecord.jumpUrl)) {
                view.setBackgroundColor(getContext().getResources().getColor(R.color.c1));
            } else {
                view.setBackground(null);
            }

            List<PGBattleData.BattleStat> stats = battleRecord.stats;
            if (stats != null && stats.size() > 0) {

                // Unlike the season row, this container keeps no fixed child, so all previous
                // cells are removed before the new ones are added.
                dataContainer.removeAllViews();
                for (int i = 0; i < stats.size(); i++) {
                    PGBattleData.BattleStat stat = stats.get(i);
                    if (stat != null) {
                        View cell = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pg_battle_record_preview_data_cell, dataContainer, false);
                        TextView text1 = (TextView) cell.findViewById(R.id.text1);
                        TextView text2 = (TextView) cell.findViewById(android.support.design.R.id.text2);
                        text1.setText(stat.label);
                        text2.setText(stat.value);
                        dataContainer.addView(cell);
                    }
                }

            }

        }

    }

    /**
     * The fragment's implementation detaches the parent home page when the switch link is tapped.
     */
    public interface OnRoleSwitchListener {
        void onSwitchRole();
    }

}
