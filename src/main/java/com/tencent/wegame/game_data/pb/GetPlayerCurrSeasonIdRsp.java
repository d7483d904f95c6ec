/*
 * Immutable reply message with four optional fields: an int32 status, raw error bytes, an int32
 * season id and the season name as raw bytes. A Builder collects values one setter at a time, each
 * setter returning the same builder so calls chain, and build() turns it into the message. The
 * Builder copy constructor lets a received reply be edited and rebuilt.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetPlayerCurrSeasonIdRsp extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString err_msg;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer season_id;

    /**
     * BYTES rather than STRING: the name arrives undecoded, so a reader picks the charset itself,
     * for example with ByteString.utf8().
     */
    @ProtoField(tag = 4, type = Message.Datatype.BYTES)
    public final ByteString season_name;

    public GetPlayerCurrSeasonIdRsp(Integer result, ByteString err_msg, Integer season_id, ByteString season_name) {
        this.result = result;
        this.err_msg = err_msg;
        this.season_id = season_id;
        this.season_name = season_name;
    }

    private GetPlayerCurrSeasonIdRsp(Builder builder) {
        this(builder.result, builder.err_msg, builder.season_id, builder.season_name);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerCurrSeasonIdRsp> {
        public Integer result;
        public ByteString err_msg;
        public Integer season_id;
        public ByteString season_name;

        public Builder() {
        }

        /**
         * super(message) takes over the source's unknown fields; the null check lets new
         * Builder(null) act like the empty constructor.
         */
        public Builder(GetPlayerCurrSeasonIdRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.err_msg = message.err_msg;
            this.season_id = message.season_id;
            this.season_name = message.season_name;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder err_msg(ByteString err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        public Builder season_id(Integer season_id) {
            this.season_id = season_id;
            return this;
        }

        public Builder season_name(ByteString season_name) {
            this.season_name = season_name;
            return this;
        }

        @Override
        public GetPlayerCurrSeasonIdRsp build() {
            // Each call makes a new message, so one builder can produce several that differ only
            // in, say, season_id.
            return new GetPlayerCurrSeasonIdRsp(this);
        }
    }
}
