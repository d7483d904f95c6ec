/*
 * Maps one row of a key-value table: a string key and a byte array value. The array is stored and
 * returned as the same reference, not copied, so changes to it after set show through get.
 */
package com.tencent.wegame.greendao.dao;

/**
 * Entity mapped to table "COMMON_KV".
 */
public class CommonKV {

    private String CommonKey;
    private byte[] CommonValue;

    public CommonKV() {
    }

    public CommonKV(String CommonKey, byte[] CommonValue) {
        this.CommonKey = CommonKey;
        this.CommonValue = CommonValue;
    }

    public String getCommonKey() {
        return CommonKey;
    }

    public void setCommonKey(String CommonKey) {
        this.CommonKey = CommonKey;
    }

    public byte[] getCommonValue() {
        return CommonValue;
    }

    public void setCommonValue(byte[] CommonValue) {
        this.CommonValue = CommonValue;
    }
}
