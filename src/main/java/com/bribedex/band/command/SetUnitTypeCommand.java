/*
 * Builds a two-byte request, opcode 0x23 followed by the unitType value given to the constructor.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class SetUnitTypeCommand extends BandCommand {
    private int unitType;
    public SetUnitTypeCommand(BandConnection mConnection,int unitType){
        setType(CommandType.setUnitType);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.unitType=unitType;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[2];
        options[0] = 0x23;
        // Only the low eight bits of unitType reach the packet.
        options[1] = (byte) unitType;
        return options;
    }
}
