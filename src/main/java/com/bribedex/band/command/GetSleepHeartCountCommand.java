/*
 * Produces the two-byte getSleepHeartCount request, lead byte 0x16 with sub-code 0x12. The
 * connection and a fresh ResponseParser are set in the constructor, and params are ignored.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class GetSleepHeartCountCommand extends BandCommand {
    public GetSleepHeartCountCommand(BandConnection mConnection) {
        setType(CommandType.getSleepHeartCount);
        setConnection(mConnection);
        setParser(new ResponseParser());
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[2];
        options[0] = 0x16;
        options[1] = 0x12;
        return options;
    }
}
