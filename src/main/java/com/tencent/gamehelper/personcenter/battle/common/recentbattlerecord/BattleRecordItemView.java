/*
 * Renders one battle's list of stat cells into the fixed set of child slots inflated from the
 * battle_record_items layout. Every constructor calls initViews, which must run before bindItems
 * because bindItems reads itemContainer, the layout's first child. bindItems walks the cells in
 * order and pairs cell i with slot i. Each slot shows either an image loaded through the shared
 * image loader or a key, value and superscript text group, and slots without a cell are hidden.
 */
package com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.rolecard.CustomImageLoader;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.List;

public class BattleRecordItemView extends FrameLayout {

    private ViewGroup itemContainer;

    public BattleRecordItemView(Context context) {
        super(context);
        initViews();
    }

    public BattleRecordItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BattleRecordItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.battle_record_items, this);
        // The inflated layout's root becomes child 0 of this FrameLayout, and its children are the
        // slots, so their count caps how many cells can be shown.
        itemContainer = (ViewGroup) this.getChildAt(0);
    }

    public void bindItems(List<RecentBattleInfo.RecentBattleInfoCell> data) {
        int cellSum = 0;
        if(data == null) {
            cellSum = 0;
        }else {
            cellSum = data.size();
        }

        // Extra cells are dropped: with 7 cells and 6 slots, only cells 0 to 5 are bound. A null
        // list leaves cellSum at 0, so the loop below never reads data.
        if(cellSum > itemContainer.getChildCount()) {
            cellSum = itemContainer.getChildCount();
        }

        for(int i=0;i < cellSum;i++) {
            RecentBattleInfo.RecentBattleInfoCell infoCell = data.get(i);
            // A null entry hides only its own slot, and later cells stay in their own positions.
            if(infoCell == null) {
                //不显示该item
                itemContainer.getChildAt(i).setVisibility(GONE);
                continue;
            }
            View itemView = itemContainer.getChildAt(i);
            // Slots are reused between binds, so visibility is set explicitly each time instead of
            // relying on the previous state.
            itemView.setVisibility(VISIBLE);
            View iconView = itemView.findViewById(R.id.icon_item);
            View txtItemView = itemView.findViewById(R.id.txt_item);
            // An icon takes precedence over a value: a cell where both are non-empty shows only
            // the image.
            if(!TextUtils.isEmpty(infoCell.icon)) {
                //图标item
                iconView.setVisibility(VISIBLE);
                txtItemView.setVisibility(GONE);
                int itemIndex = i;
                ViewGroup.LayoutParams techLevel = iconView.getLayoutParams();
                // Only the fifth slot (index 4) is resized, to 32dp square. Other slots keep their
                // layout size, and the size set here stays on the view for later binds.
                if(techLevel != null && itemIndex == 4) {
                    techLevel.width = DisplayUtil.dp2px(getContext(), 32);
                    techLevel.height = techLevel.width;
                    iconView.setLayoutParams(techLevel);
                }
                //加载图标
                CustomImageLoader.getSharedLoader().displayImage(infoCell.icon, (ImageView) iconView);
            }else if(!TextUtils.isEmpty(infoCell.value)) {
                //txt item
                iconView.setVisibility(GONE);
                txtItemView.setVisibility(VISIBLE);
                TextView headerView = (TextView)txtItemView.findViewById(R.id.cell_key);
                TextView textView = (TextView)txtItemView.findViewById(R.id.cell_value);
                TextView txtView = (TextView)txtItemView.findViewById(R.id.cell_sup);

                headerView.setText(infoCell.key);
                TextPaint paint = textView.getPaint();
                // The flag is written in both branches because the paint persists across binds.
                if(infoCell.bold) {
                    paint.setFakeBoldText(true);
                }else{
                    paint.setFakeBoldText(false);
                }
                // Zero means no color was given, so the TextView keeps whatever color it already
                // has, including one set by an earlier bind.
                if(infoCell.valueColor != 0) {
                    textView.setTextColor(infoCell.valueColor);
                }
                textView.setText(infoCell.value);
                // The superscript is hidden when empty; otherwise it is shown with its optional
                // color, using the same zero rule as the value.
                if(!TextUtils.isEmpty(infoCell.supValue)) {
                    txtView.setVisibility(VISIBLE);
                    txtView.setText(infoCell.supValue);
                    if(infoCell.supColor != 0) {
                        txtView.setTextColor(infoCell.supColor);
                    }
                }else{
                    txtView.setVisibility(GONE);
                }
            }else{
                //既无图标也无数值，保留占位
                iconView.setVisibility(INVISIBLE);
                // Both parts use INVISIBLE rather than GONE, so the slot keeps its space and
                // neighbouring cells do not shift.
                txtItemView.setVisibility(INVISIBLE);
            }
        }
        // Slots past the bound cells are hidden; with 3 cells and 6 slots, slots 3 to 5 become
        // GONE.
        for(int index = cellSum;index < itemContainer.getChildCount();index++) {
            itemContainer.getChildAt(index).setVisibility(GONE);
        }
    }
}
