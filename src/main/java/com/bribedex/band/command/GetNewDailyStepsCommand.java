/*
 * Builds the seven-byte getNewDailySteps request from a date-time string. It sends 0x2C, the year
 * offset from 2000, month, day, hour and minute, and ends with 0x92.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class GetNewDailyStepsCommand extends BandCommand {
    private String date;

    public GetNewDailyStepsCommand(BandConnection mConnection, String date) {
        setType(CommandType.getNewDailySteps);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.date = date;
    }

    @Override
    public byte[] toBytes(Object... params) {
        // Parsing happens on every toBytes call, so a malformed date throws here rather than in
        // the constructor.
        String[] arr = date.split(" ");
        String[] day = arr[0].split("-");
        int year = Integer.parseInt(day[0]) - 2000;
        int month = Integer.parseInt(day[1]);
        int dayOfMonth = Integer.parseInt(day[2]);
        String[] time = arr[1].split(":");
        // The final byte 0x92 is the only difference from the other date-based request builders.
        byte data = (byte) 0x92;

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
