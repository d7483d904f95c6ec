/*
 * Immutable message of fifteen optional int32 figures, nested under tag 21 of
 * OverviewBattleByMatchType. It follows the same pattern as the other messages here: a public
 * constructor taking the fields in tag order, a private constructor used by Builder.build(), and a
 * Builder whose copy constructor lets an existing message be edited and rebuilt. There are no
 * nested messages or lists, so every set field is a single varint on the wire.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class OverviewBattleDetail extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Keys for tags 1 to 15 all fit one byte, for example (1 << 3) | 0 = 8 for best_rating; a
     * value of 300 follows as 0xAC 0x02.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer best_rating;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer win_points;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer most_kills;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer heads_shot_kills;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer longest_kill;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer per_time_survived;

    /**
     * longest_time_survived and per_time_survived are separate tags, 7 and 6, so either may be
     * present without the other.
     */
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer longest_time_survived;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer heals;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer boosts;

    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public final Integer per_walk_distance;

    @ProtoField(tag = 11, type = Message.Datatype.INT32)
    public final Integer per_idlingwalk_distance;

    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public final Integer per_ride_distance;

    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public final Integer move_distance;

    @ProtoField(tag = 14, type = Message.Datatype.INT32)
    public final Integer vehicle_destroys;

    /**
     * road_kills is the last field and, at tag 15, still has a one-byte key, (15 << 3) | 0 = 120;
     * a new field at tag 16 or above would need a two-byte key.
     */
    @ProtoField(tag = 15, type = Message.Datatype.INT32)
    public final Integer road_kills;

    /**
     * Stores each argument unchanged; there are no range checks, so negative or zero values pass
     * straight through, and a null argument leaves that tag out of the encoding.
     */
    public OverviewBattleDetail(Integer best_rating, Integer win_points, Integer most_kills, Integer heads_shot_kills, Integer longest_kill, Integer per_time_survived, Integer longest_time_survived, Integer heals, Integer boosts, Integer per_walk_distance, Integer per_idlingwalk_distance, Integer per_ride_distance, Integer move_distance, Integer vehicle_destroys, Integer road_kills) {
        this.best_rating = best_rating;
        this.win_points = win_points;
        this.most_kills = most_kills;
        this.heads_shot_kills = heads_shot_kills;
        this.longest_kill = longest_kill;
        this.per_time_survived = per_time_survived;
        this.longest_time_survived = longest_time_survived;
        this.heals = heals;
        this.boosts = boosts;
        this.per_walk_distance = per_walk_distance;
        this.per_idlingwalk_distance = per_idlingwalk_distance;
        this.per_ride_distance = per_ride_distance;
        this.move_distance = move_distance;
        this.vehicle_destroys = vehicle_destroys;
        this.road_kills = road_kills;
    }

    private OverviewBattleDetail(Builder builder) {
        // Argument order must mirror the public constructor; since all fifteen are Integer, the
        // compiler cannot catch a swap such as per_walk_distance with per_ride_distance.
        this(builder.best_rating, builder.win_points, builder.most_kills, builder.heads_shot_kills, builder.longest_kill, builder.per_time_survived, builder.longest_time_survived, builder.heals, builder.boosts, builder.per_walk_distance, builder.per_idlingwalk_distance, builder.per_ride_distance, builder.move_distance, builder.vehicle_destroys, builder.road_kills);
        setBuilder(builder);
    }

    /**
     * Setters mutate this builder and return it, so calls chain; the public fields can also be
     * assigned directly with the same effect.
     */
    public static final class Builder extends Message.Builder<OverviewBattleDetail> {
        public Integer best_rating;
        public Integer win_points;
        public Integer most_kills;
        public Integer heads_shot_kills;
        public Integer longest_kill;
        public Integer per_time_survived;
        public Integer longest_time_survived;
        public Integer heals;
        public Integer boosts;
        public Integer per_walk_distance;
        public Integer per_idlingwalk_distance;
        public Integer per_ride_distance;
        public Integer move_distance;
        public Integer vehicle_destroys;
        public Integer road_kills;

        public Builder() {
        }

        /**
         * super(message) keeps the source's unknown fields; the null guard makes new Builder(null)
         * equal to new Builder().
         */
        public Builder(OverviewBattleDetail message) {
            super(message);
            if (message == null) return;
            this.best_rating = message.best_rating;
            this.win_points = message.win_points;
            this.most_kills = message.most_kills;
            this.heads_shot_kills = message.heads_shot_kills;
            this.longest_kill = message.longest_kill;
            this.per_time_survived = message.per_time_survived;
            this.longest_time_survived = message.longest_time_survived;
            this.heals = message.heals;
            this.boosts = message.boosts;
            this.per_walk_distance = message.per_walk_distance;
            this.per_idlingwalk_distance = message.per_idlingwalk_distance;
            this.per_ride_distance = message.per_ride_distance;
            this.move_distance = message.move_distance;
            this.vehicle_destroys = message.vehicle_destroys;
            this.road_kills = message.road_kills;
        }

        public Builder best_rating(Integer best_rating) {
            this.best_rating = best_rating;
            return this;
        }

        public Builder win_points(Integer win_points) {
            this.win_points = win_points;
            return this;
        }

        public Builder most_kills(Integer most_kills) {
            this.most_kills = most_kills;
            return this;
        }

        public Builder heads_shot_kills(Integer heads_shot_kills) {
            this.heads_shot_kills = heads_shot_kills;
            return this;
        }

        public Builder longest_kill(Integer longest_kill) {
            this.longest_kill = longest_kill;
            return this;
        }

        public Builder per_time_survived(Integer per_time_survived) {
            this.per_time_survived = per_time_survived;
            return this;
        }

        public Builder longest_time_survived(Integer longest_time_survived) {
            this.longest_time_survived = longest_time_survived;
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

        public Builder per_walk_distance(Integer per_walk_distance) {
            this.per_walk_distance = per_walk_distance;
            return this;
        }

        public Builder per_idlingwalk_distance(Integer per_idlingwalk_distance) {
            this.per_idlingwalk_distance = per_idlingwalk_distance;
            return this;
        }

        public Builder per_ride_distance(Integer per_ride_distance) {
            this.per_ride_distance = per_ride_distance;
            return this;
        }

        /**
         * Set independently of the three per_ distance figures; nothing here derives one from the
         * others, so a caller must supply each value it wants sent.
         */
        public Builder move_distance(Integer move_distance) {
            this.move_distance = move_distance;
            return this;
        }

        public Builder vehicle_destroys(Integer vehicle_destroys) {
            this.vehicle_destroys = vehicle_destroys;
            return this;
        }

        public Builder road_kills(Integer road_kills) {
            this.road_kills = road_kills;
            return this;
        }

        @Override
        public OverviewBattleDetail build() {
            // Returns a fresh message; later setter calls on this builder do not alter messages
            // already built.
            return new OverviewBattleDetail(this);
        }
    }
}
