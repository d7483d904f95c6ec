/*
 * Request message with two optional fields, user_id as raw bytes and role_id as UTF-8 text, built
 * directly or through Builder.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetPlayerBattleSummaryReq extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Tag 1 BYTES and tag 2 STRING match the first two fields of the other player requests here,
     * so the same id values can be passed to each of them.
     */
    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString user_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String role_id;

    public GetPlayerBattleSummaryReq(ByteString user_id, String role_id) {
        this.user_id = user_id;
        this.role_id = role_id;
    }

    private GetPlayerBattleSummaryReq(Builder builder) {
        this(builder.user_id, builder.role_id);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerBattleSummaryReq> {
        public ByteString user_id;
        public String role_id;

        public Builder() {
        }

        /**
         * Copies both fields; a null message leaves them null.
         */
        public Builder(GetPlayerBattleSummaryReq message) {
            super(message);
            if (message == null) return;
            this.user_id = message.user_id;
            this.role_id = message.role_id;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder role_id(String role_id) {
            this.role_id = role_id;
            return this;
        }

        @Override
        public GetPlayerBattleSummaryReq build() {
            // Makes a new immutable message on each call from the builder's current two fields.
            return new GetPlayerBattleSummaryReq(this);
        }
    }
}
