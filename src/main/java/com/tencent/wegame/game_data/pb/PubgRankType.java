package com.tencent.wegame.game_data.pb;

import com.squareup.wire.ProtoEnum;

/**
 * The column a PUBG rank list is sorted by.
 */
public enum PubgRankType implements ProtoEnum {
    RatingRanking(1),
    ChickenNumRanking(2),
    KdRanking(3),
    KillRanking(4),
    Top10RateRanking(5);

    private final int value;

    PubgRankType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
