/*
 * Builds a seven-byte getNewDailySleepIndex request from a stored date-time string. Byte 0 is
 * 0x2C, bytes 1 to 5 are year minus 2000, month, day, hour and minute, and byte 6 is 0x93. The
 * string is parsed anew on each toBytes call.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class GetNewDailySleepIndexCommand extends BandCommand {
    public String date;

    //入参：date,日期时间格式：yyyy-MM-dd HH:mm
    public GetNewDailySleepIndexCommand(BandConnection mConnection, String date) {
        setType(CommandType.getNewDailySleepIndex);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.date = date;
    }

    @Override
    public byte[] toBytes(Object... params) {
        // The string must contain a space before the time, or arr[1] below throws; any seconds
        // after the minute are ignored.
        String[] arr = date.split(" ");
        String[] day = arr[0].split("-");
        // Each (byte) cast keeps the low eight bits, so only years 2000 to 2255 survive unchanged;
        // a time of 08:30 gives bytes 8 and 30.
        int year = Integer.parseInt(day[0]) - 2000;
        int month = Integer.parseInt(day[1]);
        int dayOfMonth = Integer.parseInt(day[2]);
        String[] time = arr[1].split(":");
        byte data = (byte) 0x93;

        byte[] options = new byte[7];

        options[0] = 0x2C;

        options[1] = (byte) year;
        options[2] = (byte) month;
        options[3] = (byte) dayOfMonth;
        options[4] = (byte) Integer.parseInt(time[0]);
        options[5] = (byte) Integer.parseInt(time[1]);
        options[6] = (byte) data;
        return options;
    }
}
