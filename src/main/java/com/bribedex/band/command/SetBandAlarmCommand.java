/*
 * Encodes up to eight alarms as two 18-byte pages. Byte 0 is 0x26, byte 1 is the page number, and
 * then come four four-byte slots of type, state, hour and minute. toBytes emits page 0 (alarms 0
 * to 3) until setSecondPage(true) is called, and after that it emits page 1 (alarms 4 to 7);
 * alarms past the eighth are never sent.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.convert.ByteConverter;
import com.smart.band.protocol.ResponseParser;
import com.bribedex.band.model.BandAlarm;
import com.bribedex.band.util.LogUtil2;

import java.util.List;

public class SetBandAlarmCommand extends BandCommand {
    /**
     * Selects which page toBytes builds. It is false after construction, so a caller sending
     * alarms 4 to 7 must set it and call toBytes again.
     */
    private boolean secondPage;
    /**
     * Alarms in slot order; the list must be non-null, and an index past its end becomes an empty
     * slot.
     */
    private List<BandAlarm> alarms;

    public SetBandAlarmCommand(BandConnection mConnection, List<BandAlarm> alarms) {
        setType(CommandType.setBandAlarm);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.alarms = alarms;
        this.secondPage = false;
    }

    @Override
    public byte[] toBytes(Object... params) {
        // Two header bytes plus four slots of four bytes gives 18.
        byte[] options = new byte[18];
        options[0] = 0x26;
        if (!secondPage) {
            options[1] = 0x00;
            // Slot i fills bytes 4i+2 to 4i+5, so slot 0 uses bytes 2 to 5 and slot 3 uses bytes
            // 14 to 17.
            for (int i = 0; i < 4; i++) {
                // Type, hour and minute go through a hex string and back, which leaves each value
                // unchanged, so each must lie in 0 to 127 or Byte.valueOf throws; a time of "7:05"
                // gives hour 7 and minute 5. State goes through ByteConverter.binaryToHex and is
                // parsed as hex. A missing alarm gets type 0x03 with zero state and time.
                if (alarms.size() > i) {
                    BandAlarm alarm = alarms.get(i);
                    if (alarm != null) {
                        LogUtil2.debug(alarm.toString());
                    }
                    //闹钟类型
                    options[i * 4 + 2] = Byte.valueOf(Integer.toHexString(alarm.type), 16);
                    //对象响应
                    options[i * 4 + 3] = (byte) Integer.parseInt(ByteConverter.binaryToHex(alarm.state), 16);
                    //小时
                    options[i * 4 + 4] = Byte.valueOf(Integer.toHexString(Integer.valueOf(alarm.time.split(":")[0])), 16);
                    //分钟
                    options[i * 4 + 5] = Byte.valueOf(Integer.toHexString(Integer.valueOf(alarm.time.split(":")[1])), 16);
                } else {
                    //闹钟类型
                    options[i * 4 + 2] = 0x03;
                    //对象响应
                    options[i * 4 + 3] = 0x00;
                    //小时
                    options[i * 4 + 4] = 0x00;
                    //分钟
                    options[i * 4 + 5] = 0x00;
                }
            }
        } else {
            options[1] = 0x01;
            for (int i = 0; i < 4; i++) {
                // Same layout as page 0, but slot i reads alarms.get(i + 4); a list of six alarms
                // fills slots 0 and 1 and leaves slots 2 and 3 empty.
                if (alarms.size() > (i + 4)) {
                    BandAlarm alarm = alarms.get(i + 4);
                    if (alarm != null) {
                        LogUtil2.debug(alarm.toString());
                    }
                    //闹钟类型
                    options[i * 4 + 2] = Byte.valueOf(Integer.toHexString(alarm.type), 16);
                    //对象响应
                    options[i * 4 + 3] = (byte) Integer.parseInt(ByteConverter.binaryToHex(alarm.state), 16);
                    //小时
                    options[i * 4 + 4] = Byte.valueOf(Integer.toHexString(Integer.valueOf(alarm.time.split(":")[0])), 16);
                    //分钟
                    options[i * 4 + 5] = Byte.valueOf(Integer.toHexString(Integer.valueOf(alarm.time.split(":")[1])), 16);
                } else {
                    //闹钟类型
                    options[i * 4 + 2] = 0x03;
                    //对象响应
                    options[i * 4 + 3] = 0x00;
                    //小时
                    options[i * 4 + 4] = 0x00;
                    //分钟
                    options[i * 4 + 5] = 0x00;
                }
            }
        }
        return options;
    }

    public boolean isSecondPage() {
        return secondPage;
    }

    /**
     * The flag stays as set, so calling toBytes again without resetting it repeats the same page.
     */
    public void setSecondPage(boolean secondPage) {
        this.secondPage = secondPage;
    }

}
