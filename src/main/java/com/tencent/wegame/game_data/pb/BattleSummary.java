/*
 * Carries totals as an immutable Wire message of six optional INT32 fields, tags 1 to 6. It is
 * built either directly or through Builder, and an unset field stays null.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BattleSummary extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Boxed, so null means absent. Callers doing arithmetic must check for null first, because
     * unboxing null throws NullPointerException.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer total_num;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer total_chicken_num;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer total_top10s;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer total_kills;

    /**
     * Its unit is not fixed by this class; as an INT32 it tops out at 2147483647.
     */
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer total_time;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer curr_season_id;

    public BattleSummary(Integer total_num, Integer total_chicken_num, Integer total_top10s, Integer total_kills, Integer total_time, Integer curr_season_id) {
        this.total_num = total_num;
        this.total_chicken_num = total_chicken_num;
        this.total_top10s = total_top10s;
        this.total_kills = total_kills;
        this.total_time = total_time;
        this.curr_season_id = curr_season_id;
    }

    private BattleSummary(Builder builder) {
        // Same positional hand-off as the other messages. All six parameters are Integers, so the
        // order must match the public constructor or values land in the wrong fields.
        this(builder.total_num, builder.total_chicken_num, builder.total_top10s, builder.total_kills, builder.total_time, builder.curr_season_id);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<BattleSummary> {
        public Integer total_num;
        public Integer total_chicken_num;
        public Integer total_top10s;
        public Integer total_kills;
        public Integer total_time;
        public Integer curr_season_id;

        public Builder() {
        }

        /**
         * Copy constructor; a null message leaves every field null.
         */
        public Builder(BattleSummary message) {
            super(message);
            if (message == null) return;
            this.total_num = message.total_num;
            this.total_chicken_num = message.total_chicken_num;
            this.total_top10s = message.total_top10s;
            this.total_kills = message.total_kills;
            this.total_time = message.total_time;
            this.curr_season_id = message.curr_season_id;
        }

        /**
         * Each setter overwrites one field and returns this for chaining; null clears the field.
         */
        public Builder total_num(Integer total_num) {
            this.total_num = total_num;
            return this;
        }

        public Builder total_chicken_num(Integer total_chicken_num) {
            this.total_chicken_num = total_chicken_num;
            return this;
        }

        public Builder total_top10s(Integer total_top10s) {
            this.total_top10s = total_top10s;
            return this;
        }

        public Builder total_kills(Integer total_kills) {
            this.total_kills = total_kills;
            return this;
        }

        public Builder total_time(Integer total_time) {
            this.total_time = total_time;
            return this;
        }

        public Builder curr_season_id(Integer curr_season_id) {
            this.curr_season_id = curr_season_id;
            return this;
        }

        @Override
        public BattleSummary build() {
            // Builds a fresh message on each call; later setter calls on the builder do not reach
            // it.
            return new BattleSummary(this);
        }
    }
}
