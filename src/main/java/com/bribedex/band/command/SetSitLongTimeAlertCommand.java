/*
 * Builds a 17-byte sitting-alert request. It holds opcode 0x2A, a zero byte, a switch byte, the
 * start and end hour and minute, and ten zero bytes. A null alert or blank times fall back to a
 * switch off, 09:00 and 22:00.
 */
package com.bribedex.band.command;

import android.text.TextUtils;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.convert.ByteConverter;
import com.smart.band.protocol.ResponseParser;
import com.bribedex.band.model.SitLongTimeAlert;
import com.bribedex.band.util.LogUtil2;

public class SetSitLongTimeAlertCommand extends BandCommand {
    /**
     * May be null; toBytes then logs nothing and sends the defaults.
     */
    SitLongTimeAlert alert;
    public SetSitLongTimeAlertCommand(BandConnection mConnection, SitLongTimeAlert alert) {
        setType(CommandType.setSitLongTimeAlert);
        setConnection(mConnection);
        setParser(new ResponseParser());
        this.alert = alert;
    }

    @Override
    public byte[] toBytes(Object... params) {
        if(alert!=null) {
            LogUtil2.debug(alert.toString());
        }
        byte[] options = new byte[17];
        options[0] = 0x2A;
        options[1] = 0x00;
        //bit7：开关
        //bit0-bit6：其余位固定为1
        String bandAlarmBit = (alert!=null&&alert.enabled==1 ? "1" : "0") + "1111111";
        // Only enabled == 1 sets the switch bit. An enabled alert builds "11111111" and any other
        // value builds "01111111", which ByteConverter.binaryToHex turns into the hex text parsed
        // here.
        options[2] = (byte) Integer.parseInt(ByteConverter.binaryToHex(bandAlarmBit), 16);
        // A supplied time must contain a colon with numbers on both sides, or the split index or
        // parseInt below throws.
        String startTime = "09:00";
        if (alert != null && !TextUtils.isEmpty(alert.startTime)) {
            startTime = alert.startTime;
        }
        String endTime = "22:00";
        if (alert != null && !TextUtils.isEmpty(alert.endTime)) {
            endTime = alert.endTime;
        }
        //起始 小时
        options[3] = (byte) Integer.parseInt(startTime.split(":")[0]);
        //起始 分钟
        options[4] = (byte) Integer.parseInt(startTime.split(":")[1]);
        //结束 小时
        options[5] = (byte) Integer.parseInt(endTime.split(":")[0]);
        //结束 分钟
        options[6] = (byte) Integer.parseInt(endTime.split(":")[1]);
        //间隔 小时
        options[7] = 0;
        //间隔 分钟
        options[8] = 0;
        //周期 小时
        options[9] = 0;
        //周期 分钟
        options[10] = 0;
        //备注三个字节
        options[11] = 0;
        options[12] = 0;
        options[13] = 0;
        //备注内容
        options[14] = 0;
        //备注内容
        options[15] = 0;
        // Java zero-fills new arrays, so bytes 7 to 16 would be zero anyway; the explicit writes
        // only mark the fields.
        options[16] = 0;
        return options;
    }
}
