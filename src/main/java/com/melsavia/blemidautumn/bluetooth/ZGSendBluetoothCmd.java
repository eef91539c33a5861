/*
 * Declares the ZG device commands. Most methods build and return a byte packet for the caller to
 * send. closeCallPhone, setAlarmClockAndSchedule and syncDataOver take a Context and return
 * nothing. setTimeAndWeather has three overloads: one takes the full date, time and weather, one
 * takes only the weather type and temperature, and one takes no arguments.
 */
package com.melsavia.blemidautumn.bluetooth;

import android.content.Context;

import com.melsavia.blemidautumn.alarm_clock.ZGAlarmClockScheduleHandler;

import java.util.List;

public interface ZGSendBluetoothCmd {
    void closeCallPhone(Context context);

    byte[] testShake(int sec, int count);

    public byte[] setTimeAndWeather(int year, int month, int day, int hour, int minute, int second, int weatherType, int currentTemp, int hightTemp);

    public byte[] setTimeAndWeather(int weatherType, int temperature);

    public byte[] setTimeAndWeather();

    public void setAlarmClockAndSchedule(Context context, List<ZGAlarmClockScheduleHandler.ZGAlarmClockBean> alarmClocks, List<ZGAlarmClockScheduleHandler.ZGSchedule> schedules);

    public byte[] getDetailWalk(int day);

    public byte[] getDetailSport(int day);

    public byte[] getDetailSleep(int day);

    public byte[] getAlarmClock();

    public void syncDataOver(Context ctx);

    public byte[] readHeartData(int set);


}
