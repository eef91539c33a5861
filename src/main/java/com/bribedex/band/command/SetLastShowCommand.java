package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

/**
 * Two-byte packet: 0x27 opcode followed by lastShow truncated to one byte.
 */
public class SetLastShowCommand extends BandCommand {
    private int lastShow;

    public SetLastShowCommand(BandConnection mConnection, int lastShow) {
        setType(CommandType.setLastShow);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.lastShow = lastShow;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[2];
        options[0] = 0x27;
        options[1] = (byte) lastShow;
        return options;
    }
}
