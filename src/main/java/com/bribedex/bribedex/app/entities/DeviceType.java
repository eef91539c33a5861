package com.bribedex.bribedex.app.entities;

/**
 * A kind of device the user can add (band, watch, scale): its fixed numeric type id, its name and
 * the label shown in the device type picker.
 */
public class DeviceType {

    private int deviceTypeId;
    private String name;
    private String label;

    /**
     * deviceTypeId tells the types apart; label is only what the picker shows.
     */
    public DeviceType(int deviceTypeId, String name, String label) {
        this.deviceTypeId = deviceTypeId;
        this.name = name;
        this.label = label;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    /**
     * The spinner's ArrayAdapter shows each item's toString(), so this is the label.
     */
    @Override
    public String toString() {
        return label;
    }
}
