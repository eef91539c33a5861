package com.bandsdk.core;

/**
 * Stand-in for the wristband SDK's order kinds: what BandSdk.sendOrder can ask of a band. The
 * get... orders read records or state into BandSdk, the set... orders send a setting.
 */
public enum BandOrder {
    getBatteryDailyStepCount,
    getInnerVersion,
    getFirmwareVersion,
    getDailySteps,
    getNewDailySteps,
    getDailySleepIndex,
    getNewDailySleepIndex,
    getHeartRate,
    getNewHeartRate,
    getTodayData,
    setSystemTime,
    setTimeFormat,
    setUnitType,
    setHeartRateInterval,
    setShakeBand,
    setSitLongTimeAlert,
    setBandAlarm,
    setPhoneComingShake,
    setSmsComingShake
}
