/*
 * Produces the two-byte getFirmwareVersion request, lead byte 0x16 with sub-code 0x06. The
 * connection and a new ResponseParser are set once in the constructor.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class GetFirmwareVersionCommand extends BandCommand {
    public GetFirmwareVersionCommand(BandConnection mConnection){
        setType(CommandType.getFirmwareVersion);
        setConnection(mConnection);
        setParser(new ResponseParser());
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[2];
        options[0] = 0x16;
        options[1] = 0x06;
        return options;
    }
}
