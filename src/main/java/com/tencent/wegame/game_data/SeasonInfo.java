/*
 * Mirrors ids from the module's R class under five nested holder classes, so other code can name a
 * resource through SeasonInfo. Each field is static final and is set from its R field, so it holds
 * the same int. Renaming or deleting a resource breaks the build here until the matching field
 * changes. Every group keeps its fields in alphabetical order.
 */
package com.tencent.wegame.game_data;

/**
 * The battle screens' resource ids, grouped by kind.
 */
public final class SeasonInfo {

    /** The colors. */
    public static final class SeasonColor {
        /**
         * The only color; c3 is the name R gives it.
         */
        public static final int c3 = R.color.c3;
    }

    /** The strings. */
    public static final class SeasonDimension {
        /**
         * The five overview_card_title_*_ability strings share their stems (battle, drive,
         * eat_chicken, search_map, survival) with the pubg_bg_*_ability drawables in SeasonItem,
         * so a new card kind needs an entry in both groups.
         */
        public static final int overview_card_title_battle_ability = R.string.overview_card_title_battle_ability;
        public static final int overview_card_title_drive_ability = R.string.overview_card_title_drive_ability;
        public static final int overview_card_title_eat_chicken_ability = R.string.overview_card_title_eat_chicken_ability;
        public static final int overview_card_title_search_map_ability = R.string.overview_card_title_search_map_ability;
        public static final int overview_card_title_survival_ability = R.string.overview_card_title_survival_ability;
        /**
         * The pubg_ labels start here; keeping the alphabetical order makes a missing or duplicate
         * field easy to spot when a string is added.
         */
        public static final int pubg_average_drive_distance = R.string.pubg_average_drive_distance;
        public static final int pubg_average_kd_value = R.string.pubg_average_kd_value;
        public static final int pubg_average_migration = R.string.pubg_average_migration;
        public static final int pubg_average_walk_distance = R.string.pubg_average_walk_distance;
        public static final int pubg_battle_detail_title = R.string.pubg_battle_detail_title;
        public static final int pubg_battle_overview_detail = R.string.pubg_battle_overview_detail;
        public static final int pubg_chicken_score = R.string.pubg_chicken_score;
        public static final int pubg_destroy_car_count = R.string.pubg_destroy_car_count;
        public static final int pubg_killed_count = R.string.pubg_killed_count;
        public static final int pubg_max_kill_count = R.string.pubg_max_kill_count;
        public static final int pubg_max_kill_distance = R.string.pubg_max_kill_distance;
        public static final int pubg_max_survival_time = R.string.pubg_max_survival_time;
        public static final int pubg_rating_score = R.string.pubg_rating_score;
        public static final int pubg_road_kill_count = R.string.pubg_road_kill_count;
        public static final int pubg_season_high = R.string.pubg_season_high;
        public static final int pubg_total_migration = R.string.pubg_total_migration;
        public static final int rank_column_kd = R.string.rank_column_kd;
        public static final int rank_column_per_kills = R.string.rank_column_per_kills;
        public static final int rank_column_rating = R.string.rank_column_rating;
        public static final int rank_column_top10rate = R.string.rank_column_top10rate;
        public static final int total_battle_count = R.string.total_battle_count;
        public static final int total_chicken_eaten_count = R.string.total_chicken_eaten_count;
        public static final int total_kill_count = R.string.total_kill_count;
        public static final int total_top_ten_count = R.string.total_top_ten_count;
        /**
         * The wording_ labels are the largest group; wording_head_shot_count and
         * wording_headshot_rate are spelled differently, so check which one a caller means.
         */
        public static final int wording_average_damage = R.string.wording_average_damage;
        public static final int wording_average_survival = R.string.wording_average_survival;
        public static final int wording_battle_num = R.string.wording_battle_num;
        public static final int wording_head_shot_count = R.string.wording_head_shot_count;
        public static final int wording_headshot_rate = R.string.wording_headshot_rate;
        public static final int wording_heal_count = R.string.wording_heal_count;
        public static final int wording_kd_value = R.string.wording_kd_value;
        public static final int wording_kill_num = R.string.wording_kill_num;
        public static final int wording_knock_down = R.string.wording_knock_down;
        public static final int wording_rescue_members = R.string.wording_rescue_members;
        public static final int wording_secondary_attack = R.string.wording_secondary_attack;
        public static final int wording_take_medicine = R.string.wording_take_medicine;
        public static final int wording_top_ten_num = R.string.wording_top_ten_num;
        public static final int wording_total_damage = R.string.wording_total_damage;
        public static final int wording_win_num = R.string.wording_win_num;
        public static final int wording_win_rate = R.string.wording_win_rate;
        /**
         * This is the last string field, so a new one goes here only if its name sorts after
         * wording_zone_ranking.
         */
        public static final int wording_zone_ranking = R.string.wording_zone_ranking;
    }

    /** The drawables. */
    public static final class SeasonItem {
        /**
         * Two shared icons and two up/down pairs (up_big_icon/down_big_icon,
         * yellow_up_arrow/yellow_down_arrow) sit around the pubg_ drawables in sort order.
         */
        public static final int common_default_header = R.drawable.common_default_header;
        public static final int common_share_icon = R.drawable.common_share_icon;
        public static final int down_big_icon = R.drawable.down_big_icon;
        /**
         * Six icons share the pubg_battle_detail_ prefix; names such as demage and top_en must be
         * used exactly as R spells them.
         */
        public static final int pubg_battle_detail_chicken_icon = R.drawable.pubg_battle_detail_chicken_icon;
        public static final int pubg_battle_detail_demage_icon = R.drawable.pubg_battle_detail_demage_icon;
        public static final int pubg_battle_detail_head_shot_icon = R.drawable.pubg_battle_detail_head_shot_icon;
        public static final int pubg_battle_detail_kd_icon = R.drawable.pubg_battle_detail_kd_icon;
        public static final int pubg_battle_detail_kill_icon = R.drawable.pubg_battle_detail_kill_icon;
        public static final int pubg_battle_detail_top_en_icon = R.drawable.pubg_battle_detail_top_en_icon;
        /**
         * Backgrounds for the five ability cards titled in SeasonDimension, plus
         * pubg_bg_total_rank, which has no matching title string here.
         */
        public static final int pubg_bg_battle_ability = R.drawable.pubg_bg_battle_ability;
        public static final int pubg_bg_drive_ability = R.drawable.pubg_bg_drive_ability;
        public static final int pubg_bg_eat_chicken_ability = R.drawable.pubg_bg_eat_chicken_ability;
        public static final int pubg_bg_search_map_ability = R.drawable.pubg_bg_search_map_ability;
        public static final int pubg_bg_survival_ability = R.drawable.pubg_bg_survival_ability;
        public static final int pubg_bg_total_rank = R.drawable.pubg_bg_total_rank;
        public static final int up_big_icon = R.drawable.up_big_icon;
        public static final int yellow_down_arrow = R.drawable.yellow_down_arrow;
        public static final int yellow_up_arrow = R.drawable.yellow_up_arrow;
    }

    /** The view ids. */
    public static final class SeasonModeSource {
        /**
         * card_container and container are separate ids, so finding a view with the wrong one
         * returns a different view or none.
         */
        public static final int card_container = R.id.card_container;
        public static final int container = R.id.container;
        public static final int fl_battle_tag = R.id.fl_battle_tag;
        public static final int iv_background = R.id.iv_background;
        public static final int iv_battle_mode = R.id.iv_battle_mode;
        public static final int iv_battle_season = R.id.iv_battle_season;
        public static final int iv_battle_tag = R.id.iv_battle_tag;
        public static final int iv_head_image_view = R.id.iv_head_image_view;
        public static final int iv_item_icon = R.id.iv_item_icon;
        public static final int iv_trend_icon = R.id.iv_trend_icon;
        public static final int layout_basic_overview = R.id.layout_basic_overview;
        public static final int layout_battle_num = R.id.layout_battle_num;
        public static final int layout_chicken_num = R.id.layout_chicken_num;
        public static final int layout_damage_dealt = R.id.layout_damage_dealt;
        public static final int layout_eat_chicken_count = R.id.layout_eat_chicken_count;
        public static final int layout_head_shot_count = R.id.layout_head_shot_count;
        public static final int layout_k_d = R.id.layout_k_d;
        public static final int layout_kill_count = R.id.layout_kill_count;
        /**
         * There are three numbered slots, so a fourth needs a new id in the layout and here.
         */
        public static final int layout_other_stat_item_1 = R.id.layout_other_stat_item_1;
        public static final int layout_other_stat_item_2 = R.id.layout_other_stat_item_2;
        public static final int layout_other_stat_item_3 = R.id.layout_other_stat_item_3;
        public static final int layout_rating_value = R.id.layout_rating_value;
        public static final int layout_score = R.id.layout_score;
        public static final int layout_season_high = R.id.layout_season_high;
        public static final int layout_skill_num = R.id.layout_skill_num;
        public static final int layout_top_ten_count = R.id.layout_top_ten_count;
        public static final int layout_total_count = R.id.layout_total_count;
        public static final int rl_top_bar = R.id.rl_top_bar;
        public static final int tv_battle_mode = R.id.tv_battle_mode;
        public static final int tv_battle_rates = R.id.tv_battle_rates;
        public static final int tv_battle_result = R.id.tv_battle_result;
        public static final int tv_battle_season = R.id.tv_battle_season;
        public static final int tv_battle_summary = R.id.tv_battle_summary;
        public static final int tv_battle_tag = R.id.tv_battle_tag;
        public static final int tv_battle_time = R.id.tv_battle_time;
        public static final int tv_battle_zone = R.id.tv_battle_zone;
        public static final int tv_filter_entry = R.id.tv_filter_entry;
        public static final int tv_game_duration = R.id.tv_game_duration;
        public static final int tv_game_map_entry = R.id.tv_game_map_entry;
        public static final int tv_item_desc = R.id.tv_item_desc;
        public static final int tv_item_value = R.id.tv_item_value;
        public static final int tv_player_rank_entry = R.id.tv_player_rank_entry;
        public static final int tv_rank_desc = R.id.tv_rank_desc;
        public static final int tv_rating_change = R.id.tv_rating_change;
        public static final int tv_rating_rank = R.id.tv_rating_rank;
        public static final int tv_rating_value = R.id.tv_rating_value;
        public static final int tv_role_name = R.id.tv_role_name;
        public static final int tv_tag_desc = R.id.tv_tag_desc;
        public static final int tv_weapon_base_entry = R.id.tv_weapon_base_entry;
    }

    /** The layouts. */
    public static final class SeasonValues {
        /**
         * Inflating one of these layouts assumes the SeasonModeSource ids it needs exist in it;
         * nothing here records which layout holds which id.
         */
        public static final int activity_pubg_battle_detail = R.layout.activity_pubg_battle_detail;
        public static final int activity_pubg_overview_detail = R.layout.activity_pubg_overview_detail;
        public static final int layout_overview_main_card = R.layout.layout_overview_main_card;
        public static final int layout_pubg_basic_stat = R.layout.layout_pubg_basic_stat;
        public static final int layout_pubg_battle_detail_share = R.layout.layout_pubg_battle_detail_share;
        public static final int listitem_pubg_recent_battle = R.layout.listitem_pubg_recent_battle;
    }
}
