package com.velraria.sdk.model;

/**
 * 文件: ExtendedRecord.java
 * 描述：扩展记录
 */

public class ExtendedRecord extends RecordBase {

    /**
     * Adds a byte length and raw bytes to the base index; length is set separately from rawData.
     */
    public int count;
    /** 当前逻辑记录的字节数；*/
    public int length;
    /** 当前逻辑记录的原始数据；*/
    public byte[] rawData;
}
