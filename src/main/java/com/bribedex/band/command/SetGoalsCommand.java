package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.convert.ByteConverter;
import com.smart.band.protocol.ResponseParser;

/**
 * Seven-byte packet: 0x28 opcode, the step goal in two bytes, then the calorie goal in four.
 */
public class SetGoalsCommand extends BandCommand {
    //单位 步数
    private int steps;
    //单位 卡路里
    private int calories;
    public SetGoalsCommand(BandConnection mConnection,int steps,int calories){
        setType(CommandType.setGoals);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.steps=steps;
        this.calories=calories;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[7];
        options[0] = (byte) 0x28;

        //单位 步数
        byte[] stepsBytes= ByteConverter.intToBytes(steps,2);
        options[1] = stepsBytes[0];
        options[2] = stepsBytes[1];

        //单位 卡路里
        byte[] caloriesBytes= ByteConverter.intToBytes(calories,4);
        options[3] = caloriesBytes[0];
        options[4] = caloriesBytes[1];
        options[5] = caloriesBytes[2];
        options[6] = caloriesBytes[3];
        return options;
    }
}
