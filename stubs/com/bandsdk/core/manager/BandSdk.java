package com.bandsdk.core.manager;

import android.content.Context;

import com.bandsdk.core.BandOrder;
import com.bandsdk.core.entity.BandResponse;
import com.bandsdk.core.entity.ScanDevice;
import com.velraria.sdk.model.HeartRateData;
import com.velraria.sdk.model.SleepData;
import com.velraria.sdk.model.SportData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.devices.Wristband;

/**
 * Stand-in for the wristband SDK's manager. The radio is replaced by the stand-in bands in range
 * (standin.devices.Wristband): it scans them, connects to one by address, runs orders on it and
 * keeps what the last read orders brought back, as the SDK's record types (the app keeps copies
 * of those in com.velraria.sdk.model).
 */
public class BandSdk {

    private static BandSdk instance;

    public static synchronized BandSdk getInstance() {
        if (instance == null) {
            instance = new BandSdk();
        }
        return instance;
    }

    private String connectedAddress;
    private ArrayList<SportData> dailySteps = new ArrayList<>();
    private ArrayList<SleepData> dailySleeps = new ArrayList<>();
    private ArrayList<HeartRateData> heartRates = new ArrayList<>();
    private int batteryPower;
    private String firmwareVersion;
    private boolean heartRateSupported;
    private boolean todayDataSupported;

    /**
     * The bands in range, as scan results.
     */
    public synchronized ArrayList<ScanDevice> scan() {
        ArrayList<ScanDevice> devices = new ArrayList<>();
        for (Wristband band : Wristband.inRange()) {
            ScanDevice device = new ScanDevice();
            device.name = band.getName();
            device.address = band.getAddress();
            devices.add(device);
        }
        return devices;
    }

    /**
     * Connects to the band with this address; false when no such band is in range.
     */
    public synchronized boolean connect(String address) {
        if (Wristband.find(address) == null) {
            return false;
        }
        connectedAddress = address;
        return true;
    }

    public synchronized void disconnect() {
        connectedAddress = null;
    }

    /**
     * True while connected to the band with this address and that band is still in range.
     */
    public synchronized boolean isConnected(Context context, String address) {
        return address != null && address.equalsIgnoreCase(connectedAddress) && Wristband.find(address) != null;
    }

    /**
     * Runs an order on the connected band. The getNew... orders take the time to read from,
     * "yyyy-MM-dd HH:mm"; the set... orders take the setting's values, which the band keeps under
     * the order's name (setSystemTime sends the phone's time). Returns null when no band answers
     * (not connected, or the band went out of range).
     */
    public synchronized BandResponse sendOrder(BandOrder order, Object... params) {
        Wristband band = connectedAddress == null ? null : Wristband.find(connectedAddress);
        if (band == null) {
            return null;
        }
        switch (order) {
            case getBatteryDailyStepCount:
                batteryPower = band.getBattery();
                break;
            case getInnerVersion:
                heartRateSupported = band.isHeartRateSupported();
                todayDataSupported = band.isTodayDataSupported();
                break;
            case getFirmwareVersion:
                firmwareVersion = band.getFirmwareVersion();
                break;
            case getDailySteps:
                dailySteps = readSteps(band, Long.MIN_VALUE);
                break;
            case getNewDailySteps:
                dailySteps = readSteps(band, startOfDay(parseTime((String) params[0])));
                break;
            case getDailySleepIndex:
                dailySleeps = readSleeps(band, Long.MIN_VALUE);
                break;
            case getNewDailySleepIndex:
                dailySleeps = readSleeps(band, parseTime((String) params[0]));
                break;
            case getHeartRate:
                heartRates = readHeartRates(band, Long.MIN_VALUE);
                break;
            case getNewHeartRate:
                heartRates = readHeartRates(band, parseTime((String) params[0]));
                break;
            case getTodayData:
                long today = startOfDay(System.currentTimeMillis());
                dailySteps = readSteps(band, today);
                dailySleeps = readSleeps(band, today);
                heartRates = readHeartRates(band, today);
                break;
            case setSystemTime:
                band.receive(order.name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                break;
            default:
                band.receive(order.name(), params.length == 1 ? params[0] : params.clone());
                break;
        }
        BandResponse response = new BandResponse();
        response.code = 200;
        return response;
    }

    public synchronized ArrayList<SportData> getDailySteps() {
        return dailySteps;
    }

    public synchronized ArrayList<SleepData> getDailySleeps() {
        return dailySleeps;
    }

    public synchronized ArrayList<HeartRateData> getHeartRates() {
        return heartRates;
    }

    public synchronized int getBatteryPower() {
        return batteryPower;
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized boolean supportsHeartRate() {
        return heartRateSupported;
    }

    public synchronized boolean supportsTodayData() {
        return todayDataSupported;
    }

    /**
     * Day totals from the day of {@code from} on; distance in km with metre precision, e.g.
     * "5.23".
     */
    private static ArrayList<SportData> readSteps(Wristband band, long from) {
        ArrayList<SportData> list = new ArrayList<>();
        for (Wristband.DailySteps day : band.getDailySteps()) {
            if (day.dateMillis >= from) {
                SportData data = new SportData();
                data.date = day.date;
                data.count = String.valueOf(day.steps);
                data.duration = String.valueOf(day.activeMinutes);
                data.distance = BigDecimal.valueOf(day.distanceMeters, 3).stripTrailingZeros().toPlainString();
                data.calories = String.valueOf(day.calories);
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Sessions that end at or after {@code from}; the durations are the slot counts times 5
     * minutes, and the session's date is the day it ends.
     */
    private static ArrayList<SleepData> readSleeps(Wristband band, long from) {
        ArrayList<SleepData> list = new ArrayList<>();
        for (Wristband.Sleep sleep : band.getSleeps()) {
            if (sleep.endMillis >= from) {
                int deep = 0;
                int light = 0;
                int awake = 0;
                for (String slot : sleep.slots) {
                    if ("10".equals(slot)) {
                        deep += 5;
                    } else if ("01".equals(slot)) {
                        light += 5;
                    } else {
                        awake += 5;
                    }
                }
                SleepData data = new SleepData();
                data.date = sleep.end.substring(0, 10);
                data.startTime = sleep.start;
                data.endTime = sleep.end;
                data.deepDuration = String.valueOf(deep);
                data.lightDuration = String.valueOf(light);
                data.awakeDuration = String.valueOf(awake);
                data.records = new ArrayList<>(sleep.slots);
                list.add(data);
            }
        }
        return list;
    }

    private static ArrayList<HeartRateData> readHeartRates(Wristband band, long from) {
        ArrayList<HeartRateData> list = new ArrayList<>();
        for (Wristband.HeartRate reading : band.getHeartRates()) {
            if (reading.timeMillis >= from) {
                HeartRateData data = new HeartRateData();
                data.time = reading.time;
                data.value = String.valueOf(reading.bpm);
                list.add(data);
            }
        }
        return list;
    }

    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Expected yyyy-MM-dd HH:mm: " + time, e);
        }
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
