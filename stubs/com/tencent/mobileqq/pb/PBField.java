// Stand-in for the mobileqq protobuf-micro runtime: one field of a message, with its value and
// whether it was set. Values are written as tag, then the value in its own encoding.
package com.tencent.mobileqq.pb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PBField<T> {
    protected T value;
    protected boolean has;

    protected PBField(T defaultValue) {
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        this.has = true;
    }

    public boolean has() {
        return has;
    }

    abstract void write(DataOutputStream out) throws IOException;

    abstract void read(DataInputStream in) throws IOException;
}
