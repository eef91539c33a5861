/*
 * Holds a band found by a scan (name, address and signal strength), and its identity rests on the
 * address alone. equals compares addresses, and two null addresses count as equal. hashCode is the
 * address hash, or 0 when null, so a set or map keeps one entry per address whatever the name or
 * rssi.
 */
package com.melsavia.android_melsavia_ble.model;

import java.io.Serializable;

/**
 * A band found by a scan. Two bands are equal when their addresses are.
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

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WristBand)) {
            return false;
        }
        WristBand other = (WristBand) o;
        return address == null ? other.address == null : address.equals(other.address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}
