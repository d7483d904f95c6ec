/*
 * Holds an unsigned 32-bit value in a long and converts it to and from four low-byte-first bytes,
 * with equality taken on those bytes.
 */
package com.tencent.gamehelper.utils;

import java.util.Arrays;

/**
 * An unsigned 32-bit value as a zip file stores it: four bytes, low byte first.
 */
public class ZipUInt32 {

    private final long value;

    public ZipUInt32(long value) {
        // Masking keeps only the low 32 bits, so -1 becomes 4294967295.
        this.value = value & 0xFFFFFFFFL;
    }

    public ZipUInt32(byte[] bytes) {
        // Masking each byte with 0xFFL before shifting drops its sign, so bytes {1, 0, 0, 0x80}
        // give 2147483649.
        this.value = (bytes[0] & 0xFFL) | ((bytes[1] & 0xFFL) << 8) | ((bytes[2] & 0xFFL) << 16) | ((bytes[3] & 0xFFL) << 24);
    }

    public long getValue() {
        return value;
    }

    public byte[] getBytes() {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) ((value >> 16) & 0xFF), (byte) ((value >> 24) & 0xFF)};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZipUInt32 && Arrays.equals(getBytes(), ((ZipUInt32) o).getBytes());
    }

    @Override
    public int hashCode() {
        return (int) value;
    }
}
