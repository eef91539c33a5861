/*
 * Builds the seven-byte getNewHeartRate request. It sends 0x2C, then year minus 2000, month, day,
 * hour and minute taken from the stored string, and ends with 0xA8.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class GetNewHeartRateCommand extends BandCommand {
    private String date;

    public GetNewHeartRateCommand(BandConnection mConnection, String date) {
        setType(CommandType.getNewHeartRate);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.date = date;
    }

    @Override
    public byte[] toBytes(Object... params) {
        // The date string needs a space between day and time and a colon in the time, or the array
        // reads below throw.
        String[] arr = date.split(" ");
        String[] day = arr[0].split("-");
        //年份减去2000
        int year = Integer.parseInt(day[0]) - 2000;
        int month = Integer.parseInt(day[1]);
        int dayvalue = Integer.parseInt(day[2]);
        // Hour and minute go in as parsed numbers; a time of 23:45 gives bytes 23 and 45.
        String[] time = arr[1].split(":");
        byte data = (byte) 0xA8;

        byte[] options = new byte[7];
        options[0] = 0x2C;

        options[1] = (byte) year;
        options[2] = (byte) month;
        options[3] = (byte) dayvalue;
        options[4] = (byte) Integer.parseInt(time[0]);
        options[5] = (byte) Integer.parseInt(time[1]);
        options[6] = (byte) data;
        return options;
    }
}
