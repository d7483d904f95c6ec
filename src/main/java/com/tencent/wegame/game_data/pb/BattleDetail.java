/*
 * Holds one battle's record as an immutable Wire protobuf message with 24 optional fields, tags 1
 * to 24: two nested messages, nineteen INT32 values and three raw byte strings. Instances are made
 * either by the public constructor or by Builder, whose build passes every builder field into the
 * private constructor. Any field may be null, meaning it was not set; nothing here fills in
 * defaults. GetPlayerBattleListRsp carries a list of these.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class BattleDetail extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * A single nested message needs no messageType because the field's own class names it. The
     * repeated lists in the response classes spell it out because a List's element class is erased
     * at runtime.
     */
    @ProtoField(tag = 1)
    public final MatchTypeInfo match_type;

    @ProtoField(tag = 2)
    public final ZoneIdInfo zone_id;

    /**
     * INT32 fields are boxed Integers so null can mark an unset field. They hold signed 32-bit
     * values, so nothing past 2147483647 can be carried.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer battle_num;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer battle_timestamp;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer rating;

    /**
     * If this is negative, protobuf's int32 varint encoding sign-extends it to 64 bits, so -5
     * costs ten bytes on the wire against one byte for 5.
     */
    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer rating_change;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer chicken_num;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer top10s;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer kills;

    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public final Integer kd;

    @ProtoField(tag = 11, type = Message.Datatype.INT32)
    public final Integer damage_dealt;

    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public final Integer heads_shot_kills;

    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public final Integer heals;

    @ProtoField(tag = 14, type = Message.Datatype.INT32)
    public final Integer boosts;

    @ProtoField(tag = 15, type = Message.Datatype.INT32)
    public final Integer per_time_survived;

    @ProtoField(tag = 16, type = Message.Datatype.INT32)
    public final Integer help_bro;

    @ProtoField(tag = 17, type = Message.Datatype.INT32)
    public final Integer assists;

    @ProtoField(tag = 18, type = Message.Datatype.INT32)
    public final Integer dbnos;

    @ProtoField(tag = 19, type = Message.Datatype.INT32)
    public final Integer tag_id;

    /**
     * BYTES rather than STRING: the text is kept as raw bytes and nothing in this class decodes
     * it, so readers pick the charset, for example with ByteString.utf8().
     */
    @ProtoField(tag = 20, type = Message.Datatype.BYTES)
    public final ByteString tag_desc;

    @ProtoField(tag = 21, type = Message.Datatype.INT32)
    public final Integer battle_result_id;

    @ProtoField(tag = 22, type = Message.Datatype.BYTES)
    public final ByteString battle_result_desc;

    /**
     * A field named tag, unrelated to the tag = 23 field number in its own annotation.
     */
    @ProtoField(tag = 23, type = Message.Datatype.BYTES)
    public final ByteString tag;

    /**
     * Highest tag in use. A new field needs an unused tag; reusing or renumbering a tag breaks
     * decoding of data written with the old numbers.
     */
    @ProtoField(tag = 24, type = Message.Datatype.INT32)
    public final Integer top10_rate;

    /**
     * Arguments come in tag order and are stored as given. Unlike the list-holding messages, there
     * is nothing to copy, because every field here is a single value rather than a list.
     */
    public BattleDetail(MatchTypeInfo match_type, ZoneIdInfo zone_id, Integer battle_num, Integer battle_timestamp, Integer rating, Integer rating_change, Integer chicken_num, Integer top10s, Integer kills, Integer kd, Integer damage_dealt, Integer heads_shot_kills, Integer heals, Integer boosts, Integer per_time_survived, Integer help_bro, Integer assists, Integer dbnos, Integer tag_id, ByteString tag_desc, Integer battle_result_id, ByteString battle_result_desc, ByteString tag, Integer top10_rate) {
        this.match_type = match_type;
        this.zone_id = zone_id;
        this.battle_num = battle_num;
        this.battle_timestamp = battle_timestamp;
        this.rating = rating;
        this.rating_change = rating_change;
        this.chicken_num = chicken_num;
        this.top10s = top10s;
        this.kills = kills;
        this.kd = kd;
        this.damage_dealt = damage_dealt;
        this.heads_shot_kills = heads_shot_kills;
        this.heals = heals;
        this.boosts = boosts;
        this.per_time_survived = per_time_survived;
        this.help_bro = help_bro;
        this.assists = assists;
        this.dbnos = dbnos;
        this.tag_id = tag_id;
        this.tag_desc = tag_desc;
        this.battle_result_id = battle_result_id;
        this.battle_result_desc = battle_result_desc;
        this.tag = tag;
        this.top10_rate = top10_rate;
    }

    private BattleDetail(Builder builder) {
        // Builder fields are passed by position. With so many Integer parameters side by side, a
        // swapped pair would still compile and silently move values between fields, so this order
        // must track the public constructor.
        this(builder.match_type, builder.zone_id, builder.battle_num, builder.battle_timestamp, builder.rating, builder.rating_change, builder.chicken_num, builder.top10s, builder.kills, builder.kd, builder.damage_dealt, builder.heads_shot_kills, builder.heals, builder.boosts, builder.per_time_survived, builder.help_bro, builder.assists, builder.dbnos, builder.tag_id, builder.tag_desc, builder.battle_result_id, builder.battle_result_desc, builder.tag, builder.top10_rate);
        // Hands the builder to the base class after the fields are set, so state the builder keeps
        // beyond these fields, such as unknown fields, reaches the message.
        setBuilder(builder);
    }

    /**
     * Mutable counterpart with public fields. Setters return the builder for chaining, and any
     * field left untouched stays null in the built message.
     */
    public static final class Builder extends Message.Builder<BattleDetail> {
        public MatchTypeInfo match_type;
        public ZoneIdInfo zone_id;
        public Integer battle_num;
        public Integer battle_timestamp;
        public Integer rating;
        public Integer rating_change;
        public Integer chicken_num;
        public Integer top10s;
        public Integer kills;
        public Integer kd;
        public Integer damage_dealt;
        public Integer heads_shot_kills;
        public Integer heals;
        public Integer boosts;
        public Integer per_time_survived;
        public Integer help_bro;
        public Integer assists;
        public Integer dbnos;
        public Integer tag_id;
        public ByteString tag_desc;
        public Integer battle_result_id;
        public ByteString battle_result_desc;
        public ByteString tag;
        public Integer top10_rate;

        public Builder() {
        }

        public Builder(BattleDetail message) {
            // super(message) lets the base builder take what it keeps from the message. The null
            // check then makes new Builder(null) act like the empty constructor.
            super(message);
            if (message == null) return;
            // Copies references only: the nested match_type and zone_id objects are shared with
            // the source message, not cloned.
            this.match_type = message.match_type;
            this.zone_id = message.zone_id;
            this.battle_num = message.battle_num;
            this.battle_timestamp = message.battle_timestamp;
            this.rating = message.rating;
            this.rating_change = message.rating_change;
            this.chicken_num = message.chicken_num;
            this.top10s = message.top10s;
            this.kills = message.kills;
            this.kd = message.kd;
            this.damage_dealt = message.damage_dealt;
            this.heads_shot_kills = message.heads_shot_kills;
            this.heals = message.heals;
            this.boosts = message.boosts;
            this.per_time_survived = message.per_time_survived;
            this.help_bro = message.help_bro;
            this.assists = message.assists;
            this.dbnos = message.dbnos;
            this.tag_id = message.tag_id;
            this.tag_desc = message.tag_desc;
            this.battle_result_id = message.battle_result_id;
            this.battle_result_desc = message.battle_result_desc;
            this.tag = message.tag;
            this.top10_rate = message.top10_rate;
        }

        public Builder match_type(MatchTypeInfo match_type) {
            this.match_type = match_type;
            return this;
        }

        public Builder zone_id(ZoneIdInfo zone_id) {
            this.zone_id = zone_id;
            return this;
        }

        /**
         * Passing null clears a field that was set earlier, for example after copying from an
         * existing message.
         */
        public Builder battle_num(Integer battle_num) {
            this.battle_num = battle_num;
            return this;
        }

        public Builder battle_timestamp(Integer battle_timestamp) {
            this.battle_timestamp = battle_timestamp;
            return this;
        }

        public Builder rating(Integer rating) {
            this.rating = rating;
            return this;
        }

        public Builder rating_change(Integer rating_change) {
            this.rating_change = rating_change;
            return this;
        }

        public Builder chicken_num(Integer chicken_num) {
            this.chicken_num = chicken_num;
            return this;
        }

        public Builder top10s(Integer top10s) {
            this.top10s = top10s;
            return this;
        }

        public Builder kills(Integer kills) {
            this.kills = kills;
            return this;
        }

        public Builder kd(Integer kd) {
            this.kd = kd;
            return this;
        }

        public Builder damage_dealt(Integer damage_dealt) {
            this.damage_dealt = damage_dealt;
            return this;
        }

        public Builder heads_shot_kills(Integer heads_shot_kills) {
            this.heads_shot_kills = heads_shot_kills;
            return this;
        }

        public Builder heals(Integer heals) {
            this.heals = heals;
            return this;
        }

        public Builder boosts(Integer boosts) {
            this.boosts = boosts;
            return this;
        }

        public Builder per_time_survived(Integer per_time_survived) {
            this.per_time_survived = per_time_survived;
            return this;
        }

        public Builder help_bro(Integer help_bro) {
            this.help_bro = help_bro;
            return this;
        }

        public Builder assists(Integer assists) {
            this.assists = assists;
            return this;
        }

        public Builder dbnos(Integer dbnos) {
            this.dbnos = dbnos;
            return this;
        }

        public Builder tag_id(Integer tag_id) {
            this.tag_id = tag_id;
            return this;
        }

        /**
         * Takes raw bytes, so a String must be converted by the caller, for example with
         * ByteString.encodeUtf8.
         */
        public Builder tag_desc(ByteString tag_desc) {
            this.tag_desc = tag_desc;
            return this;
        }

        public Builder battle_result_id(Integer battle_result_id) {
            this.battle_result_id = battle_result_id;
            return this;
        }

        public Builder battle_result_desc(ByteString battle_result_desc) {
            this.battle_result_desc = battle_result_desc;
            return this;
        }

        public Builder tag(ByteString tag) {
            this.tag = tag;
            return this;
        }

        public Builder top10_rate(Integer top10_rate) {
            this.top10_rate = top10_rate;
            return this;
        }

        @Override
        public BattleDetail build() {
            // Each call makes a new message from the builder's current fields, so the builder can
            // be changed and built again without altering messages already built.
            return new BattleDetail(this);
        }
    }
}
