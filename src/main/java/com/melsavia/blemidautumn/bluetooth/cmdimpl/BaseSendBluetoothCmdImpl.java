package com.melsavia.blemidautumn.bluetooth.cmdimpl;

import android.content.Context;

import com.melsavia.blemidautumn.library.KLog;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Builds the commands of the Melsavia (type 1) bands. A packet is 0x21 0xFF, the command code,
 * the payload length and the payload, the same layout the band's replies have; a command without
 * payload asks the band for that data. Dates go as the band reports them: year from 2000, month
 * and day from 0.
 */
public class BaseSendBluetoothCmdImpl {
    private static final int CMD_STORED_DATA_INFO_TOTAL = 0x08;
    private static final int CMD_MESSAGE = 0x0C;
    private static final int CMD_DEVICE_TIME = 0x11;
    private static final int CMD_WEATHER = 0x14;
    private static final int CMD_ALARM_CLOCK = 0x15;
    private static final int CMD_SHAKE_MODE = 0x16;
    private static final int CMD_SEDENTARY = 0x17;

    /**
     * The length is one byte, so a payload over 255 bytes would wrap it; setMessage keeps its
     * payload at 255 at most.
     */
    private static byte[] packet(int cmd, byte[] payload) {
        byte[] packet = new byte[4 + payload.length];
        packet[0] = 0x21;
        packet[1] = (byte) 0xFF;
        packet[2] = (byte) cmd;
        packet[3] = (byte) payload.length;
        System.arraycopy(payload, 0, packet, 4, payload.length);
        return packet;
    }

    /**
     * Sets the band's clock to the phone's time.
     */
    public byte[] setTime() {
        Calendar now = Calendar.getInstance();
        return packet(CMD_DEVICE_TIME, new byte[]{
                (byte) (now.get(Calendar.YEAR) - 2000),
                (byte) now.get(Calendar.MONTH),
                (byte) (now.get(Calendar.DAY_OF_MONTH) - 1),
                (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)});
    }

    /**
     * Sends the weather: type, temperature (a signed byte), air quality and unit.
     */
    public byte[] setWeather(int weatherType, int temperature, int airQuality, int unit) {
        // A negative temperature goes as its two's-complement byte: -5 sends 0xFB. Values outside
        // -128 to 127 wrap.
        return packet(CMD_WEATHER, new byte[]{(byte) weatherType, (byte) temperature, (byte) airQuality, (byte) unit});
    }

    /**
     * Makes the band vibrate: mode, number of times and interval, followed by the custom pattern
     * bytes when one is given.
     */
    public byte[] setShakeMode(int mode, int count, int interval, byte[] pattern) {
        byte[] payload = new byte[]{(byte) mode, (byte) count, (byte) interval};
        if (pattern != null) {
            // copyOf pads to the full length, then the pattern fills bytes 3 onward; a null
            // pattern sends only the 3 fixed bytes.
            payload = Arrays.copyOf(payload, 3 + pattern.length);
            System.arraycopy(pattern, 0, payload, 3, pattern.length);
        }
        return packet(CMD_SHAKE_MODE, payload);
    }

    /**
     * Sets sedentary reminder number index: the weekday bits, the hours it is active, the sitting
     * time in minutes (sent in steps of 5) and the number of steps that count as moving (2 bytes).
     */
    public byte[] setSedentary(int index, int repeat, int startHour, int endHour, int duration, int stepThreshold) {
        return packet(CMD_SEDENTARY, new byte[]{(byte) index, (byte) repeat, (byte) startHour, (byte) endHour,
                (byte) (duration / 5), (byte) stepThreshold, (byte) (stepThreshold >> 8)});
    }

    /**
     * Queues an alarm in the 4-byte format without alarm id: on/off flag, weekday bits, hour and
     * minute. The label has no place in this format and is only logged.
     */
    public void writeAlarmClock(Context context, int flag, int repeat, int hour, int minute, String label) {
        KLog.d("alarm " + label);
        // This 4-byte payload is the form MelsaviaAlarmClockScheduleHandler.parseAlarmClock reads
        // with id 0.
        byte[] data = packet(CMD_ALARM_CLOCK, new byte[]{(byte) flag, (byte) repeat, (byte) hour, (byte) minute});
        BackgroundThreadManager.getInstance().addWriteData(context, data);
    }

    /**
     * A notification for the band's screen: the message type (1 call, 2 SMS) and the text in
     * UTF-8, cut to the 254 bytes the length byte leaves.
     */
    public byte[] setMessage(int type, String text) {
        byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));
        // 254 text bytes plus the type byte make 255, the most the length byte holds. The cut is
        // by bytes, so it can split a multi-byte UTF-8 character.
        if (textBytes.length > 254) {
            textBytes = Arrays.copyOf(textBytes, 254);
        }
        byte[] payload = new byte[1 + textBytes.length];
        payload[0] = (byte) type;
        System.arraycopy(textBytes, 0, payload, 1, textBytes.length);
        return packet(CMD_MESSAGE, payload);
    }

    /**
     * Asks how many records the band holds (reply 0x08).
     */
    public byte[] getStoredDataInfoTotal() {
        // An empty payload asks for the data: the packet is 21 FF 08 00.
        return packet(CMD_STORED_DATA_INFO_TOTAL, new byte[0]);
    }
}
