/*
 * Builds a six-byte body-data request. It holds opcode 0x12, then weight, height and age raised to
 * minimums of 30, 100 and 5, then gender, then a step length derived from the final height.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;
import com.bribedex.band.model.UserInfo2;
import com.bribedex.band.util.LogUtil2;

public class SetUserInfoCommand extends BandCommand {
    private UserInfo2 userInfo;

    public SetUserInfoCommand(BandConnection mConnection, UserInfo2 userInfo2) {
        setType(CommandType.setUserInfo);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.userInfo = userInfo2;
    }

    @Override
    public byte[] toBytes(Object... params) {
        if(userInfo!=null) {
            LogUtil2.debug(userInfo.toString());
        }
        byte[] options = new byte[6];
        options[0] = 0x12;
        //体重，最小值为30
        int weight=30;
        // Values at or below the minimum fall back to it, so weight 25 or 30 sends 30 and weight
        // 70 sends 70; a null userInfo sends every default and gender 0.
        if(userInfo!=null&&userInfo.weight>30){
            weight = userInfo.weight;
        }
        // The (byte) cast keeps the low eight bits, so values over 127 are sent as the same
        // unsigned byte pattern.
        options[1] = (byte) weight;
        //身高，最小值为100
        int height=100;
        if(userInfo!=null&&userInfo.height>100) {
            height = userInfo.height;
        }
        options[2] = (byte) height;
        //年龄，最小值为5岁
        int age=5;
        if(userInfo!=null&&userInfo.age>5) {
            age = userInfo.age;
        }
        options[3] = (byte) age;
        //性别
        int gender=0;
        if(userInfo!=null) {
            gender = userInfo.gender;
        }
        options[4] = (byte) gender;
        //步长 = 身高*0.45
        int stepLen = (int) Math.floor(0.45 * height);
        // The step length uses the raised height: 170 gives floor(76.5) = 76, and the default
        // height 100 gives 45.
        LogUtil2.debug("步幅："+stepLen);
        options[5] = (byte) stepLen;
        return options;
    }
}
