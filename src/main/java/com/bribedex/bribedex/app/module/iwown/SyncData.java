package com.bribedex.bribedex.app.module.iwown;

import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.bluetooth.ZGSendBluetoothCmd;
import com.melsavia.blemidautumn.bluetooth.cmdimpl.ZGSendBluetoothCmdImpl;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts a sync of the band's stored data.
 */
public class SyncData {
    private static SyncData instance;

    /**
     * Created on first use; synchronized so two threads cannot create two instances.
     */
    public static synchronized SyncData getInstance() {
        if (instance == null) {
            instance = new SyncData();
        }
        return instance;
    }

    /**
     * Announces the start of the sync and asks the band how many records it holds; the replies
     * arrive through the BLE SDK's data callback. A ZG band is asked for today's totals, heart
     * rates, sleep and sports instead.
     */
    public void syncDataInfo() {
        // Progress 0 with stop false tells subscribers a sync is starting; it is posted before any
        // request is queued.
        EventBus.getDefault().post(new SyncDataEvent(0, false));
        if (SuperBleSDK.isZG(BluetoothUtil.context)) {
            ZGSendBluetoothCmd zg = ZGSendBluetoothCmdImpl.getInstance();
            // The four requests are queued in this order on the write queue.
            for (byte[] request : new byte[][]{zg.getDetailWalk(0), zg.readHeartData(0), zg.getDetailSleep(0), zg.getDetailSport(0)}) {
                BackgroundThreadManager.getInstance().addWriteData(BluetoothUtil.context, request);
            }
            // A ZG band never gets the stored-data-info request.
            return;
        }
        byte[] data = SuperBleSDK.getSDKSendBluetoothCmdImpl(BluetoothUtil.context).getStoredDataInfoTotal();
        BackgroundThreadManager.getInstance().addWriteData(BluetoothUtil.context, data);
    }
}
