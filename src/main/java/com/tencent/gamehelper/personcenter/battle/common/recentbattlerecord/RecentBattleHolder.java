/*
 * Binds one recent-battle row: map image, play time, up to three honor icons, the stat cells and
 * the survival bar. onCreate must run before bindData, because it inflates the layout, looks up
 * every child view and registers this holder as the row's click listener. bindData passes the
 * cells to BattleRecordItemView.bindItems and the survival values to
 * SurvivalTimeView.setSurvivalTime. It then stores the item so onClick can dispatch its jump and
 * report a statistics event.
 */
package com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.battle.common.base.MultiTypeAdapter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.rolecard.CustomImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecentBattleHolder extends MultiTypeAdapter.BaseItemView<RecentBattleInfo> implements View.OnClickListener {

    private ImageView mapImage;
    private BattleRecordItemView dataContainer;
    private TextView playTimeText;
    private SurvivalTimeView survivalView;
    private List<ImageView> honorViews;
    private RecentBattleInfo data;

    @Override
    protected void onCreate() {
        inflateLayout(R.layout.view_battle_recent_record);
        mapImage = (ImageView) findView(R.id.iv_map);
        dataContainer = (BattleRecordItemView) findView(R.id.vg_data_container);
        survivalView = (SurvivalTimeView) findView(R.id.survival_proc);
        playTimeText = (TextView) findView(R.id.tv_play_time);
        // There are exactly three honor slots, in layout order, and bindHonorIcons fills them by
        // index.
        honorViews = new ArrayList<>(3);
        ImageView imageView = (ImageView) findView(R.id.iv_honor1);
        honorViews.add(imageView);
        imageView = (ImageView) findView(R.id.iv_honor2);
        honorViews.add(imageView);
        imageView = (ImageView) findView(R.id.iv_honor3);
        honorViews.add(imageView);
        getItemView().setOnClickListener(this);
    }

    @Override
    protected void bindData(int position, RecentBattleInfo data) {
        // A null item leaves the previous bind's views and stored data in place.
        if(data != null) {
            //基本数据
            CustomImageLoader.getSharedLoader().displayImage(data.mapIcon, mapImage);
            playTimeText.setText(data.playTime);
            //荣誉
            bindHonorIcons(data.labels);
            //战绩数据
            dataContainer.bindItems(data.infoCells);
            //生存时间
            survivalView.setSurvivalTime(data.survivalTime, data.survivalProc);
            this.data = data;
        }
    }

    /**
     * A null labels list hides all honor icons.
     */
    private void bindHonorIcons(List<String> labels) {
        if(labels == null) {
            labels = new ArrayList<>();
        }
        if(labels != null) {
            int cellSum = labels.size();
            // Labels beyond the three slots are ignored; with five labels, only the first three
            // are shown.
            if(cellSum > honorViews.size()) {
                cellSum = honorViews.size();
            }
            for(int i=0;i < cellSum;i++) {
                ImageView imageView = honorViews.get(i);
                String url = labels.get(i);
                // An empty URL hides its slot instead of loading nothing into it.
                if(!TextUtils.isEmpty(url)) {
                    imageView.setVisibility(View.VISIBLE);
                    CustomImageLoader.getSharedLoader().displayImage(url, imageView);
                }else{
                    imageView.setVisibility(View.GONE);
                }
            }

            // Slots without a label are hidden; for example, one label hides slots 1 and 2.
            for(int index = cellSum;index < honorViews.size();index++) {
                honorViews.get(index).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A row without jump data does nothing on click and reports nothing.
        if (data != null && data.jumpInfo != null) {

            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            ButtonActionHandler.dispatchAction(getContext2(), gameInfo, data.jumpInfo);

            GameStatReporter.reportEvent23140();
        }
    }
}
