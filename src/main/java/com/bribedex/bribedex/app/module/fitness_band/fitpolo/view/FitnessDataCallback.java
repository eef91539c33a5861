/*
 * Callback with one method per data kind, each handing over a list of band SDK records: sport
 * data, sleep data and heart-rate data.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.view;

import com.velraria.sdk.model.HeartRateData;
import com.velraria.sdk.model.SleepData;
import com.velraria.sdk.model.SportData;

import java.util.List;

public interface FitnessDataCallback {
    void onStepsLoaded(List<SportData> dataList);
    void onCaloriesLoaded(List<SleepData> dataList);
    void onHeartRateLoaded(List<HeartRateData> dataList);
}
