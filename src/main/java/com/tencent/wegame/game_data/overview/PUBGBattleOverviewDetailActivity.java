/*
 * Shows one player's battle overview, with a top filter bar above a main card and five ability
 * cards. launch encodes the caller's string arguments as query parameters of an app URL and opens
 * it through UrlRouter, and onCreate reads them back by the same keys. onCreate builds the views
 * and then starts two independent requests, one for the current season and one for the battle
 * overview. The zoneId and matchType fields seed the overview request and are replaced when the
 * user confirms a new choice in the lazily created filter window, which then resends both
 * requests. bindBattleOverview turns the scaled integers in the response into formatted text for
 * each card, or hides every card when the detail block is absent.
 */
package com.tencent.wegame.game_data.overview;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.util.UrlRouter;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.SeasonInfo;
import com.tencent.wegame.game_data.overview.PUBGBattleOverviewAbilityCardView.AbilityItem;
import com.tencent.wegame.game_data.overview.PUBGFilterWindowHelper.FilterConfirmListener;
import com.tencent.wegame.game_data.overview.PUBGFilterWindowHelper.FilterType;
import com.tencent.wegame.game_data.player.PlayerCurrentSeasonProtocol;
import com.tencent.wegame.game_data.player.PlayerCurrentSeasonProtocol.PlayerCurrentSeasonParam;
import com.tencent.wegame.game_data.player.PlayerCurrentSeasonProtocol.PlayerCurrentSeasonResult;
import com.tencent.wegame.game_data.player.PlayerOverviewBattleDetailProtocol;
import com.tencent.wegame.game_data.player.PlayerOverviewBattleDetailProtocol.PlayerOverviewBattleDetailParam;
import com.tencent.wegame.game_data.player.PlayerOverviewBattleDetailProtocol.PlayerOverviewBattleDetailResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PUBGBattleOverviewDetailActivity extends WGActivity {
    /**
     * Log tag passed to TLog in both request error callbacks.
     */
    private static final String TAG = PUBGBattleOverviewDetailActivity.class.getSimpleName();

    private String userId;
    private String roleId;
    /**
     * Starts as the parsed zone_id query value and is overwritten by each filter confirmation;
     * every overview request reads it at send time.
     */
    private int zoneId;
    /**
     * Same lifecycle as zoneId: taken from match_type, then replaced by each filter confirmation.
     */
    private int matchType;
    /**
     * Holds the int default 0 until the season request succeeds; it is also handed to the filter
     * helper when that helper is created.
     */
    private int seasonId;
    private String seasonName;

    /**
     * Added to the card container before the ability cards, so it always sits at the top.
     */
    private PUBGBattleOverviewMainCardView mainCardView;
    /**
     * Indices 0 to 4 follow the order of titleIds in onCreate; bindBattleOverview fills each card
     * by that fixed index.
     */
    private List<PUBGBattleOverviewAbilityCardView> abilityCards = new ArrayList<>();
    /**
     * Null until the top bar is first tapped; the dismiss listeners null-check it for that reason.
     */
    private PUBGFilterWindowHelper filterWindowHelper;

    /**
     * Created on first use and reused by every later season request.
     */
    private PlayerCurrentSeasonProtocol playerSeasonProtocol;
    private TextView seasonTextView;
    private PlayerOverviewBattleDetailProtocol battleOverviewProtocol;

    /**
     * Takes every value as a string because each one travels as a URL query parameter rather than
     * as a typed intent extra.
     */
    public static void launch(Context context, String userId, String roleId, String zoneId, String zoneName,
                              String matchType, String matchName) {
        UrlRouter.openUrl(context, buildUrl(context, userId, roleId, zoneId, zoneName, matchType, matchName));
    }

    /**
     * The query keys here must match the getIntentParam keys read in onCreate, or the screen
     * receives empty parameters.
     */
    private static String buildUrl(Context context, String userId, String roleId, String zoneId, String zoneName,
                                   String matchType, String matchName) {
        return new Uri.Builder()
                .scheme(AppConfig.SCHEME)
                .authority("overview_detail")
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("role_id", roleId)
                .appendQueryParameter("zone_id", zoneId)
                .appendQueryParameter("zone_name", zoneName)
                .appendQueryParameter("match_type", matchType)
                .appendQueryParameter("match_name", matchName)
                .build().toString();
    }

    @Override
    public int getContentLayoutId() {
        return SeasonInfo.SeasonValues.activity_pubg_overview_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //nav bar
        addBackButton();
        setTitle(getResources().getString(SeasonInfo.SeasonDimension.pubg_battle_overview_detail));

        // Both ids stay as strings and are passed unchanged to both requests and to the filter
        // helper.
        userId = getIntentParam("user_id");
        roleId = getIntentParam("role_id");

        //filter view
        zoneId = NumberUtils.parseInt(getIntentParam("zone_id"));
        matchType = NumberUtils.parseInt(getIntentParam("match_type"));
        final View topBar = findViewById(SeasonInfo.SeasonModeSource.rl_top_bar);
        final TextView modeView = (TextView) topBar.findViewById(SeasonInfo.SeasonModeSource.tv_battle_mode);
        modeView.setText(getIntentParam("match_name"));
        final TextView zoneView = (TextView) topBar.findViewById(SeasonInfo.SeasonModeSource.tv_battle_zone);
        zoneView.setText(getIntentParam("zone_name"));
        seasonTextView = (TextView) topBar.findViewById(SeasonInfo.SeasonModeSource.tv_battle_season);
        final TextView filterEntry = (TextView) topBar.findViewById(SeasonInfo.SeasonModeSource.tv_filter_entry);

        // Each tap on the top bar toggles the filter window, and the arrow on the filter entry
        // turns up before that toggle.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterEntry.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(SeasonInfo.SeasonItem.yellow_up_arrow), null);
                // The helper is built only once, so it keeps the seasonId and seasonName values
                // that exist at the first tap; 0 and null if the season response has not arrived
                // yet.
                if (filterWindowHelper == null) {
                    filterWindowHelper = new PUBGFilterWindowHelper(PUBGBattleOverviewDetailActivity.this,
                            topBar, userId, roleId, seasonId, seasonName, FilterType.FILTER_TYPE_SELF);

                    filterWindowHelper.setFilterConfirmListener(new FilterConfirmListener() {
                        @Override
                        public void onConfirm(int zId, int mType, String zName, String mName) {
                            filterEntry.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    getResources().getDrawable(SeasonInfo.SeasonItem.yellow_down_arrow), null);

                            //set for display
                            modeView.setText(mName);
                            zoneView.setText(zName);

                            //set for request params
                            zoneId = zId;
                            matchType = mType;
                            // Despite its name, this call resends both the season request and the
                            // overview request.
                            addEmptyView();
                        }

                        @Override
                        public void onDismiss() {
                            filterEntry.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    getResources().getDrawable(SeasonInfo.SeasonItem.yellow_down_arrow), null);
                        }
                    });
                }

                // applySelection runs before show so the window opens with the current zoneId and
                // matchType marked, including values changed by an earlier confirmation.
                if (filterWindowHelper.isShowing()) {
                    filterWindowHelper.dismiss();
                } else {
                    filterWindowHelper.applySelection(zoneId, matchType);
                    filterWindowHelper.show();
                }
            }
        });

        //card view
        final LinearLayout layout = (LinearLayout) findViewById(SeasonInfo.SeasonModeSource.card_container);
        // The main card is added first, so the ability cards follow it in the container.
        mainCardView = new PUBGBattleOverviewMainCardView(this);
        mainCardView.setBackgroundImage(SeasonInfo.SeasonItem.pubg_bg_total_rank);
        layout.addView(mainCardView);

        // Tapping the card area closes an open filter window.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterWindowHelper != null) {
                    filterWindowHelper.dismiss();
                }
            }
        });

        // The nav bar gets the same close behaviour, so a tap outside the top bar closes the
        // window.
        getNavBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterWindowHelper != null) {
                    filterWindowHelper.dismiss();
                }
            }
        });

        // titleIds and backgroundIds are parallel arrays: entry i of each belongs to the same
        // card. The loop below is bounded by titleIds.length, so backgroundIds must be at least
        // that long.
        int[] titleIds = new int[]{
                SeasonInfo.SeasonDimension.overview_card_title_eat_chicken_ability,
                SeasonInfo.SeasonDimension.overview_card_title_battle_ability,
                SeasonInfo.SeasonDimension.overview_card_title_survival_ability,
                SeasonInfo.SeasonDimension.overview_card_title_search_map_ability,
                SeasonInfo.SeasonDimension.overview_card_title_drive_ability
        };

        int[] backgroundIds = new int[]{
                SeasonInfo.SeasonItem.pubg_bg_eat_chicken_ability,
                SeasonInfo.SeasonItem.pubg_bg_battle_ability,
                SeasonInfo.SeasonItem.pubg_bg_survival_ability,
                SeasonInfo.SeasonItem.pubg_bg_search_map_ability,
                SeasonInfo.SeasonItem.pubg_bg_drive_ability
        };
        final Resources resources = getResources();

        // Builds five cards in array order, giving index 0 the eat-chicken card through index 4
        // the drive card, which bindBattleOverview relies on.
        for (int i = 0; i < titleIds.length; i++) {
            final PUBGBattleOverviewAbilityCardView card = new PUBGBattleOverviewAbilityCardView(this);
            card.setTitle(resources.getString(titleIds[i]));
            card.setBackgroundImage(backgroundIds[i]);
            abilityCards.add(card);
            layout.addView(card);
        }

        // Initial load, sent after all cards exist so the overview callback can fill them.
        addEmptyView();
    }

    /**
     * Starts both requests with no ordering between them; each callback updates only its own
     * views, so either response may arrive first.
     */
    private void addEmptyView() {
        requestPlayerSeason();
        requestBattleOverview();
    }

    /**
     * 总览
     */
    private void requestBattleOverview() {
        // Created on first use and reused by every later request, including those sent after a
        // filter confirmation.
        if (battleOverviewProtocol == null) {
            battleOverviewProtocol = new PlayerOverviewBattleDetailProtocol();
        }
        // The params object is built at send time, so it carries the current zoneId and matchType
        // values.
        battleOverviewProtocol.sendRequest(true,
                new PlayerOverviewBattleDetailParam(userId, roleId, zoneId, matchType),
                new SuccessCallback<PlayerOverviewBattleDetailResult>() {
                    @Override
                    public void onSuccess(PlayerOverviewBattleDetailResult result) {
                        bindBattleOverview(result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failure is only logged, so the cards keep whatever they showed before.
                        TLog.d(TAG, "GetBattleOverviewDetailProtocol.onFail:code=" + code + ", msg=" + msg);
                    }
                }
        );
    }

    /**
     * Applies one visibility to the main card and to all ability cards together.
     */
    private void setCardsVisibility(int visibility) {
        mainCardView.setVisibility(visibility);
        for (PUBGBattleOverviewAbilityCardView card : abilityCards) {
            card.setVisibility(visibility);
        }
    }

    /**
     * 当前赛季
     */
    private void requestPlayerSeason() {
        if (playerSeasonProtocol == null) {
            playerSeasonProtocol = new PlayerCurrentSeasonProtocol();
        }

        playerSeasonProtocol.sendRequest(true,
                new PlayerCurrentSeasonParam(userId, roleId),
                new SuccessCallback<PlayerCurrentSeasonResult>() {
                    @Override
                    public void onSuccess(PlayerCurrentSeasonResult result) {
                        // seasonName is stored as well as shown because the filter helper takes
                        // both values when it is created.
                        seasonId = NumberUtils.toInt(result.seasonId);
                        seasonName = result.seasonName;
                        seasonTextView.setText(result.seasonName);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure, the season label keeps its previous text and seasonId stays
                        // at its last value.
                        TLog.e(TAG, "GetPlayerCurrentSeasonIdProtocol.onFail:code=" + code + ",msg=" + msg);
                    }
        });
    }

    /**
     * Hides the cards if overBattle or its detail block is missing, so earlier values are not left
     * on screen.
     */
    private void bindBattleOverview(final PlayerOverviewBattleDetailResult result) {
        if (result.overBattle == null || result.overBattle.overview_battle_detail == null) {
            setCardsVisibility(View.GONE);
            return;
        }
        setCardsVisibility(View.VISIBLE);
        // The arguments follow the parameter order of bindOverview; when zone_id is null an empty
        // zone name is passed, so the caption begins with a space.
        mainCardView.bindOverview(
                result.overBattle.rating_rank,  //总排名
                result.overBattle.rating,  //ELO分
                result.overBattle.overview_battle_detail.best_rating,  //赛季高分
                result.overBattle.kills,  //累计淘汰
                result.overBattle.chicken_num,  //获胜场次
                result.overBattle.total_num,  //总场次
                result.overBattle.zone_id == null ?
                        "" : StringUtils.safeString(result.overBattle.zone_id.zone_name)
        );

        // The rank trend drives the large arrow on the main card, and the rating trend goes to the
        // rating value cell.
        mainCardView.bindTrend(
                result.overBattle.rating_rank_trend,
                result.overBattle.rating_trend
        );

        final Resources resources = getResources();
        // Each list uses double-brace initialization, which creates an anonymous ArrayList
        // subclass that captures result and resources. Rates arrive as integer hundredths of a
        // percent, so a chicken_rate of 1234 becomes 12.34 and is shown as "12.34%".
        abilityCards.get(0).setItems(new ArrayList<AbilityItem>() {{
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.total_num),
                    resources.getString(SeasonInfo.SeasonDimension.wording_battle_num),
                    null
            ));
            // The default locale can change the decimal separator, for example to a comma.
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.2f%%",
                            NumberUtils.toInt(result.overBattle.chicken_rate) / 100F),
                    resources.getString(SeasonInfo.SeasonDimension.wording_win_rate),
                    result.overBattle.chicken_rate_trend
            ));
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.top10s),
                    resources.getString(SeasonInfo.SeasonDimension.total_top_ten_count),
                    null
            ));
            // Uses the same hundredths scaling as the win rate, so a top10s_rate of 850 is shown
            // as "8.50%".
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.2f%%",
                            NumberUtils.toInt(result.overBattle.top10s_rate) / 100F),
                    resources.getString(SeasonInfo.SeasonDimension.rank_column_top10rate),
                    result.overBattle.top10_rate_trend
            ));
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.overview_battle_detail.win_points),
                    resources.getString(SeasonInfo.SeasonDimension.pubg_chicken_score),
                    null
            ));
        }});
        // Battle card: kd and per_kills are hundredths, so a kd of 250 is shown as "2.50", without
        // a percent sign.
        abilityCards.get(1).setItems(new ArrayList<AbilityItem>() {{
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.2f", NumberUtils.toInt(result.overBattle.kd) / 100F),
                    resources.getString(SeasonInfo.SeasonDimension.pubg_average_kd_value),
                    result.overBattle.kd_trend
                    ));
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.2f", NumberUtils.toInt(result.overBattle.per_kills) / 100F),
                    resources.getString(SeasonInfo.SeasonDimension.rank_column_per_kills),
                    result.overBattle.per_kills_trend
            ));
            // per_damage uses the same hundredths scale, so 31245 is shown as "312.45".
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.2f", NumberUtils.toInt(result.overBattle.per_damage) / 100F),
                    resources.getString(SeasonInfo.SeasonDimension.wording_average_damage),
                    null
            ));
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.overview_battle_detail.most_kills),
                    resources.getString(SeasonInfo.SeasonDimension.pubg_max_kill_count),
                    null
            ));
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.overview_battle_detail.heads_shot_kills),
                    resources.getString(SeasonInfo.SeasonDimension.wording_head_shot_count),
                    null
            ));
            // The headshot rate follows the percent pattern: 1575 is shown as "15.75%".
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.2f%%",
                            NumberUtils.toInt(result.overBattle.heads_shot_rate) / 100F),
                    resources.getString(SeasonInfo.SeasonDimension.wording_headshot_rate),
                    null
            ));
            // longest_kill is shown through NumberUtils.format with an "m" suffix and no scaling.
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.overview_battle_detail.longest_kill) + "m",
                    resources.getString(SeasonInfo.SeasonDimension.pubg_max_kill_distance),
                    null
            ));
        }});
        // Survival card: times arrive in tenths of a minute, so a per_time_survived of 235 is
        // shown as "23.5mins".
        abilityCards.get(2).setItems(new ArrayList<AbilityItem>() {{
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.1f",
                            NumberUtils.toInt(result.overBattle.overview_battle_detail.per_time_survived) / 10F) + "mins",
                    resources.getString(SeasonInfo.SeasonDimension.wording_average_survival),
                    null
            ));
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.overview_battle_detail.heals),
                    resources.getString(SeasonInfo.SeasonDimension.wording_heal_count),
                    null
            ));
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.overview_battle_detail.boosts),
                    resources.getString(SeasonInfo.SeasonDimension.wording_take_medicine),
                    null
            ));
            // longest_time_survived uses the same tenths scale as the average, so 312 is shown as
            // "31.2mins".
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.1f",
                            NumberUtils.toInt(result.overBattle.overview_battle_detail.longest_time_survived) / 10F) + "mins",
                    resources.getString(SeasonInfo.SeasonDimension.pubg_max_survival_time),
                    null
            ));
        }});
        // Map card: distances arrive in tenths of a kilometre, so a per_walk_distance of 52 is
        // shown as "5.2km".
        abilityCards.get(3).setItems(new ArrayList<AbilityItem>() {{
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.1f",
                            NumberUtils.toInt(result.overBattle.overview_battle_detail.per_walk_distance) / 10F) + "km",
                    resources.getString(SeasonInfo.SeasonDimension.pubg_average_walk_distance),
                    null
            ));
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.1f",
                            NumberUtils.toInt(result.overBattle.overview_battle_detail.per_idlingwalk_distance) / 10F) + "km",
                    resources.getString(SeasonInfo.SeasonDimension.pubg_average_migration),
                    null
            ));
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.1f",
                            NumberUtils.toInt(result.overBattle.overview_battle_detail.move_distance) / 10F) + "km",
                    resources.getString(SeasonInfo.SeasonDimension.pubg_total_migration),
                    null
            ));
        }});
        // Drive card: the two counts are shown through NumberUtils.format, and the ride distance
        // uses the same tenths-of-a-kilometre scale.
        abilityCards.get(4).setItems(new ArrayList<AbilityItem>() {{
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.overview_battle_detail.vehicle_destroys),
                    resources.getString(SeasonInfo.SeasonDimension.pubg_destroy_car_count),
                    null
            ));
            add(new AbilityItem(
                    NumberUtils.format(result.overBattle.overview_battle_detail.road_kills),
                    resources.getString(SeasonInfo.SeasonDimension.pubg_road_kill_count),
                    null
            ));
            // A per_ride_distance of 123 is shown as "12.3km".
            add(new AbilityItem(
                    String.format(Locale.getDefault(), "%.1f",
                            NumberUtils.toInt(result.overBattle.overview_battle_detail.per_ride_distance) / 10F) + "km",
                    resources.getString(SeasonInfo.SeasonDimension.pubg_average_drive_distance),
                    null
            ));
        }});
    }
}
