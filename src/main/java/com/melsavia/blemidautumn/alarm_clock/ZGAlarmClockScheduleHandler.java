package com.melsavia.blemidautumn.alarm_clock;

import com.melsavia.blemidautumn.utils.JsonTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm clocks of the ZG bands (reply 0x84): the payload, data[3] bytes from data[4], holds
 * alarms of 4 bytes: hour, minute, weekday bits, on/off.
 */
public class ZGAlarmClockScheduleHandler {

    public static String parseAlarmClock(byte[] data) {
        List<ZGAlarmClockBean> alarms = new ArrayList<>();
        // Stops at the length the header gives or at the array's end, whichever comes first, so a
        // short packet yields fewer alarms rather than an exception.
        int end = Math.min(data.length, 4 + (data[3] & 0xFF));
        // A trailing 1 to 3 bytes that do not fill an alarm are skipped; a length of 0 gives an
        // empty list.
        for (int i = 4; i + 4 <= end; i += 4) {
            alarms.add(new ZGAlarmClockBean(data[i] & 0xFF, data[i + 1] & 0xFF, data[i + 2] & 0xFF, data[i + 3] & 0xFF));
        }
        return JsonTool.toJson(alarms);
    }

    public static class ZGAlarmClockBean {
        int hour;
        int minute;
        int repeat;
        int open;

        public ZGAlarmClockBean(int hour, int minute, int repeat, int open) {
            this.hour = hour;
            this.minute = minute;
            this.repeat = repeat;
            this.open = open;
        }

        /** The alarm as the band stores it. */
        public byte[] toBytes() {
            return new byte[]{(byte) hour, (byte) minute, (byte) repeat, (byte) open};
        }
    }

    /**
     * A schedule entry of a ZG band.
     */
    public static class ZGSchedule {
    }
}
