/*
 * Renders a PackInfo as a titled card with an icon grid and a "view all" button. onCreate inflates
 * the layout, computes the cell height and attaches an inner adapter once. bindData then stores
 * the item and refreshes. The adapter reads that stored item on every callback instead of holding
 * its own copy. Tapping the button wraps the item's jump JSON in a ButtonInfo and dispatches it
 * for the current game.
 */
package com.tencent.gamehelper.personcenter.battle.common.packinfo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.battle.common.base.MultiTypeAdapter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.rolecard.CustomImageLoader;
import com.tencent.gamehelper.utils.DisplayUtil;

public class PackInfoView extends MultiTypeAdapter.BaseItemView<PackInfo> implements View.OnClickListener {

    /**
     * Set by bindData and read by the inner adapter; null until the first bind, which makes the
     * grid empty.
     */
    private PackInfo data;

    private GridView gridView;
    private TextView titleView;
    private TextView viewAllButton;
    //item的高度
    private int itemHeight;

    private PackItemAdapter adapter2;

    @Override
    protected void onCreate() {
        inflateLayout(R.layout.view_battle_packsack);

        // Screen width minus dp2px(56), divided by four: if the width is 1080 px and dp2px(56) is
        // 168, each cell is (1080 − 168) / 4 = 228 px tall.
        itemHeight = (int) ((DisplayUtil.getScreenWidth(getContext2()) - DisplayUtil.dp2px(getContext2(),56)) / 4.0);

        //标题
        titleView = (TextView)findView(R.id.pack_title);

        //查看全部
        viewAllButton = (TextView)findView(R.id.view_all_btn);
        // The button is the only view wired to onClick here, so onClick does not check which view
        // was tapped.
        viewAllButton.setOnClickListener(this);

        // 网格
        gridView = (GridView) findView(R.id.pack_item_grid_view);

        // Created once here and reused across binds; it reaches the bound data through the outer
        // instance.
        adapter2 = new PackItemAdapter();
        gridView.setAdapter(adapter2);
    }

    @Override
    protected void bindData(int position, PackInfo data) {
        this.data = data;
        refreshView();
    }

    private void refreshView() {
        // With null data the title keeps its previous text, but the grid still refreshes and shows
        // zero cells.
        if (this.data != null) {
            titleView.setText(this.data.title);
        }
        // Needed because the adapter holds no copy of the icons; without it a rebound view would
        // keep showing the previous item's grid.
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Taps before any data is bound do nothing.
        if (this.data != null)
        {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            // The jump JSON is passed on as it came from fromJson, together with the currently
            // selected game.
            ButtonInfo buttonInfo = new ButtonInfo(this.data.jumpInfo);
            ButtonActionHandler.dispatchAction(getContext2(), gameItem, buttonInfo);
        }
    }

    private class PackItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count =  0;
            if (PackInfoView.this.data != null && PackInfoView.this.data.icons != null) {
                count = PackInfoView.this.data.icons.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            // Returns the icon URL for the position, or null when the position is out of range.
            return this.getIconUrl(i);
        }

        public String getIconUrl(int position) {
            // The bounds check lets getView ask for any position without an exception.
            if (PackInfoView.this.data != null && PackInfoView.this.data.icons != null && PackInfoView.this.data.icons.size() > position) {
                return PackInfoView.this.data.icons.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View itemView, ViewGroup viewGroup) {
            PackItemHolder holder;
            // A recycled cell carries its holder in the tag set below, so the child lookup runs
            // only once per inflated cell.
            if (itemView != null) {
                holder = (PackItemHolder)itemView.getTag();
            }
            else {
                itemView = LayoutInflater.from(getContext2()).inflate(R.layout.view_battle_packsack_item, viewGroup, false);
                holder = new PackItemHolder(itemView);
                // Uses the fixed height computed in onCreate, while the width fills the grid
                // column.
                AbsListView.LayoutParams layParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                itemView.setLayoutParams(layParams);
                itemView.setTag(holder);
            }

            // Runs for both new and recycled cells, so a reused cell loads the URL for its new
            // position.
            holder.loadImage(this.getIconUrl(i));
            return itemView;
        }
    }

    static class PackItemHolder {
        ImageView image;

        public PackItemHolder(View itemView) {
            this.image = (ImageView)itemView.findViewById(R.id.pack_item);
        }

        public void loadImage(String url) {
            // Null or empty URLs and a missing image view are skipped, so no load request is
            // issued.
            if (!TextUtils.isEmpty(url) && this.image != null)
            {
                CustomImageLoader.getSharedLoader().displayImage(url, this.image);
            }
        }
    }
}
