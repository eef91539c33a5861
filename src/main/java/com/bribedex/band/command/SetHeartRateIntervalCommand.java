package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

/**
 * Four-byte packet; the interval is truncated to one byte and followed by a zero byte.
 */
public class SetHeartRateIntervalCommand extends BandCommand {
    private int interval;
    public SetHeartRateIntervalCommand(BandConnection mConnection,int interval){
        setType(CommandType.setHeartRateInterval);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.interval=interval;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[4];
        options[0] = 0x16;
        options[1] = 0x17;
        options[2] = (byte) interval;
        options[3] = 0x00;
        return options;
    }
}
