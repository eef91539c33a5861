package com.bribedex.bribedex.app.module.iwown;

import android.content.Context;

import com.bribedex.bribedex.app.BribedexApplication;
import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.IBle;
import com.melsavia.blemidautumn.bluetooth.impl.AbsBle;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;

/**
 * Connects the band through the BLE layer of the running BleService.
 */
public class BluetoothUtil {
    /** The application context. */
    public static Context context = BribedexApplication.getInstance();

    /**
     * Makes band the service's band and starts connecting to it; does nothing while no BleService
     * runs. The band is kept in the preferences, where the service finds it after a restart.
     */
    public static void connect(WristBand band) {
        // Saved before the service check, so the chosen band is kept even when no BleService is
        // running yet.
        PrefUtil.putString(context, "com.melsavia.app.ACTION_DEVICE_NAME", band.getName());
        PrefUtil.putString(context, "com.melsavia.app.ACTION_DEVICE_ADDRESS", band.getAddress());
        IBle ble = BleService.getRunningBle();
        // The cast requires the running IBle to be an AbsBle; any other implementation throws
        // ClassCastException here.
        if (ble != null) {
            ((AbsBle) ble).setWristBand(band);
            ble.connect(band.getAddress());
        }
    }

    /**
     * Disconnects the service's band; isNeedBack is handed on to IBle.disconnect.
     */
    public static void disconnect(boolean isNeedBack) {
        IBle ble = BleService.getRunningBle();
        if (ble != null) {
            WristBand band = ((AbsBle) ble).getWristBand();
            // With no band set on the service, null goes to disconnect as the address.
            ble.disconnect(band == null ? null : band.getAddress(), isNeedBack);
        }
    }

    /**
     * False whenever no BleService is running, whatever state the band is in.
     */
    public static boolean isConnected() {
        IBle ble = BleService.getRunningBle();
        return ble != null && ble.isConnected();
    }
}
