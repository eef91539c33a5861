package com.melsavia.blemidautumn.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsavia.blemidautumn.bluetooth.cmdimpl.BaseSendBluetoothCmdImpl;
import com.melsavia.blemidautumn.bluetooth.cmdimpl.ZGSendBluetoothCmdImpl;
import com.melsavia.blemidautumn.bluetooth.impl.AbsBle;
import com.melsavia.blemidautumn.bluetooth.impl.BleImpl;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;

/**
 * Keeps the SDK type (1 Melsavia, 2 MTK, 3 ZG) and the band's firmware information in the
 * SDK's preferences, and makes the objects that depend on the type.
 */
public class BleFactory {
    private static final String PREFS_NAME = "melsavia_ble_sdk";
    private static final String KEY_SDK_TYPE = "sdk_type";
    private static final String KEY_FIRMWARE_INFORMATION = "firmware_information";

    /**
     * The stored SDK type; SuperBleSDK.SDK_Melsavia until one is saved.
     */
    public static int readSdkType(Context context) {
        // Defaults to the Melsavia type, so a first run before saveSdkType builds Melsavia
        // commands.
        return getPrefs(context).getInt(KEY_SDK_TYPE, SuperBleSDK.SDK_Melsavia);
    }

    public static void saveSdkType(Context context, int sdkType) {
        // apply writes to disk in the background, but a readSdkType right afterwards in the same
        // process already sees the new value.
        getPrefs(context).edit().putInt(KEY_SDK_TYPE, sdkType).apply();
    }

    public static void saveFirmwareInformation(Context context, String information) {
        getPrefs(context).edit().putString(KEY_FIRMWARE_INFORMATION, information).apply();
    }

    /**
     * The command builder for the stored SDK type: the ZG one for type 3, otherwise the default.
     */
    public static BaseSendBluetoothCmdImpl createCommunicationInstance(Context context) {
        if (readSdkType(context) == SuperBleSDK.SDK_Zg) {
            // The ZG builder is one shared instance, so the weather it keeps carries over between
            // callers; the default builder is new on each call.
            return ZGSendBluetoothCmdImpl.getInstance();
        }
        return new BaseSendBluetoothCmdImpl();
    }

    /**
     * A new BLE layer for the service; the context must be the BleService.
     */
    public static AbsBle createInstance(Context context) {
        // The cast throws ClassCastException for any other Context.
        return new BleImpl((BleService) context);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
