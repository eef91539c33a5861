package standin.devices;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for a physical wristband (the device is not rebuilt). A band is put "in range" under a
 * Bluetooth address and loaded with the records a real band would have stored: daily step totals,
 * sleep sessions in 5-minute slots and heart-rate readings. The band SDK stand-in
 * (com.bandsdk.core.manager.BandSdk) finds, connects to and reads the bands in range, and the
 * settings it sends end up here, where a test can read them back. A "Life Win" band is reached
 * over GATT instead: answer() is the band's side of that link, which also gives its sport records.
 *
 * <pre>
 * Wristband.putInRange("C4:7C:8D:00:11:22", "Life Fit")
 *         .setBattery(80)
 *         .addDailySteps("2024-03-01", 7500, 5230, 310, 64)
 *         .addSleep("2024-03-01 23:00", "2024-03-02 00:00", "01", "01", "10", "10", ...)
 *         .addHeartRate("2024-03-02 08:15", 72);
 * </pre>
 */
public final class Wristband {

    private static final Map<String, Wristband> IN_RANGE = new LinkedHashMap<>();

    /**
     * Puts a new, empty band in range under the address (case does not matter), replacing any
     * band that was there.
     */
    public static synchronized Wristband putInRange(String address, String name) {
        Wristband band = new Wristband(address, name);
        IN_RANGE.put(key(address), band);
        return band;
    }

    public static synchronized void takeOutOfRange(String address) {
        IN_RANGE.remove(key(address));
    }

    public static synchronized void clearRange() {
        IN_RANGE.clear();
    }

    /**
     * The band in range under this address, or null.
     */
    public static synchronized Wristband find(String address) {
        return address == null ? null : IN_RANGE.get(key(address));
    }

    /**
     * The bands in range, in the order they were put there.
     */
    public static synchronized List<Wristband> inRange() {
        return new ArrayList<>(IN_RANGE.values());
    }

    private static String key(String address) {
        return address.toUpperCase(Locale.US);
    }

    private final String address;
    private final String name;
    private int battery = 100;
    private String firmwareVersion = "1.0.0";
    private boolean heartRateSupported = true;
    private boolean todayDataSupported = true;
    private final List<DailySteps> dailySteps = new ArrayList<>();
    private final List<Sleep> sleeps = new ArrayList<>();
    private final List<HeartRate> heartRates = new ArrayList<>();
    private final List<Sport> sports = new ArrayList<>();
    private final Map<String, Object> received = new LinkedHashMap<>();
    private byte[] pending = new byte[0];

    private Wristband(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public synchronized Wristband setBattery(int percent) {
        this.battery = percent;
        return this;
    }

    public synchronized int getBattery() {
        return battery;
    }

    public synchronized Wristband setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized Wristband setFeatures(boolean heartRate, boolean todayData) {
        this.heartRateSupported = heartRate;
        this.todayDataSupported = todayData;
        return this;
    }

    public synchronized boolean isHeartRateSupported() {
        return heartRateSupported;
    }

    public synchronized boolean isTodayDataSupported() {
        return todayDataSupported;
    }

    /**
     * One day's totals; date is "yyyy-MM-dd". A second total for the same day replaces the first.
     */
    public synchronized Wristband addDailySteps(String date, int steps, int distanceMeters, int calories,
                                                int activeMinutes) {
        DailySteps day = new DailySteps(date, parse("yyyy-MM-dd", date), steps, distanceMeters, calories,
                activeMinutes);
        for (int i = 0; i < dailySteps.size(); i++) {
            if (dailySteps.get(i).date.equals(date)) {
                dailySteps.set(i, day);
                return this;
            }
        }
        dailySteps.add(day);
        return this;
    }

    /**
     * One sleep session; start and end are "yyyy-MM-dd HH:mm". Each slot is the band's state for 5
     * minutes from the start: "10" deep, "01" light, "00" or "11" awake.
     */
    public synchronized Wristband addSleep(String start, String end, String... slots) {
        for (String slot : slots) {
            if (!"00".equals(slot) && !"01".equals(slot) && !"10".equals(slot) && !"11".equals(slot)) {
                throw new IllegalArgumentException("Unknown sleep slot: " + slot);
            }
        }
        sleeps.add(new Sleep(start, parse("yyyy-MM-dd HH:mm", start), end, parse("yyyy-MM-dd HH:mm", end),
                Collections.unmodifiableList(new ArrayList<>(Arrays.asList(slots)))));
        return this;
    }

    /**
     * One reading; time is "yyyy-MM-dd HH:mm".
     */
    public synchronized Wristband addHeartRate(String time, int bpm) {
        heartRates.add(new HeartRate(time, parse("yyyy-MM-dd HH:mm", time), bpm));
        return this;
    }

    /**
     * One sport record; start and end are "yyyy-MM-dd HH:mm" of one day, and type is the band's
     * sport type (not 0, which marks sleep, nor 0xFF).
     */
    public synchronized Wristband addSport(String start, String end, int type, int steps, int distanceMeters,
                                           int calories) {
        sports.add(new Sport(start, parse("yyyy-MM-dd HH:mm", start), parse("yyyy-MM-dd HH:mm", end), type, steps,
                distanceMeters, calories));
        return this;
    }

    public synchronized List<DailySteps> getDailySteps() {
        return new ArrayList<>(dailySteps);
    }

    public synchronized List<Sleep> getSleeps() {
        return new ArrayList<>(sleeps);
    }

    public synchronized List<HeartRate> getHeartRates() {
        return new ArrayList<>(heartRates);
    }

    /**
     * Stores a setting the band was sent, under the name of the order that sent it.
     */
    public synchronized void receive(String setting, Object value) {
        received.put(setting, value);
    }

    /**
     * The last value sent for a setting, or null if it was never sent.
     */
    public synchronized Object getReceived(String setting) {
        return received.get(setting);
    }

    /**
     * The Life Win band's answer to what the phone wrote to it: commands of 0x21 0xFF, the command
     * code, the payload length and the payload, which may come in pieces of up to 20 bytes. A sync
     * (0x08) is answered with the record counts and then the records, in the same layout; a call
     * or SMS notice (0x0C), the weather (0x14), an alarm (0x15) and the sit-long reminder (0x17)
     * are kept as "call", "sms", "weather", "alarm" and "sitLong". A "Life Win Colour" band
     * speaks the ZG protocol instead (zgAnswer), whose payload length stands in the same place.
     */
    public synchronized List<byte[]> answer(byte[] written) {
        pending = concat(pending, written);
        List<byte[]> answers = new ArrayList<>();
        while (pending.length >= 4 && pending.length >= 4 + (pending[3] & 0xFF)) {
            byte[] payload = Arrays.copyOfRange(pending, 4, 4 + (pending[3] & 0xFF));
            byte[] header = Arrays.copyOf(pending, 4);
            int code = pending[2];
            pending = Arrays.copyOfRange(pending, 4 + payload.length, pending.length);
            if ("Life Win Colour".equals(name)) {
                answers.addAll(zgAnswer(header[0], header[1], payload));
            } else if (code == 0x08) {
                answers.addAll(records());
            } else if (code == 0x0C) {
                // The band shows the notice and vibrates.
                receive(payload[0] == 1 ? "call" : "sms", new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8));
            } else if (code == 0x14) {
                receive("weather", (int) payload[1]);
            } else if (code == 0x15) {
                receive("alarm", String.format(Locale.US, "%d:%02d", payload[2], payload[3]));
            } else if (code == 0x17) {
                receive("sitLong", payload[2] + "-" + payload[3]);
            }
        }
        return answers;
    }

    /**
     * The ZG band's answer to one command: the code, a parameter, the packet flag, the payload
     * length and the payload; replies go under the code with 0x80 set. Connect mode (0x01) is answered
     * with Android mode, the firmware information (0x05) with the battery level in three packets,
     * and a history request (0x09, the kind as parameter, the day counted back from today as
     * payload) with that day's records. The time and weather (0x02), a vibration (0x07) and the
     * alarms set (0x04, parameter 1) are kept as "time", "weather", "shake" and "alarm" (the
     * last alarm of the list).
     */
    private List<byte[]> zgAnswer(int code, int param, byte[] payload) {
        List<byte[]> answers = new ArrayList<>();
        if (code == 0x01) {
            answers.add(zgPacket(0x81, param, 0x81, new byte[]{0, 3}));
        } else if (code == 0x05) {
            answers.add(zgPacket(0x85, 0, 0x01, new byte[]{(byte) battery}));
            answers.add(zgPacket(0x85, 0, 0x02, new byte[0]));
            answers.add(zgPacket(0x85, 0, 0x83, new byte[0]));
        } else if (code == 0x09) {
            answers.addAll(history(param, payload[0]));
        } else if (code == 0x02) {
            receive("time", String.format(Locale.US, "%d-%02d-%02d %02d:%02d", payload[0] + 2000, payload[1], payload[2],
                    payload[3], payload[4]));
            receive("weather", (int) payload[7]);
        } else if (code == 0x07) {
            receive("shake", (int) payload[1]);
        } else if (code == 0x04 && param == 1) {
            receive("alarm", String.format(Locale.US, "%d:%02d", payload[payload.length - 4], payload[payload.length - 3]));
        }
        return answers;
    }

    /**
     * A day's history of the kind: 1 its totals (a 2-byte year, month, day, then steps, distance
     * and calories in 4 bytes), 2 its heart rates (12 packets of the date, the first slot and 12
     * 10-minute slots), 3 the night that ended that day (its start and end, then a state per
     * 5-minute slot: 3 deep, 4 light, 6 awake; always 16 packets) and 4 its sports (the date, then
     * for each the type, start and end in minutes of the day, steps, calories and distance in 2
     * bytes).
     * Kinds 1 to 3 send nothing when the band holds nothing for that day.
     */
    private List<byte[]> history(int kind, int daysBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysBack);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
        byte[] day = Arrays.copyOf(zgTime(calendar.getTimeInMillis()), 3);
        List<byte[]> answers = new ArrayList<>();
        if (kind == 1) {
            for (DailySteps steps : dailySteps) {
                if (steps.date.equals(date)) {
                    answers.add(zgPacket(0x89, 1, 0x81, concat(bytes(calendar.get(Calendar.YEAR), 2), Arrays.copyOfRange(day, 1, 3),
                            bytes(steps.steps, 4), bytes(steps.distanceMeters, 4), bytes(steps.calories, 4))));
                }
            }
        } else if (kind == 2) {
            byte[] slots = new byte[144];
            for (HeartRate rate : heartRates) {
                if (rate.time.startsWith(date)) {
                    slots[minutes(rate.timeMillis) / 10] = (byte) rate.bpm;
                }
            }
            for (int i = 0; i < 12 && !Arrays.equals(slots, new byte[144]); i++) {
                answers.add(zgPacket(0x89, 2, i == 11 ? 0x8C : i + 1, concat(day, new byte[]{(byte) (12 * i)},
                        Arrays.copyOfRange(slots, 12 * i, 12 * i + 12))));
            }
        } else if (kind == 3) {
            for (Sleep night : sleeps) {
                if (night.end.startsWith(date)) {
                    byte[] bytes = concat(zgTime(night.startMillis), zgTime(night.endMillis));
                    for (String slot : night.slots) {
                        bytes = concat(bytes, new byte[]{(byte) ("10".equals(slot) ? 3 : "01".equals(slot) ? 4 : 6)});
                    }
                    answers.addAll(zgPackets(0x89, 3, bytes, 16));
                }
            }
        } else if (kind == 4) {
            byte[] records = day;
            for (Sport sport : sports) {
                if (sport.start.startsWith(date)) {
                    records = concat(records, new byte[]{(byte) sport.type}, bytes(minutes(sport.startMillis), 2),
                            bytes(minutes(sport.endMillis), 2), bytes(sport.steps, 2), bytes(sport.calories, 2),
                            bytes(sport.distanceMeters, 2));
                }
            }
            answers.addAll(zgPackets(0x89, 4, records, 1));
        }
        return answers;
    }

    /** The bytes in payloads of up to 16 bytes, in at least count packets, the last flagged 0x80. */
    private static List<byte[]> zgPackets(int code, int param, byte[] bytes, int count) {
        int packets = Math.max(count, (bytes.length + 15) / 16);
        List<byte[]> answers = new ArrayList<>();
        for (int i = 0; i < packets; i++) {
            answers.add(zgPacket(code, param, (i + 1) | (i == packets - 1 ? 0x80 : 0),
                    Arrays.copyOfRange(bytes, Math.min(16 * i, bytes.length), Math.min(16 * i + 16, bytes.length))));
        }
        return answers;
    }

    private static byte[] zgPacket(int code, int param, int flag, byte[] payload) {
        return concat(new byte[]{(byte) code, (byte) param, (byte) flag, (byte) payload.length}, payload);
    }

    /** Year from 2000, month and day from 1, hour and minute. */
    private static byte[] zgTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return concat(new byte[]{(byte) (calendar.get(Calendar.YEAR) - 2000), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH)}, clock(millis));
    }

    /**
     * The counts of detail (0x28) and hourly heart-rate (0x53) records, then the day totals
     * (0x29), the sleep and sport records and the hours of heart rates, one a minute.
     */
    private List<byte[]> records() {
        List<byte[]> records = new ArrayList<>();
        for (DailySteps day : dailySteps) {
            records.add(packet(0x29, date(day.dateMillis), bytes(day.steps, 4), bytes(day.distanceMeters, 4),
                    bytes(day.calories, 4)));
        }
        // Each night: falling asleep (1), one record per 5-minute slot (3 deep, 4 light, 5 awake)
        // and waking up (2), each with its minutes since falling asleep and the night's times.
        List<byte[]> details = new ArrayList<>();
        for (Sleep night : sleeps) {
            byte[] times = concat(clock(night.startMillis), clock(night.endMillis));
            details.add(sleep(details.size(), night.startMillis, night.endMillis, 1, 0, times));
            for (int i = 0; i < night.slots.size(); i++) {
                String slot = night.slots.get(i);
                long start = night.startMillis + i * 300000L;
                details.add(sleep(details.size(), start, start + 300000L, "10".equals(slot) ? 3 : "01".equals(slot) ? 4 : 5,
                        i * 5, times));
            }
            details.add(sleep(details.size(), night.endMillis, night.endMillis, 2,
                    (int) ((night.endMillis - night.startMillis) / 60000), times));
        }
        // Each sport: its type, start and end, then steps, distance and calories.
        for (Sport sport : sports) {
            details.add(packet(0x28, bytes(details.size(), 2), date(sport.startMillis), new byte[]{(byte) sport.type},
                    clock(sport.startMillis), clock(sport.endMillis), bytes(sport.steps, 2), bytes(sport.distanceMeters, 2),
                    bytes(sport.calories, 2)));
        }
        records.addAll(details);
        Map<String, byte[]> hours = new LinkedHashMap<>();
        for (HeartRate rate : heartRates) {
            String hour = rate.time.substring(0, 13);
            if (!hours.containsKey(hour)) {
                hours.put(hour, concat(bytes(hours.size(), 2), date(rate.timeMillis), new byte[]{clock(rate.timeMillis)[0]},
                        new byte[60]));
            }
            hours.get(hour)[6 + clock(rate.timeMillis)[1]] = (byte) rate.bpm;
        }
        for (byte[] hour : hours.values()) {
            records.add(packet(0x53, hour));
        }
        records.add(0, packet(0x08, bytes(details.size(), 2), bytes(0, 2), bytes(hours.size(), 2)));
        return records;
    }

    private static byte[] sleep(int index, long start, long end, int type, int minutes, byte[] night) {
        return packet(0x28, bytes(index, 2), date(start), new byte[]{0}, clock(start), clock(end),
                new byte[]{(byte) type}, bytes(minutes, 2), night);
    }

    private static byte[] packet(int code, byte[]... parts) {
        byte[] payload = concat(parts);
        return concat(new byte[]{0x21, (byte) 0xFF, (byte) code, (byte) payload.length}, payload);
    }

    /** Year from 2000, month and day from 0. */
    private static byte[] date(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new byte[]{(byte) (calendar.get(Calendar.YEAR) - 2000), (byte) calendar.get(Calendar.MONTH),
                (byte) (calendar.get(Calendar.DAY_OF_MONTH) - 1)};
    }

    /** Hour and minute. */
    private static byte[] clock(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new byte[]{(byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE)};
    }

    /** Minutes of the day. */
    private static int minutes(long millis) {
        return clock(millis)[0] * 60 + clock(millis)[1];
    }

    /** The value in count bytes, low byte first. */
    private static byte[] bytes(int value, int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static long parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Expected " + pattern + ": " + text, e);
        }
    }

    /** A day's step totals as the band stores them. */
    public static final class DailySteps {
        public final String date;
        public final long dateMillis;
        public final int steps;
        public final int distanceMeters;
        public final int calories;
        public final int activeMinutes;

        DailySteps(String date, long dateMillis, int steps, int distanceMeters, int calories, int activeMinutes) {
            this.date = date;
            this.dateMillis = dateMillis;
            this.steps = steps;
            this.distanceMeters = distanceMeters;
            this.calories = calories;
            this.activeMinutes = activeMinutes;
        }
    }

    /** A sleep session as the band stores it. */
    public static final class Sleep {
        public final String start;
        public final long startMillis;
        public final String end;
        public final long endMillis;
        public final List<String> slots;

        Sleep(String start, long startMillis, String end, long endMillis, List<String> slots) {
            this.start = start;
            this.startMillis = startMillis;
            this.end = end;
            this.endMillis = endMillis;
            this.slots = slots;
        }
    }

    /** A sport record as the band stores it. */
    private static final class Sport {
        final String start;
        final long startMillis;
        final long endMillis;
        final int type;
        final int steps;
        final int distanceMeters;
        final int calories;

        Sport(String start, long startMillis, long endMillis, int type, int steps, int distanceMeters, int calories) {
            this.start = start;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.type = type;
            this.steps = steps;
            this.distanceMeters = distanceMeters;
            this.calories = calories;
        }
    }

    /** A heart-rate reading as the band stores it. */
    public static final class HeartRate {
        public final String time;
        public final long timeMillis;
        public final int bpm;

        HeartRate(String time, long timeMillis, int bpm) {
            this.time = time;
            this.timeMillis = timeMillis;
            this.bpm = bpm;
        }
    }
}
