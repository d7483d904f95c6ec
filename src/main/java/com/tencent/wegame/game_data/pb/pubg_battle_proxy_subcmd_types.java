/*
 * Numbers the battle proxy's sub-commands 1 to 8 as a Wire protobuf enum, from area lists and
 * battle overviews to season lookup and player search by name; getValue returns the declared
 * number.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.ProtoEnum;

public enum pubg_battle_proxy_subcmd_types implements ProtoEnum {
    SUBCMD_GET_PLAYER_AREA_LIST(1),
    SUBCMD_GET_PLAYER_OVERVIEW_BATTLE(2),
    SUBCMD_GET_PLAYER_OVERVIEW_BATTLE_DETAIL(3),
    SUBCMD_GET_PALYER_BATTLE_LIST(4),
    SUBCMD_GET_PLAYER_BATTLE_SUMMARY(5),
    SUBCMD_GET_CURRENT_SEASON_ID(6),
    SUBCMD_GET_PLAYER_MATCH_TYPE_BY_SEASONZONE(7),
    SUBCMD_BT_SEARCH_PLAYER_BYNAME(8);

    private final int value;

    pubg_battle_proxy_subcmd_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
