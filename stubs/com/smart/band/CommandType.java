package com.smart.band;

/**
 * Stand-in for the vendor band library's command kinds: the names the band commands tag
 * themselves with.
 */
public enum CommandType {
    clearBandData,
    getBatteryDailyStepCount,
    getDailySleepIndex,
    getDailySleepRecord,
    getDailySteps,
    getFirmwareVersion,
    getHeartRate,
    getInnerVersion,
    getNewDailySleepIndex,
    getNewDailySleepRecord,
    getNewDailySteps,
    getNewHeartRate,
    getSleepHeartCount,
    getTodayData,
    setAutoLigten,
    setBandAlarm,
    setFunctionDisplay,
    setGoals,
    setHeartRateInterval,
    setLastShow,
    setPhoneComingShake,
    setShakeBand,
    setSitLongTimeAlert,
    setSmsComingShake,
    setTimeFormat,
    setUnitType,
    setUserInfo
}
