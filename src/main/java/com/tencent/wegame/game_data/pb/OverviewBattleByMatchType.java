/*
 * Immutable message holding one block of player statistics: a nested MatchTypeInfo and ZoneIdInfo
 * that identify the block, eighteen int32 figures, and a nested OverviewBattleDetail with further
 * figures. It is the element type of GetPlayerOverviewBattleRsp's list and the single payload of
 * GetPlayerOverviewBattleDetailRsp. Values enter through the 21-argument public constructor or
 * through a Builder whose build() passes all 21 fields, in tag order, to it. Every field is
 * optional and null means not set.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class OverviewBattleByMatchType extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Named match_type but typed MatchTypeInfo, so it is a nested message with key byte (1 << 3) |
     * 2 = 10, not the bare int32 that the request messages use under the same name.
     */
    @ProtoField(tag = 1)
    public final MatchTypeInfo match_type;

    /**
     * Likewise a nested ZoneIdInfo message rather than the int32 zone_id of the requests; its key
     * byte is (2 << 3) | 2 = 18.
     */
    @ProtoField(tag = 2)
    public final ZoneIdInfo zone_id;

    /**
     * Tags 3 through 15 are varints whose keys fit one byte: rating 1500 encodes as 0x18 then 0xDC
     * 0x0B, since 1500 = 0x5DC splits into the 7-bit groups 0x5C and 0x0B.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer rating;

    /**
     * A plain int32; a negative value is sign-extended and so takes ten bytes on the wire, whereas
     * a value from 0 to 127 takes one.
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer rating_trend;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer rating_rank;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer rating_rank_trend;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer total_num;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer kills;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer chicken_num;

    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public final Integer chicken_rate;

    @ProtoField(tag = 11, type = Message.Datatype.INT32)
    public final Integer chicken_rate_trend;

    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public final Integer top10s;

    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public final Integer top10s_rate;

    @ProtoField(tag = 14, type = Message.Datatype.INT32)
    public final Integer top10_rate_trend;

    /**
     * kd has the last one-byte key among these figures: (15 << 3) | 0 = 120.
     */
    @ProtoField(tag = 15, type = Message.Datatype.INT32)
    public final Integer kd;

    /**
     * From tag 16 on the key needs two bytes: (16 << 3) | 0 = 128 exceeds 127, so the key for
     * kd_trend is written 0x80 0x01.
     */
    @ProtoField(tag = 16, type = Message.Datatype.INT32)
    public final Integer kd_trend;

    @ProtoField(tag = 17, type = Message.Datatype.INT32)
    public final Integer per_kills;

    @ProtoField(tag = 18, type = Message.Datatype.INT32)
    public final Integer per_kills_trend;

    @ProtoField(tag = 19, type = Message.Datatype.INT32)
    public final Integer per_damage;

    @ProtoField(tag = 20, type = Message.Datatype.INT32)
    public final Integer heads_shot_rate;

    /**
     * The tag 21 key is (21 << 3) | 2 = 170, also two bytes (0xAA 0x01), followed by the length
     * and bytes of the OverviewBattleDetail.
     */
    @ProtoField(tag = 21)
    public final OverviewBattleDetail overview_battle_detail;

    /**
     * Parameters run in tag order 1 to 21; with eighteen adjacent Integer parameters, a misplaced
     * argument still compiles but sends that value under the wrong tag.
     */
    public OverviewBattleByMatchType(MatchTypeInfo match_type, ZoneIdInfo zone_id, Integer rating, Integer rating_trend, Integer rating_rank, Integer rating_rank_trend, Integer total_num, Integer kills, Integer chicken_num, Integer chicken_rate, Integer chicken_rate_trend, Integer top10s, Integer top10s_rate, Integer top10_rate_trend, Integer kd, Integer kd_trend, Integer per_kills, Integer per_kills_trend, Integer per_damage, Integer heads_shot_rate, OverviewBattleDetail overview_battle_detail) {
        this.match_type = match_type;
        this.zone_id = zone_id;
        this.rating = rating;
        this.rating_trend = rating_trend;
        this.rating_rank = rating_rank;
        this.rating_rank_trend = rating_rank_trend;
        this.total_num = total_num;
        this.kills = kills;
        this.chicken_num = chicken_num;
        this.chicken_rate = chicken_rate;
        this.chicken_rate_trend = chicken_rate_trend;
        this.top10s = top10s;
        this.top10s_rate = top10s_rate;
        this.top10_rate_trend = top10_rate_trend;
        this.kd = kd;
        this.kd_trend = kd_trend;
        this.per_kills = per_kills;
        this.per_kills_trend = per_kills_trend;
        this.per_damage = per_damage;
        this.heads_shot_rate = heads_shot_rate;
        this.overview_battle_detail = overview_battle_detail;
    }

    private OverviewBattleByMatchType(Builder builder) {
        // Delegating keeps all field assignments in one place; setBuilder follows because
        // this(...) has to be the first statement, and it moves the builder's unknown fields into
        // the message.
        this(builder.match_type, builder.zone_id, builder.rating, builder.rating_trend, builder.rating_rank, builder.rating_rank_trend, builder.total_num, builder.kills, builder.chicken_num, builder.chicken_rate, builder.chicken_rate_trend, builder.top10s, builder.top10s_rate, builder.top10_rate_trend, builder.kd, builder.kd_trend, builder.per_kills, builder.per_kills_trend, builder.per_damage, builder.heads_shot_rate, builder.overview_battle_detail);
        setBuilder(builder);
    }

    /**
     * Mutable counterpart with public fields that callers may set directly or through the chained
     * setters; it does no validation, so build() accepts any combination of nulls.
     */
    public static final class Builder extends Message.Builder<OverviewBattleByMatchType> {
        public MatchTypeInfo match_type;
        public ZoneIdInfo zone_id;
        public Integer rating;
        public Integer rating_trend;
        public Integer rating_rank;
        public Integer rating_rank_trend;
        public Integer total_num;
        public Integer kills;
        public Integer chicken_num;
        public Integer chicken_rate;
        public Integer chicken_rate_trend;
        public Integer top10s;
        public Integer top10s_rate;
        public Integer top10_rate_trend;
        public Integer kd;
        public Integer kd_trend;
        public Integer per_kills;
        public Integer per_kills_trend;
        public Integer per_damage;
        public Integer heads_shot_rate;
        public OverviewBattleDetail overview_battle_detail;

        public Builder() {
        }

        /**
         * Copies all 21 fields, sharing the nested MatchTypeInfo, ZoneIdInfo and
         * OverviewBattleDetail objects by reference; a null message leaves every field null.
         */
        public Builder(OverviewBattleByMatchType message) {
            super(message);
            if (message == null) return;
            this.match_type = message.match_type;
            this.zone_id = message.zone_id;
            this.rating = message.rating;
            this.rating_trend = message.rating_trend;
            this.rating_rank = message.rating_rank;
            this.rating_rank_trend = message.rating_rank_trend;
            this.total_num = message.total_num;
            this.kills = message.kills;
            this.chicken_num = message.chicken_num;
            this.chicken_rate = message.chicken_rate;
            this.chicken_rate_trend = message.chicken_rate_trend;
            this.top10s = message.top10s;
            this.top10s_rate = message.top10s_rate;
            this.top10_rate_trend = message.top10_rate_trend;
            this.kd = message.kd;
            this.kd_trend = message.kd_trend;
            this.per_kills = message.per_kills;
            this.per_kills_trend = message.per_kills_trend;
            this.per_damage = message.per_damage;
            this.heads_shot_rate = message.heads_shot_rate;
            this.overview_battle_detail = message.overview_battle_detail;
        }

        public Builder match_type(MatchTypeInfo match_type) {
            this.match_type = match_type;
            return this;
        }

        public Builder zone_id(ZoneIdInfo zone_id) {
            this.zone_id = zone_id;
            return this;
        }

        public Builder rating(Integer rating) {
            this.rating = rating;
            return this;
        }

        public Builder rating_trend(Integer rating_trend) {
            this.rating_trend = rating_trend;
            return this;
        }

        public Builder rating_rank(Integer rating_rank) {
            this.rating_rank = rating_rank;
            return this;
        }

        public Builder rating_rank_trend(Integer rating_rank_trend) {
            this.rating_rank_trend = rating_rank_trend;
            return this;
        }

        public Builder total_num(Integer total_num) {
            this.total_num = total_num;
            return this;
        }

        public Builder kills(Integer kills) {
            this.kills = kills;
            return this;
        }

        public Builder chicken_num(Integer chicken_num) {
            this.chicken_num = chicken_num;
            return this;
        }

        public Builder chicken_rate(Integer chicken_rate) {
            this.chicken_rate = chicken_rate;
            return this;
        }

        public Builder chicken_rate_trend(Integer chicken_rate_trend) {
            this.chicken_rate_trend = chicken_rate_trend;
            return this;
        }

        public Builder top10s(Integer top10s) {
            this.top10s = top10s;
            return this;
        }

        public Builder top10s_rate(Integer top10s_rate) {
            this.top10s_rate = top10s_rate;
            return this;
        }

        public Builder top10_rate_trend(Integer top10_rate_trend) {
            this.top10_rate_trend = top10_rate_trend;
            return this;
        }

        public Builder kd(Integer kd) {
            this.kd = kd;
            return this;
        }

        public Builder kd_trend(Integer kd_trend) {
            this.kd_trend = kd_trend;
            return this;
        }

        public Builder per_kills(Integer per_kills) {
            this.per_kills = per_kills;
            return this;
        }

        public Builder per_kills_trend(Integer per_kills_trend) {
            this.per_kills_trend = per_kills_trend;
            return this;
        }

        public Builder per_damage(Integer per_damage) {
            this.per_damage = per_damage;
            return this;
        }

        public Builder heads_shot_rate(Integer heads_shot_rate) {
            this.heads_shot_rate = heads_shot_rate;
            return this;
        }

        /**
         * Replacing the detail replaces the whole nested message; to change one figure inside it,
         * build a new OverviewBattleDetail, for example through its Builder copy constructor.
         */
        public Builder overview_battle_detail(OverviewBattleDetail overview_battle_detail) {
            this.overview_battle_detail = overview_battle_detail;
            return this;
        }

        @Override
        public OverviewBattleByMatchType build() {
            // Each call yields a new message from the builder's current values, so the builder can
            // be reused after changing a few fields.
            return new OverviewBattleByMatchType(this);
        }
    }
}
