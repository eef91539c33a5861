package cn.noerdenfit.sdk.scale.api.bean;

/**
 * Stand-in for the scale SDK's scan result: a scale's advertised name and its address.
 */
public class BluetoothLeDevice {
    private final String name;
    private final String address;

    public BluetoothLeDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
