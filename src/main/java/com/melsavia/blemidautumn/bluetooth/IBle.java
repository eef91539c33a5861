/*
 * Operations the BLE layer offers: scanning, connecting by address, reporting whether it is
 * connecting or connected, and disconnecting; BleService keeps one as its layer and hands it out.
 */
package com.melsavia.blemidautumn.bluetooth;

/**
 * Scan and connection operations of the BLE layer.
 */
public interface IBle {
    boolean adapterEnabled();

    void startScan(boolean isVsp);

    void stopScan();

    boolean isScanning();

    boolean connect();

    boolean connect(String mac);

    boolean isConnecting();

    boolean isConnected();

    void setNeedReconnect(boolean need);

    void disconnect(String mac, boolean isNeedBack);

    boolean discoverServices(String mac);

    void unbindDevice();
}
