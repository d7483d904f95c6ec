/*
 * Binds the trailing row of the battle list, which either offers more records or says there are
 * none. onCreate inflates the row and registers this holder as the row's click listener. bindData
 * sets the text, arrow and clickability from hasMore and keeps the item for onClick. A click on a
 * row with stored jump data dispatches that jump for the current game and then reports a
 * statistics event.
 */
package com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.battle.common.base.MultiTypeAdapter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;

public class MoreBattleRecordHolder extends MultiTypeAdapter.BaseItemView<MoreBattleRecordInfo> implements View.OnClickListener {

    private TextView textView;
    private ImageView arrowView;
    private MoreBattleRecordInfo data;

    @Override
    protected void onCreate() {
        inflateLayout(R.layout.item_more_battle_record_info);
        textView = (TextView) findView(R.id.tv_txt);
        arrowView = (ImageView) findView(R.id.right_arrow);
        getItemView().setOnClickListener(this);
    }

    @Override
    protected void bindData(int position, MoreBattleRecordInfo data) {
        // A null item leaves the views and the stored data from the previous bind unchanged.
        if(data != null) {
            if(data.hasMore) {
                textView.setText(R.string.more_battle_info);
                arrowView.setVisibility(View.VISIBLE);
                getItemView().setClickable(true);
            }else{
                textView.setText(R.string.no_more_battle_info);
                arrowView.setVisibility(View.GONE);
                // With no more records the row is made non-clickable, so a touch does not trigger
                // the listener set in onCreate.
                getItemView().setClickable(false);
            }
            this.data = data;
        }
    }

    @Override
    public void onClick(View v) {
        if (data != null && data.jumpInfo != null) {
            // 跳转
            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            ButtonActionHandler.dispatchAction(getContext2(), gameInfo, data.jumpInfo);

            GameStatReporter.reportEvent23128();
        }
    }
}
