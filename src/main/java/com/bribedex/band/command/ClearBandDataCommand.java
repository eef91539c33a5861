/*
 * Builds the fixed two-byte request for clearBandData. The constructor binds the connection and a
 * fresh ResponseParser, and toBytes ignores its params.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class ClearBandDataCommand extends BandCommand {
    public ClearBandDataCommand(BandConnection mConnection){
        setType(CommandType.clearBandData);
        setConnection(mConnection);
        setParser(new ResponseParser());
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[2];
        options[0] = (byte) 0x16;
        // Sub-code 0x0C is the only byte that separates this from the other 0x16 requests.
        options[1] = 0x0C;
        return options;
    }
}
