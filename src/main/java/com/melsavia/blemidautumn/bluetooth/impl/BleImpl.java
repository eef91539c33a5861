/*
 * Drives one band connection through its stages. connect opens a GATT link and arms a timeout; the
 * callback then discovers services, keeps the main service of whichever band family answers, and
 * turns on notifications for its notifying characteristic. Only when that descriptor write
 * succeeds is the link marked connected. Any failure along the way, or a dropped link, goes
 * through disconnect, which forgets the GATT, clears both state flags and closes it after a delay.
 * Notified values go to BleService as intents carrying the address and raw bytes.
 */
package com.melsavia.blemidautumn.bluetooth.impl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.melsavia.blemidautumn.Constants;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The BLE layer that connects: a GATT link to the band, the characteristics of its main service,
 * notifications turned on, commands written to the write characteristic, and what the band
 * notifies handed to BleService, which broadcasts it to BaseBleReceiver with the link's state.
 */
public class BleImpl extends AbsBle {
    /** The standard descriptor that turns a characteristic's notifications on. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleService service;

    public BleImpl(BleService service) {
        super(service);
        this.service = service;
        // The map of GATTs by address is created here, before any connect can use it.
        mBluetoothGatts = new ConcurrentHashMap<>();
    }

    /**
     * Starts connecting; a band that has not answered after CONNECT_DELAY_MILLIS is given up and
     * reported disconnected.
     */
    @Override
    public boolean connect(final String mac) {
        // Any earlier GATT for this address is removed and closed first, without a report, so the
        // map holds at most one GATT per address.
        disconnect(mac, false);
        mIsConnecting = true;
        service.bleEvent(new Intent(BleService.ACTION_START_CONNECT));
        final BluetoothGatt gatt = mBtAdapter.getRemoteDevice(mac).connectGatt(service, false, gattCallback);
        mBluetoothGatts.put(mac, gatt);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checking the map entry makes a stale timeout harmless: if a later connect
                // replaced this attempt, or it was already disconnected, the map no longer holds
                // this gatt and nothing happens.
                if (!mIsConnected && mBluetoothGatts.get(mac) == gatt) {
                    disconnect(mac, true);
                }
            }
        }, CONNECT_DELAY_MILLIS);
        return true;
    }

    /**
     * Drops the link to the band; isNeedBack reports the disconnection to the listeners.
     */
    @Override
    public void disconnect(String mac, boolean isNeedBack) {
        // A null address, or one with no GATT in the map, returns at once, so repeated disconnects
        // for the same band report at most once.
        final BluetoothGatt gatt = mac == null ? null : mBluetoothGatts.remove(mac);
        if (gatt == null) {
            return;
        }
        mIsConnecting = false;
        mIsConnected = false;
        gatt.disconnect();
        // The device cache is refreshed and the GATT closed only after GATT_CLOSE_DELAY_MILLIS has
        // passed since disconnect() was called.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDeviceCache(gatt);
                gatt.close();
            }
        }, GATT_CLOSE_DELAY_MILLIS);
        if (isNeedBack) {
            service.bleEvent(new Intent(BleService.ACTION_GATT_DISCONNECTED));
        }
    }

    @Override
    public BluetoothGattCharacteristic getWriteCharacter() {
        // Returns the first characteristic that has either write property, in the order the
        // service lists them.
        return characteristic(BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    }

    @Override
    public BluetoothGattCharacteristic getNotifyCharacter() {
        return characteristic(BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /**
     * Searches the characteristics kept by onServicesDiscovered; one matching property bit is
     * enough.
     */
    private BluetoothGattCharacteristic characteristic(int properties) {
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            if ((characteristic.getProperties() & properties) != 0) {
                return characteristic;
            }
        }
        return null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts only once connected; any other new state is treated as a
            // lost link and reported.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else {
                disconnect(gatt.getDevice().getAddress(), true);
            }
        }

        /**
         * Keeps the characteristics of the band family's main service and turns on the
         * notifications of the one that notifies.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            boolean found = false;
            // Every UUID is tried, and a later match overwrites an earlier one, so a band offering
            // several of these services ends up with the R1 service's characteristics.
            for (UUID uuid : new UUID[]{Constants.CustomUUID.BAND_SERVICE_MAIN, Constants.ZGUUID.BAND_SERVICE_MAIN_ZG,
                    Constants.R1UUID.BAND_SERVICE_MAIN_R1}) {
                BluetoothGattService main = gatt.getService(uuid);
                if (main != null) {
                    characteristics = main.getCharacteristics();
                    found = true;
                }
            }
            // A failed discovery, no known service, no notifying characteristic or no config
            // descriptor all end in the same disconnect and report.
            BluetoothGattCharacteristic notify = status == BluetoothGatt.GATT_SUCCESS && found ? getNotifyCharacter() : null;
            BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (config == null) {
                disconnect(gatt.getDevice().getAddress(), true);
                return;
            }
            // Both steps are needed: setCharacteristicNotification only enables local delivery,
            // while writing the descriptor asks the band to send.
            gatt.setCharacteristicNotification(notify, true);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }

        /**
         * Notifications are on: the band is connected and takes commands.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disconnect(gatt.getDevice().getAddress(), true);
                return;
            }
            // Connected state is set here rather than on the connection change, so isConnected
            // stays false, and the connect timeout can still fire, until the band can notify.
            mIsConnecting = false;
            mIsConnected = true;
            service.bleEvent(new Intent(BleService.ACTION_GATT_CONNECTED));
            service.bleEvent(new Intent(BleService.ACTION_CHARACTERISTIC_NOTIFICATION).putExtra("CONNECTED", true));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification is passed on with the device address under ADDRESS and the
            // characteristic's raw bytes under VALUE.
            service.bleEvent(new Intent(BleService.ACTION_CHARACTERISTIC_CHANGED)
                    .putExtra("ADDRESS", gatt.getDevice().getAddress()).putExtra("VALUE", characteristic.getValue()));
        }
    };
}
