/*
 * Builds a two-byte request, opcode 0x24 followed by the timeFormat value set in the constructor.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class SetTimeFormatCommand extends BandCommand {
    private int timeFormat;

    public SetTimeFormatCommand(BandConnection mConnection, int timeFormat) {
        setType(CommandType.setTimeFormat);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.timeFormat = timeFormat;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[2];
        options[0] = 0x24;
        // The (byte) cast keeps only the low eight bits of timeFormat, so 1 and 257 send the same
        // byte.
        options[1] = (byte) timeFormat;
        return options;
    }
}
