/*
 * Receives device data, data paired with its current record, and an end signal.
 */
package com.velraria.sdk.callback;

import com.velraria.sdk.DeviceData;
import com.velraria.sdk.model.RecordBase;

public interface DataCallback {

    void onData(DeviceData deviceData);

    void onDataDetail(DeviceData deviceData, RecordBase currentRecord);

    void onEnd();
}
