package com.tencent.gamehelper.utils;

import java.util.Arrays;

/**
 * An unsigned 16-bit value as a zip file stores it: two bytes, low byte first.
 */
public class ZipUInt16 {

    private final int value;

    public ZipUInt16(int value) {
        this.value = value & 0xFFFF;
    }

    public ZipUInt16(byte[] bytes) {
        this.value = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
    }

    public int getValue() {
        return value;
    }

    public byte[] getBytes() {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZipUInt16 && Arrays.equals(getBytes(), ((ZipUInt16) o).getBytes());
    }

    @Override
    public int hashCode() {
        return value;
    }
}
