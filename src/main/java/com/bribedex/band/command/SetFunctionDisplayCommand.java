/*
 * Packs five on/off display flags into a six-byte request. The lead bytes 0x16 0x19 are followed
 * by three 0xFF filler bytes and one flag byte built from a binary string.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public class SetFunctionDisplayCommand extends BandCommand {
    //0:info：消息提醒
    //1：call：来电提醒
    //2：alarm：闹钟功能
    //3：watch：手表功能
    //4：heartRectActiv：心率同步活动
    private boolean[] flags;

    //入参：包括一个含有五个boolean值的数组,false:不显示 true:显示
    public SetFunctionDisplayCommand(BandConnection mConnection, boolean[] flags) {
        setType(CommandType.setFunctionDisplay);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.flags = flags;
    }

    @Override
    public byte[] toBytes(Object... params) {
        byte[] options = new byte[6];
        options[0] = 0x16;
        options[1] = 0x19;

        //占位三个字节
        options[2] = (byte) 0xFF;
        options[3] = (byte) 0xFF;
        options[4] = (byte) 0xFF;

        //各功能的显示位，0代表不显示
        boolean flag0 = flags[0];
        boolean flag1 = flags[1];
        boolean flag2 = flags[2];
        boolean flag3 = flags[3];
        boolean flag4 = flags[4];

        // The string is two 0 bits, then flags[0] to flags[4] in bits 5 down to 1, then the fixed
        // 1 in bit 0, eight digits in total.
        String flagStr = "00";
        flagStr += (flag0 ? "1" : "0");
        flagStr += (flag1 ? "1" : "0");
        flagStr += (flag2 ? "1" : "0");
        flagStr += (flag3 ? "1" : "0");
        flagStr += (flag4 ? "1" : "0");
        //最低位固定为1
        flagStr += "1";

        // All five flags true gives "00111111" = 0x3F; only flags 0 and 2 true gives "00101001" =
        // 0x29.
        byte data = (byte) Integer.parseInt(flagStr, 2);
        options[5] = data;
        return options;
    }
}
