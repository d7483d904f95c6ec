/*
 * Builds a compound card that inflates its own layout and shows an overall rank, five labelled
 * value cells, a zone-ranking caption and trend arrows. Every constructor runs initViews, which
 * looks up the fixed views and collects the five value TextViews in one order. bindOverview must
 * supply its numbers in that same order. bindTrend sets the rank arrow and delegates the rating
 * trend to BattleDisplayUtils on the first value cell.
 */
package com.tencent.wegame.game_data.overview;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.game_data.BattleDisplayUtils;
import com.tencent.wegame.game_data.SeasonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 总览界面主卡片
 */

public class PUBGBattleOverviewMainCardView extends LinearLayout {
    /**
     * Order is rating, season high, kills, wins, battles, matching both valueLayoutIds in
     * initViews and the data array in bindOverview.
     */
    private List<TextView> valueViews = new ArrayList<>();
    private TextView ratingRankView;
    private TextView rankDescView;
    private ImageView trendIcon;

    public PUBGBattleOverviewMainCardView(Context context) {
        super(context);
        initViews();
    }

    public PUBGBattleOverviewMainCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PUBGBattleOverviewMainCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Looks up the background image on each call instead of caching it.
     */
    public void setBackgroundImage(int resId) {
        ImageView bgImage = (ImageView) findViewById(SeasonInfo.SeasonModeSource.iv_background);
        bgImage.setImageResource(resId);
    }

    /**
     * The loop is bounded by valueViews.size(), which is five, so data[i] pairs each value with
     * the cell of the same index.
     */
    public void bindOverview(Integer ratingRank, Integer rating, Integer bestRating, Integer totalKills,
                             Integer totalWin, Integer totalBattle, String zoneName) {
        ratingRankView.setText(NumberUtils.format(ratingRank));
        Integer[] data = new Integer[]{
                rating,
                bestRating,
                totalKills,
                totalWin,
                totalBattle
        };
        for (int i = 0; i < valueViews.size(); i++) {
            valueViews.get(i).setText(NumberUtils.format(data[i]));
        }

        String rankDesc = zoneName + " " + getContext().getResources().getString(SeasonInfo.SeasonDimension.wording_zone_ranking);
        rankDescView.setText(rankDesc);
    }

    /**
     * A rankTrend of 1 shows the up arrow and 2 shows the down arrow; any other value hides the
     * icon, and GONE also removes its space.
     */
    public void bindTrend(Integer rankTrend, Integer ratingTrend) {
        int rankTrendValue = NumberUtils.toInt(rankTrend);

        if (rankTrendValue == 1) { //上升
            trendIcon.setImageResource(SeasonInfo.SeasonItem.up_big_icon);
            trendIcon.setVisibility(View.VISIBLE);
        } else if (rankTrendValue == 2) { //下降
            trendIcon.setImageResource(SeasonInfo.SeasonItem.down_big_icon);
            trendIcon.setVisibility(View.VISIBLE);
        } else {
            trendIcon.setVisibility(View.GONE);
        }

        // The rating trend is drawn inside the same layout_rating_value cell that shows the rating
        // number.
        ViewGroup ratingValueLayout = (ViewGroup) findViewById(SeasonInfo.SeasonModeSource.layout_rating_value);
        BattleDisplayUtils.bindTrendIcon(ratingValueLayout, ratingTrend);
    }

    /**
     * Inflating with this as root attaches the layout's children to the card, and every
     * findViewById below depends on that.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                SeasonInfo.SeasonValues.layout_overview_main_card, this);

        ratingRankView = (TextView) findViewById(SeasonInfo.SeasonModeSource.tv_rating_rank);
        rankDescView = (TextView) findViewById(SeasonInfo.SeasonModeSource.tv_rank_desc);
        trendIcon = (ImageView) findViewById(SeasonInfo.SeasonModeSource.iv_trend_icon);

        // valueLayoutIds and descTexts are parallel: each cell gets the label at the same index.
        // Each cell layout must contain tv_item_desc and tv_item_value.
        int[] valueLayoutIds = new int[]{
                SeasonInfo.SeasonModeSource.layout_rating_value,    //ELO分值
                SeasonInfo.SeasonModeSource.layout_season_high,     //赛季高分
                SeasonInfo.SeasonModeSource.layout_skill_num,       //累计淘汰
                SeasonInfo.SeasonModeSource.layout_chicken_num,     //获胜场次
                SeasonInfo.SeasonModeSource.layout_battle_num       //总场次
        };
        final Resources resources = getContext().getResources();
        String[] descTexts = new String[]{
                resources.getString(SeasonInfo.SeasonDimension.rank_column_rating),
                resources.getString(SeasonInfo.SeasonDimension.pubg_season_high),
                resources.getString(SeasonInfo.SeasonDimension.pubg_killed_count),
                resources.getString(SeasonInfo.SeasonDimension.wording_win_num),
                resources.getString(SeasonInfo.SeasonDimension.wording_battle_num)
        };

        for (int i = 0; i < valueLayoutIds.length; i++) {
            ViewGroup itemLayout = (ViewGroup) findViewById(valueLayoutIds[i]);
            TextView descView = (TextView) itemLayout.findViewById(SeasonInfo.SeasonModeSource.tv_item_desc);
            descView.setText(descTexts[i]);
            TextView valueView = (TextView) itemLayout.findViewById(SeasonInfo.SeasonModeSource.tv_item_value);
            valueViews.add(valueView);
        }
    }
}
