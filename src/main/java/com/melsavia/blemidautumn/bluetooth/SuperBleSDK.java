/*
 * Acts as the static entry point for choosing and using the Bluetooth SDK. It saves and reads the
 * selected SDK type through BleFactory and asks the factory for the connection object and the
 * matching command sender. The type checks compare the stored value with the three SDK codes, and
 * dataIsOK uses that check to filter outgoing write tasks.
 */
package com.melsavia.blemidautumn.bluetooth;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.cmdimpl.BaseSendBluetoothCmdImpl;
import com.melsavia.blemidautumn.bluetooth.impl.AbsBle;
import com.melsavia.blemidautumn.library.KLog;
import com.melsavia.blemidautumn.task.BleWriteDataTask;

public class SuperBleSDK {

    public static final byte TYPE89_Total_81=(byte) 0x59;

    public static final byte TYPE89_Walk_01=(byte) 0x5a;

    public static final byte TYPE89_Heart_02=(byte) 0x5b;

    public static final byte TYPE89_Sleep_03=(byte) 0x5c;

    public static final byte TYPE89_Sport_04=(byte) 0x5d;

    public static final int R1_Heart_TYPE=0x041F;


    /**
     * These are the codes passed to switchSDKTYpe and compared with readSdkType by isIown, isMtk
     * and isZG.
     */
    public static int SDK_Melsavia=1;
    public static int SDK_Mtk=2;
    public static int SDK_Zg=3;

    public static int S2Wifi=0;

    public static void addBleListener(Context context, IDataReceiveHandler listener){
        // Logging is set up on each call, before the receiver instance is fetched with the
        // listener.
        KLog.init(true,"SuperBleSDK");
        BaseBleReceiver.getInstance(context,listener);
    }

    public static void  switchSDKTYpe(Context context, int sdk_TYpe){
        BleFactory.saveSdkType(context,sdk_TYpe);
    }

    public static int readSdkType(Context context){
        return BleFactory.readSdkType(context);
    }
    public static BaseSendBluetoothCmdImpl getSDKSendBluetoothCmdImpl(Context context){
        return BleFactory.createCommunicationInstance(context);
    }

    public static AbsBle createInstance(Context context){
        return BleFactory.createInstance(context);
    }

    /**
     * Each check reads the stored type again, so it reflects the most recent switchSDKTYpe call.
     */
    public  static  boolean isZG(Context context){
        return (SDK_Zg==readSdkType(context));
    }

    public  static  boolean isIown(Context context){
        return (SDK_Melsavia==readSdkType(context));
    }

    public  static  boolean isMtk(Context context){
        return (SDK_Mtk==readSdkType(context));
    }

    /**
     * 是ZG的sdk 并且发送的数据不足两字节或为0x21 0xff 就返回false 其他返回true
     *
     * @param task 需要判断的任务体
     * @return 如果是ZG的sdk 并且发送的数据不足两字节或为0x21 0xff 就返回false
     */
    public static boolean dataIsOK(BleWriteDataTask task) {
        boolean res = true;
        if (SuperBleSDK.isZG(task.getContext())) {
            byte[] datas = task.getDatas();
            // The length test runs first so datas[1] is never read from a one-byte array. Under
            // ZG, {0x21, 0xff, ...} or any single byte gives false, while {0x21, 0x00} gives true.
            if (datas.length < 2 || (datas[0] == 0x21 && datas[1] == (byte) 0xff)) {
                res=false;
            }

        }
        return res;
    }
}
