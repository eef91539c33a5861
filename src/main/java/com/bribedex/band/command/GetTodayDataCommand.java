/*
 * Produces the two-byte getTodayData request, lead byte 0x16 with sub-code 0x13. It holds no
 * parameters, so every call yields identical bytes.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class GetTodayDataCommand extends BandCommand {
    public GetTodayDataCommand(BandConnection mConnection){
        setType(CommandType.getTodayData);
        setConnection(mConnection);
        setParser(new ResponseParser());
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[2];
        options[0] = (byte) 0x16;
        options[1] = 0x13;
        return options;
    }
}
