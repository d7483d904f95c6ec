// Stand-in for the mobileqq protobuf-micro runtime: a uint64 field.
package com.tencent.mobileqq.pb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PBUInt64Field extends PBField<Long> {
    public PBUInt64Field() {
        super(0L);
    }

    public void set(long v) {
        super.set(v);
    }

    void write(DataOutputStream out) throws IOException {
        // Eight fixed big-endian bytes, not protobuf's varint.
        out.writeLong(value);
    }

    void read(DataInputStream in) throws IOException {
        set(in.readLong());
    }
}
