/*
 * Builds a two-byte request: opcode 0x25 followed by the enabled value given to the constructor.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class SetAutoLightenCommand extends BandCommand {
    private int enabled;
    public SetAutoLightenCommand(BandConnection mConnection,int enabled){
        setType(CommandType.setAutoLigten);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.enabled=enabled;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[2];
        options[0] = 0x25;
        // The (byte) cast keeps only the low eight bits, so enabled values 256 and 0 encode alike.
        options[1] = (byte) enabled;
        return options;
    }
}
