/*
 * Backs a ListView of red-packet claims, with one PkgDetail per row. getView reuses rows through a
 * ViewHolder kept as the view tag and binds the claimer header through CommonHeaderItem. It shows
 * the amount with the game name appended, toggles the best-luck label, and tints rows whose role
 * the RoleManager contains. The game name is looked up once in the constructor from the current
 * game id. highlightState, set from outside, can turn the tint off.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.List;

public class PkgDetailAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated, not on
     * every rebind.
     */
    private static class ViewHolder {
        CommonLeftView headerView;
        ComExtraDescGroup extraDesc;
        TextView tvMoney, tvBest;
        View itemView;
        View divider;
    }

    private Context context;
    private List<PkgDetail> items;
    private String gameName;
    /**
     * Starts at -1; in getView only the value 1 suppresses the yellow tint, and any other value
     * keeps it.
     */
    private int highlightState;

    public PkgDetailAdapter(Context context, List<PkgDetail> items) {
        this.context = context;
        this.items = items;
        // The name is read once here from the game current at construction and is not refreshed if
        // the game changes later.
        gameName = PkgConfigHelper.getGameName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        highlightState = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The branches below set every varying property on each bind, because a recycled row still
        // carries the last row's state.
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pkg_distribute_detail, null);
            holder = new ViewHolder();
            holder.headerView = (CommonLeftView) view.findViewById(R.id.common_header_view);
            holder.extraDesc = (ComExtraDescGroup) view.findViewById(R.id.common_extra_desc);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_pkg_money);
            holder.tvBest = (TextView) view.findViewById(R.id.tv_pkg_best);
            holder.itemView = view.findViewById(R.id.pkg_item_view);
            holder.divider = view.findViewById(R.id.id_divider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PkgDetail item = items.get(i);
        CommonHeaderItem commonHeaderItem = CommonHeaderItem.createItem(item);
        holder.headerView.bind(context, commonHeaderItem);

        // Plain concatenation: a packetCount of 20 with game name "G" displays "20G".
        holder.tvMoney.setText(item.packetCount + gameName);

        if (item.bestLuck) {
            holder.tvBest.setVisibility(View.VISIBLE);
        } else {
            holder.tvBest.setVisibility(View.GONE);
        }

        // Rows whose role RoleManager contains get the yellow background unless highlightState is
        // 1. The else branch must reset to white, because a recycled row may still have the tint.
        if (RoleManager.getInstance().containsRole(item.roleId) && this.highlightState != 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pkg_light_yellow));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.divider.setVisibility(View.VISIBLE);

        return view;
    }

    public void setHighlightState(int highlightState) {
        this.highlightState = highlightState;
    }
}
