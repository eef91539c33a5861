package com.bribedex.bribedex.app.module.fitness_band.fitpolo.view;

import com.d.a.c.d;
import com.d.a.c.e;
import com.d.a.c.f;

import java.util.List;

/**
 * Callbacks that deliver band data lists, one for each kind of data.
 */
public interface FitnessDataCallback {
    void onStepsLoaded(List<e> dataList);
    void onCaloriesLoaded(List<d> dataList);
    void onHeartRateLoaded(List<f> dataList);
}
