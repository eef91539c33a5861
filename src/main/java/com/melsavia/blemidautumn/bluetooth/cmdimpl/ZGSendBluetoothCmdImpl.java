package com.melsavia.blemidautumn.bluetooth.cmdimpl;

import android.content.Context;

import com.melsavia.blemidautumn.alarm_clock.ZGAlarmClockScheduleHandler;
import com.melsavia.blemidautumn.bluetooth.ZGSendBluetoothCmd;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Commands of the ZG (type 3) bands. A ZG packet is the command code, a parameter byte, the
 * packet flag (0x80 marks the last packet, the low bits count packets from 1), the payload length
 * and the payload; replies come back under the command code with 0x80 set. The commands the app
 * builds through BaseSendBluetoothCmdImpl go out in this form. Dates go as year from 2000, month
 * and day.
 */
public class ZGSendBluetoothCmdImpl extends BaseSendBluetoothCmdImpl implements ZGSendBluetoothCmd {
    private static final int CMD_CONNECT_MODE = 0x01;
    private static final int CMD_TIME_AND_WEATHER = 0x02;
    private static final int CMD_ALARM_CLOCK = 0x04;
    private static final int CMD_FIRMWARE_INFORMATION = 0x05;
    private static final int CMD_SHAKE = 0x07;
    private static final int CMD_HISTORY = 0x09;
    private static final int CMD_CLOSE_CALL = 0x0A;
    /** Kinds of history, in the parameter byte of CMD_HISTORY; 0 ends the sync. */
    private static final int HISTORY_WALK = 1;
    private static final int HISTORY_HEART = 2;
    private static final int HISTORY_SLEEP = 3;
    private static final int HISTORY_SPORT = 4;
    /** Connect mode 3 tells the band it talks to an Android phone. */
    private static final int MODE_ANDROID = 3;

    /**
     * BleFactory hands out this one object, so the weather fields below persist between calls.
     */
    private static ZGSendBluetoothCmdImpl instance;

    /** The weather last sent, which a time-only update sends again. */
    private int weatherType;
    private int temperature;

    public static synchronized ZGSendBluetoothCmdImpl getInstance() {
        if (instance == null) {
            instance = new ZGSendBluetoothCmdImpl();
        }
        return instance;
    }

    private static byte[] packet(int cmd, int param, byte... payload) {
        byte[] packet = new byte[4 + payload.length];
        packet[0] = (byte) cmd;
        packet[1] = (byte) param;
        // 0x81 is the last-packet bit plus packet number 1, so every command built here goes out
        // as one single packet.
        packet[2] = (byte) 0x81;
        packet[3] = (byte) payload.length;
        System.arraycopy(payload, 0, packet, 4, payload.length);
        return packet;
    }

    /**
     * Sets Android connect mode (parameter 0 = set); the band answers 0x81 with its mode.
     */
    public byte[] setConnectMode() {
        return packet(CMD_CONNECT_MODE, 0, (byte) MODE_ANDROID);
    }

    /**
     * Asks for the connect mode (parameter 1 = query); the band answers 0x81 with its mode.
     */
    public byte[] queryConnectMode() {
        return packet(CMD_CONNECT_MODE, 1);
    }

    /**
     * Asks for the firmware information, which comes back as reply 0x85 in three packets.
     */
    public byte[] getFirmwareInformation() {
        return packet(CMD_FIRMWARE_INFORMATION, 0);
    }

    @Override
    public byte[] setTime() {
        // On ZG bands time and weather share one command, so setting the time also resends the
        // kept weather.
        return setTimeAndWeather();
    }

    @Override
    public byte[] setWeather(int weatherType, int temperature, int airQuality, int unit) {
        // airQuality and unit have no field in the ZG command and are dropped.
        return setTimeAndWeather(weatherType, temperature);
    }

    @Override
    public byte[] setShakeMode(int mode, int count, int interval, byte[] pattern) {
        // Only count and interval are used, with the interval sent as seconds; mode and pattern
        // are dropped.
        return testShake(interval, count);
    }

    @Override
    public void writeAlarmClock(Context context, int flag, int repeat, int hour, int minute, String label) {
        // The base order (flag, repeat, hour, minute) is rearranged into the ZG order: hour,
        // minute, weekday bits, on/off.
        setAlarmClockAndSchedule(context, Collections.singletonList(new ZGAlarmClockScheduleHandler.ZGAlarmClockBean(hour, minute, repeat, flag)),
                Collections.<ZGAlarmClockScheduleHandler.ZGSchedule>emptyList());
    }

    @Override
    public void closeCallPhone(Context context) {
        BackgroundThreadManager.getInstance().addWriteData(context, packet(CMD_CLOSE_CALL, 0));
    }

    /**
     * Vibrates sec seconds, count times.
     */
    @Override
    public byte[] testShake(int sec, int count) {
        return packet(CMD_SHAKE, 0, (byte) sec, (byte) count);
    }

    @Override
    public byte[] setTimeAndWeather(int year, int month, int day, int hour, int minute, int second, int weatherType, int currentTemp, int hightTemp) {
        // The year goes as an offset from 2000, and temperatures wrap like signed bytes.
        return packet(CMD_TIME_AND_WEATHER, 0, (byte) (year - 2000), (byte) month, (byte) day, (byte) hour, (byte) minute,
                (byte) second, (byte) weatherType, (byte) currentTemp, (byte) hightTemp);
    }

    /**
     * The phone's time with this weather, which later time updates keep.
     */
    @Override
    public byte[] setTimeAndWeather(int weatherType, int temperature) {
        // Stored before building, so that later time-only updates resend this weather.
        this.weatherType = weatherType;
        this.temperature = temperature;
        return setTimeAndWeather();
    }

    @Override
    public byte[] setTimeAndWeather() {
        Calendar now = Calendar.getInstance();
        // Unlike the Melsavia command, the month goes as 1 to 12 and the day is not reduced. The
        // kept temperature fills both the current and the high value, and until weather is set the
        // type and both temperatures are 0.
        return setTimeAndWeather(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), weatherType, temperature, temperature);
    }

    /**
     * Sets the listed alarms (parameter 1 = set), 4 bytes each: hour, minute, weekday bits,
     * on/off. The schedules have no place in this command.
     */
    @Override
    public void setAlarmClockAndSchedule(Context context, List<ZGAlarmClockScheduleHandler.ZGAlarmClockBean> alarmClocks, List<ZGAlarmClockScheduleHandler.ZGSchedule> schedules) {
        // An empty list sends payload length 0. Each alarm takes 4 bytes and the length is one
        // byte, so at most 63 alarms fit.
        byte[] payload = new byte[4 * alarmClocks.size()];
        for (int i = 0; i < alarmClocks.size(); i++) {
            System.arraycopy(alarmClocks.get(i).toBytes(), 0, payload, 4 * i, 4);
        }
        BackgroundThreadManager.getInstance().addWriteData(context, packet(CMD_ALARM_CLOCK, 1, payload));
    }

    /**
     * A day's history (parameter: the kind), day counted back from today (0); the band answers
     * 0x89 under the same kind. A walk request is answered with the day's totals.
     */
    private static byte[] history(int kind, int day) {
        // day goes as one byte: 0 for today, 1 for yesterday.
        return packet(CMD_HISTORY, kind, (byte) day);
    }

    @Override
    public byte[] getDetailWalk(int day) {
        return history(HISTORY_WALK, day);
    }

    @Override
    public byte[] getDetailSport(int day) {
        return history(HISTORY_SPORT, day);
    }

    @Override
    public byte[] getDetailSleep(int day) {
        return history(HISTORY_SLEEP, day);
    }

    /**
     * Asks for the alarms (parameter 0 = query), which come back as reply 0x84.
     */
    @Override
    public byte[] getAlarmClock() {
        return packet(CMD_ALARM_CLOCK, 0);
    }

    @Override
    public void syncDataOver(Context ctx) {
        // Parameter 0 is not a history kind; it tells the band the sync is over.
        BackgroundThreadManager.getInstance().addWriteData(ctx, packet(CMD_HISTORY, 0));
    }

    /**
     * The heart rates of a day (set: counted back from today, as for the detail requests), in
     * 10-minute slots.
     */
    @Override
    public byte[] readHeartData(int set) {
        // This is the same request as the detail requests, with kind 2; set is the day offset.
        return history(HISTORY_HEART, set);
    }
}
