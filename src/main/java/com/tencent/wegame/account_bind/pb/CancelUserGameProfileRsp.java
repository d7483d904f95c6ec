/*
 * Immutable Wire protobuf message for the reply to a cancel request: an int32 result at tag 1 and
 * a bytes error_msg at tag 2. The nested Builder collects values through chained setters. build()
 * passes the builder to the private constructor, which copies each field and then hands the
 * builder to the base Message.
 */
package com.tencent.wegame.account_bind.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class CancelUserGameProfileRsp extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString error_msg;

    /**
     * Fields left unset stay null; nothing here fills in defaults.
     */
    public CancelUserGameProfileRsp(Integer result, ByteString error_msg) {
        this.result = result;
        this.error_msg = error_msg;
    }

    private CancelUserGameProfileRsp(Builder builder) {
        this(builder.result, builder.error_msg);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<CancelUserGameProfileRsp> {
        public Integer result;
        public ByteString error_msg;

        public Builder() {
        }

        public Builder(CancelUserGameProfileRsp message) {
            super(message);
            // A null message yields a builder with every field null.
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder error_msg(ByteString error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        @Override
        public CancelUserGameProfileRsp build() {
            return new CancelUserGameProfileRsp(this);
        }
    }
}
