package cn.noerdenfit.sdk.scale.api.service;

import android.os.Handler;

import cn.noerdenfit.sdk.scale.api.bean.BluetoothLeDevice;
import standin.devices.BodyScale;

/**
 * Stand-in for the scale SDK's scanner. A scan reports each stand-in scale in range
 * (standin.devices.BodyScale) at once to the handler given to BleHelper.createScanner, as a message
 * with what 101 and a BluetoothLeDevice; a scale that comes into range later is found by the next
 * scan.
 */
public class BleScanner {

    private static final int MSG_DEVICE_FOUND = 101;

    private final Handler handler;

    BleScanner(Handler handler) {
        this.handler = handler;
    }

    /**
     * The period is how long a radio scan would last; enable false asks for no scan.
     */
    public void scan(int periodMs, boolean enable) {
        if (!enable) {
            return;
        }
        for (BodyScale scale : BodyScale.inRange()) {
            handler.obtainMessage(MSG_DEVICE_FOUND, new BluetoothLeDevice(scale.getName(), scale.getAddress()))
                    .sendToTarget();
        }
    }

    public void scanLeDevice(int periodMs, boolean enable) {
        scan(periodMs, enable);
    }
}
