/*
 * Binds one per-mode battle overview (rating, zone rank, kills, win and top-ten counts and rates,
 * averages) into the layout_battle_item row. setData stores the player ids, the zone and the
 * overview and calls notifyChanged; onBindView then writes each value into its TextView and adds
 * trend arrows through applyTrendIcon. The more-data link opens PUBGBattleOverviewDetailActivity
 * with the same user and role ids plus the zone and mode taken from the overview. Nothing is bound
 * while no overview has been set.
 */
package com.tencent.wegame.game_data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tencent.dslist.BaseItem;
import com.tencent.dslist.ViewHolder;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.overview.PUBGBattleOverviewDetailActivity;
import com.tencent.wegame.game_data.pb.OverviewBattleByMatchType;
import com.tencent.wegame.game_data.pb.ZoneIdInfo;

import java.util.Locale;

class BattleOverviewItem extends BaseItem {

    /**
     * Overview for one match type; null until setData runs, and onBindView skips all binding while
     * it is null.
     */
    private OverviewBattleByMatchType matchOverview;

    /**
     * Player identifiers passed on to the detail screen as they are.
     */
    private String userId;
    private String roleId;
    /**
     * Zone whose name titles the zone-ranking link; it must be non-null once an overview is set,
     * because onBindView reads zone_name from it directly.
     */
    private ZoneIdInfo zoneInfo;

    BattleOverviewItem(Context ctx) {
        super(ctx, R.layout.layout_battle_item);
    }

    @Override
    protected void onBindView(ViewHolder vh, boolean selected) {
        if (null != matchOverview) {
            ((TextView) vh.findView(R.id.battle_type_tv))
                    .setText(StringUtils.safe(matchOverview.match_type != null ? matchOverview.match_type.match_name : null));

            TextView areaRankingTV = (TextView) vh.findView(R.id.area_ranking_tv);
            // Only the zone rank gets the large arrow (hasExtraSpace true); every other trend
            // arrow in this row uses the small one.
            areaRankingTV.setText(String.valueOf(matchOverview.rating_rank));
            applyTrendIcon(areaRankingTV, NumberUtils.toInt(matchOverview.rating_rank_trend), true);

            TextView ratingTxtTV = (TextView) vh.findView(R.id.rating_tv);
            ratingTxtTV.setText(String.valueOf(matchOverview.rating));
            applyTrendIcon(ratingTxtTV, NumberUtils.toInt(matchOverview.rating_trend), false);
            ((TextView) vh.findView(R.id.kill_num_tv)).setText(String.valueOf(matchOverview.kills));
            ((TextView) vh.findView(R.id.win_num_tv)).setText(String.valueOf(matchOverview.chicken_num));

            TextView winRate = (TextView) vh.findView(R.id.win_rate_tv);
            // Rates arrive as integers in hundredths of a percent: chicken_rate 1234 / 100F
            // formats as 12.34%.
            winRate.setText(String.format(Locale.getDefault(), "%.2f%%",
                    NumberUtils.toInt(matchOverview.chicken_rate) / 100F));
            applyTrendIcon(winRate, NumberUtils.toInt(matchOverview.chicken_rate_trend), false);

            ((TextView) vh.findView(R.id.top_ten_num_tv)).setText(String.valueOf(matchOverview.top10s));
            TextView topRate = (TextView) vh.findView(R.id.top_ten_rate_tv);
            topRate.setText(String.format(Locale.getDefault(), "%.2f%%", NumberUtils.toInt(matchOverview.top10s_rate) / 100F));
            applyTrendIcon(topRate, NumberUtils.toInt(matchOverview.top10_rate_trend), false);

            ((TextView) vh.findView(R.id.battle_num_tv)).setText(String.valueOf(matchOverview.total_num));

            TextView averageKD = (TextView) vh.findView(R.id.average_kd_tv);
            // kd, per_kills and per_damage use the same hundredths scale without the percent sign,
            // so kd 250 shows as 2.50.
            averageKD.setText(
                    String.format(Locale.getDefault(), "%.2f", NumberUtils.toInt(matchOverview.kd) / 100F));
            applyTrendIcon(averageKD, NumberUtils.toInt(matchOverview.kd_trend), false);


            TextView averageKill = (TextView) vh.findView(R.id.average_kill_tv);
            averageKill.setText(
                    String.format(Locale.getDefault(), "%.2f", NumberUtils.toInt(matchOverview.per_kills) / 100F));
            applyTrendIcon(averageKill, NumberUtils.toInt(matchOverview.per_kills_trend), false);

            ((TextView) vh.findView(R.id.average_damage_tv)).setText(String
                    .format(Locale.getDefault(), "%.2f", NumberUtils.toInt(matchOverview.per_damage) / 100F));
            ((TextView) vh.findView(R.id.headshot_rate_tv)).setText(String.format(Locale.getDefault(), "%.2f%%",
                    NumberUtils.toInt(matchOverview.heads_shot_rate) / 100F));

            TextView areaRankingDesTV = ((TextView) vh.findView(R.id.more_area_ranking_tv));
            areaRankingDesTV.setText(StringUtils.safe(zoneInfo.zone_name) + " " +
                    getContext().getResources().getString(R.string.wording_zone_ranking));

            areaRankingDesTV.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                }

            });

            ((TextView) vh.findView(R.id.more_data_tv)).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    String mode = "";
                    String zoneIdStr = "";
                    String zoneName = "";
                    String matchName = "";
                    // Zone and mode come from the overview's own zone_id and match_type, not from
                    // the zoneInfo field; whichever is missing is passed as an empty string.
                    if (matchOverview.zone_id != null) {
                        zoneIdStr = NumberUtils.asString(matchOverview.zone_id.zone_id);
                        zoneName = StringUtils.safe(matchOverview.zone_id.zone_name);
                    }
                    if (matchOverview.match_type != null) {
                        mode = NumberUtils.asString(matchOverview.match_type.match_type);
                        matchName = StringUtils.safe(matchOverview.match_type.match_name);
                    }

                    // Uses the item's context and the stored ids; zoneIdStr and mode are the
                    // numeric ids turned into strings by NumberUtils.asString.
                    PUBGBattleOverviewDetailActivity.launch(context, userId, roleId, zoneIdStr,
                            zoneName,
                            mode, matchName);
                }
            });


        }

    }

    // trend: 1 = rising, 2 = falling, anything else shows no icon
    private void applyTrendIcon(TextView tv, int trend, boolean hasExtraSpace) {
        // Code 0 and any value other than 1 or 2 both clear the compound drawables, which also
        // removes an arrow left from an earlier bind of this row.
        switch (trend) {
            case 0:
                tv.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                final Drawable upDrawable = context.getResources().getDrawable(
                        hasExtraSpace ? R.drawable.up_big_icon : R.drawable.up_small_icon);
                // setCompoundDrawables draws a drawable only within bounds already set, so the
                // minimum size is applied first; the arrow goes in the right-hand slot after the
                // text.
                upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(),
                        upDrawable.getMinimumHeight());
                tv.setCompoundDrawables(null, null, upDrawable, null);
                break;
            case 2:
                final Drawable downDrawable = context.getResources().getDrawable(
                        hasExtraSpace ? R.drawable.down_big_icon : R.drawable.down_small_icon);
                downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(),
                        downDrawable.getMinimumHeight());
                tv.setCompoundDrawables(null, null, downDrawable, null);
                break;
            default:
                tv.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    /**
     * All four fields are assigned before notifyChanged, so the refresh it starts sees a complete
     * set.
     */
    void setData(final String userId, final String roleId, final OverviewBattleByMatchType matchType,
                   final ZoneIdInfo zoneInfo) {
        this.userId = userId;
        this.roleId = roleId;
        this.zoneInfo = zoneInfo;
        this.matchOverview = matchType;
        notifyChanged();

    }
}
