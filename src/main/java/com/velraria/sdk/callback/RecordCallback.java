/*
 * Receives raw records, along with start and finish notices.
 */
package com.velraria.sdk.callback;

import com.velraria.sdk.model.RawRecord;

/**
 * 文件: RecordCallback.java
 * 描述：数据回调
 */

public interface RecordCallback {

    void onStart();

    void onRecord(RawRecord rawData);

    void onFinish();
}
