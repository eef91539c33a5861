/*
 * Callbacks that report a scale measurement, connection and disconnection, and a failed
 * measurement.
 */
package com.bribedex.bribedex.app.module.smart.scale;

import cn.noerdenfit.sdk.scale.api.bean.ScaleMeasurement;

public interface ScaleDataListener {
    void onMeasured(ScaleMeasurement data);

    void onScaleConnected();

    void onScaleDisconnected();

    void onMeasurementFailed();
}
