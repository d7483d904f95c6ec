/*
 * Formats a battle record and its trend codes for display: image URLs chosen by match mode or
 * season, a win or top-ten tally, a one-line mode, zone and battle-count summary, and an up or
 * down arrow inside a given container. The methods are static, share no state and can be called in
 * any order.
 */
package com.tencent.wegame.game_data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.BattleDetail;

import java.util.Locale;

public class BattleDisplayUtils {
    /**
     * When match_type is absent the mode number stays 0, so the URL ends in
     * pubg_battle_mode_0.png.
     */
    public static String buildModeImageUrl(BattleDetail detail) {
        int mode = 0;
        if (detail.match_type != null) {
            mode = NumberUtils.toInt(detail.match_type.match_type);
        }
        return String.format(Locale.getDefault(),
                "http://images.example/image/pubg/battle/pubg_battle_mode_%d.png", mode);
    }

    /**
     * A win count takes precedence over top tens: chicken_num 3 gives the win label followed by "
     * ×3" even if top10s is 5, and null is returned when both counts are 0.
     */
    public static String buildWinOrTopTenDesc(Context host, BattleDetail detail) {
        final int winCnt = NumberUtils.toInt(detail.chicken_num);
        String desc = null;
        int topTenCnt = NumberUtils.toInt(detail.top10s);
        if (winCnt != 0) {
            desc = host.getResources().getString(R.string.wording_win_num) + " \u00D7" + winCnt;
        } else if (topTenCnt != 0) {
            desc = host.getResources().getString(R.string.wording_top_ten_short_desc) + " \u00D7" + topTenCnt;
        }
        return desc;
    }

    /**
     * Stays empty unless both match_type and zone_id are present, since both names are needed for
     * the mode(zone) prefix.
     */
    public static String buildBattleSummary(Context host, BattleDetail detail) {
        String text = "";
        if (detail.match_type != null && detail.zone_id != null) {
            text = StringUtils.safe(detail.match_type.match_name) + "(" + StringUtils.safe(detail.zone_id.zone_name) + ") "
                    + NumberUtils.toInt(detail.battle_num) + " " + host.getResources().getString(R.string.pubg_battle_count_short_desc);
        }

        return text;
    }

    /**
     * The international build switches only the image host; the season number fills the same file
     * name either way.
     */
    public static String buildSeasonImageUrl(int seasonId) {
        return AppConfig.isInternational()
                ? String.format(Locale.getDefault(), "http://images-i18n.example/image/pubg/battle/pubg_battle_season_%d.png", seasonId)
                : String.format(Locale.getDefault(), "http://images.example/image/pubg/battle/pubg_battle_season_%d.png", seasonId);
    }

    public static void bindTrendIcon(ViewGroup container, Integer trend) {
        int trendVal = NumberUtils.toInt(trend);

        ImageView trendIv = (ImageView) container.findViewById(R.id.iv_trend_icon);
        // Trend code 1 shows the up arrow, 2 the down arrow, and any other value sets the icon to
        // GONE so it takes no space.
        if (trendVal == 1) {
            trendIv.setImageResource(R.drawable.up_small_icon);
            trendIv.setVisibility(View.VISIBLE);
        } else if (trendVal == 2) {
            trendIv.setImageResource(R.drawable.down_small_icon);
            trendIv.setVisibility(View.VISIBLE);
        } else {
            trendIv.setVisibility(View.GONE);
        }
    }
}
