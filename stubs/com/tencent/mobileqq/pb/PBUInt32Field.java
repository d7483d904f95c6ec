// Stand-in for the mobileqq protobuf-micro runtime: a uint32 field.
package com.tencent.mobileqq.pb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PBUInt32Field extends PBField<Integer> {
    public PBUInt32Field() {
        super(0);
    }

    public void set(int v) {
        super.set(v);
    }

    void write(DataOutputStream out) throws IOException {
        // Four fixed big-endian bytes, not protobuf's varint.
        out.writeInt(value);
    }

    void read(DataInputStream in) throws IOException {
        set(in.readInt());
    }
}
