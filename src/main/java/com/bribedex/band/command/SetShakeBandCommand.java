/*
 * Builds a fixed five-byte vibrate request: opcode 0x17 followed by the motor state, a length byte
 * and vibration time bytes, with no parameters involved.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class SetShakeBandCommand extends BandCommand {

    public SetShakeBandCommand(BandConnection mConnection) {
        setType(CommandType.setShakeBand);
        setConnection(mConnection);
        setParser(new ResponseParser());
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[5];
        options[0] = 0x17;
        //Motor State 02
        options[1] = 0x02;
        //Data len =03
        options[2] = 0x03;
        //VibratTime
        options[3] = 0x0A;
        // The second time byte repeats 0x0A; both are constants, so every call produces the same
        // packet.
        options[4] = 0x0A;
        return options;
    }
}
