/*
 * Request message for a search by role name, holding a raw-byte user_id and a repeated list of
 * names, also as raw bytes.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;
import okio.ByteString;

public final class BtSearchPlayerByNameReq extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString user_id;

    /**
     * Repeated BYTES field: each name is one list element, sent as its own field-2 entry on the
     * wire.
     */
    @ProtoField(tag = 2, type = Message.Datatype.BYTES, label = Message.Label.REPEATED)
    public final List<ByteString> search_role_name_list;

    public BtSearchPlayerByNameReq(ByteString user_id, List<ByteString> search_role_name_list) {
        this.user_id = user_id;
        // immutableCopyOf makes an unmodifiable copy and turns null into an empty list, so readers
        // never see null or later changes to the caller's list.
        this.search_role_name_list = immutableCopyOf(search_role_name_list);
    }

    private BtSearchPlayerByNameReq(Builder builder) {
        this(builder.user_id, builder.search_role_name_list);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<BtSearchPlayerByNameReq> {
        public ByteString user_id;
        public List<ByteString> search_role_name_list;

        public Builder() {
        }

        public Builder(BtSearchPlayerByNameReq message) {
            super(message);
            if (message == null) return;
            this.user_id = message.user_id;
            this.search_role_name_list = copyOf(message.search_role_name_list);
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder search_role_name_list(List<ByteString> search_role_name_list) {
            // checkForNulls throws NullPointerException if any element is null, so a bad list
            // fails here rather than at encoding.
            this.search_role_name_list = checkForNulls(search_role_name_list);
            return this;
        }

        @Override
        public BtSearchPlayerByNameReq build() {
            return new BtSearchPlayerByNameReq(this);
        }
    }
}
