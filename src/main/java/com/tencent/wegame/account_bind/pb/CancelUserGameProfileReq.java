/*
 * A Wire protobuf message with three fields, user_id as bytes (tag 1), appid (tag 2) and
 * clienttype (tag 3), built either through the constructor or through its Builder. Any field may
 * be null, meaning it was not set.
 */
package com.tencent.wegame.account_bind.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class CancelUserGameProfileReq extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * The tag numbers, not the field names, identify fields on the wire, so changing one breaks
     * decoding by the other side.
     */
    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString user_id;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer appid;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer clienttype;

    public CancelUserGameProfileReq(ByteString user_id, Integer appid, Integer clienttype) {
        this.user_id = user_id;
        this.appid = appid;
        this.clienttype = clienttype;
    }

    private CancelUserGameProfileReq(Builder builder) {
        this(builder.user_id, builder.appid, builder.clienttype);
        // Handing the builder to the base Message lets it take over the builder's unknown fields.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<CancelUserGameProfileReq> {
        public ByteString user_id;
        public Integer appid;
        public Integer clienttype;

        public Builder() {
        }

        public Builder(CancelUserGameProfileReq message) {
            super(message);
            // A null message gives an empty builder with every field null.
            if (message == null) return;
            this.user_id = message.user_id;
            this.appid = message.appid;
            this.clienttype = message.clienttype;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder appid(Integer appid) {
            this.appid = appid;
            return this;
        }

        public Builder clienttype(Integer clienttype) {
            this.clienttype = clienttype;
            return this;
        }

        @Override
        public CancelUserGameProfileReq build() {
            // No field is required, so build succeeds even when all three are null.
            return new CancelUserGameProfileReq(this);
        }
    }
}
