package com.melsavia.blemidautumn.bean;

import java.io.Serializable;

/**
 * A band: its name, Bluetooth address and, when it came from a scan, the signal strength.
 */
public class WristBand implements Serializable {
    private String name;
    private String address;
    private int rssi;

    public WristBand(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    /**
     * Without a scan there is no signal strength, so rssi stays 0.
     */
    public WristBand(String name, String address) {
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
