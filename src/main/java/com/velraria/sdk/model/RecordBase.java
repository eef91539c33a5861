package com.velraria.sdk.model;

import java.io.Serializable;

/**
 * 文件: RecordBase.java
 * 描述：记录条目基类
 */

public class RecordBase implements Serializable {

    /** 当前记录的逻辑索引 */
    public int index;
}
