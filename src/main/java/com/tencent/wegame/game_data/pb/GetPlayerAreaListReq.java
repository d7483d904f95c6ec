/*
 * Request message holding user_id as raw bytes, role_id as text and an INT32 filter_type, all
 * optional, with a builder for chaining.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetPlayerAreaListReq extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString user_id;

    /**
     * STRING rather than BYTES: Wire decodes this field as UTF-8 text while user_id stays raw
     * bytes, so the two ids are handled in different forms.
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String role_id;

    /**
     * Which filter values are accepted is not set here. A null value leaves the field out of the
     * encoded request.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer filter_type;

    public GetPlayerAreaListReq(ByteString user_id, String role_id, Integer filter_type) {
        this.user_id = user_id;
        this.role_id = role_id;
        this.filter_type = filter_type;
    }

    private GetPlayerAreaListReq(Builder builder) {
        this(builder.user_id, builder.role_id, builder.filter_type);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerAreaListReq> {
        public ByteString user_id;
        public String role_id;
        public Integer filter_type;

        public Builder() {
        }

        /**
         * A null message returns right after super, leaving all three fields null.
         */
        public Builder(GetPlayerAreaListReq message) {
            super(message);
            if (message == null) return;
            this.user_id = message.user_id;
            this.role_id = message.role_id;
            this.filter_type = message.filter_type;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder role_id(String role_id) {
            this.role_id = role_id;
            return this;
        }

        /**
         * Overwrites any earlier value; null clears it.
         */
        public Builder filter_type(Integer filter_type) {
            this.filter_type = filter_type;
            return this;
        }

        @Override
        public GetPlayerAreaListReq build() {
            return new GetPlayerAreaListReq(this);
        }
    }
}
