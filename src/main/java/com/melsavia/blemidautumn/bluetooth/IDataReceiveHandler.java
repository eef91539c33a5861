package com.melsavia.blemidautumn.bluetooth;

import com.melsavia.blemidautumn.bean.WristBand;

/**
 * Callbacks of the BLE SDK, called by BaseBleReceiver on the main thread.
 */
public interface IDataReceiveHandler {

    void onScanResult(WristBand wristBand);

    void onPreConnect();

    void connectStatue(boolean statue);

    void onDiscoverService(String serviceUUID);

    void onDiscoverCharacter(String characterUUID);

    void onBluetoothInit();

    void onCharacteristicChange(String address);

    void onCmdReceive(byte[] data);

    void onCommonSend(byte[] data);

    /**
     * A decoded reply: the SDK type, the data type and the result, usually JSON.
     */
    void onDataArrived(int sdkType, int dataType, String result);

    void onBluetoothError();

    void noCallback();
}
