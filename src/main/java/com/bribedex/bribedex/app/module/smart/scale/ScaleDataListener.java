package com.bribedex.bribedex.app.module.smart.scale;

import cn.noerdenfit.sdk.scale.api.bean.ScaleData;

/**
 * Callbacks for scale measurement results and connection changes.
 */
public interface ScaleDataListener {
    void onMeasured(ScaleData data);

    void onScaleConnected();

    void onScaleDisconnected();

    void onMeasurementFailed();
}
