package com.melsavia.blemidautumn.task;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.IBle;
import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.bluetooth.impl.AbsBle;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;

/**
 * Writes one packet to the connected band through the running BleService. Packets that
 * SuperBleSDK.dataIsOK refuses for the current SDK type are dropped.
 */
public class BleWriteDataTask implements ITask {
    private final Context context;
    private final byte[] datas;
    /** False for a piece of a longer command that was split into 20-byte packets. */
    private boolean flag = true;

    public BleWriteDataTask(Context context, byte[] datas) {
        this.context = context;
        this.datas = datas;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the array held by the task itself.
     */
    public byte[] getDatas() {
        return datas;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void task() {
        IBle ble = BleService.getRunningBle();
        // Nothing is sent when the running BLE is missing or not an AbsBle, or when dataIsOK
        // refuses. The packet is dropped, not retried.
        if (ble instanceof AbsBle && SuperBleSDK.dataIsOK(this)) {
            ((AbsBle) ble).sendCmd(datas);
        }
    }
}
