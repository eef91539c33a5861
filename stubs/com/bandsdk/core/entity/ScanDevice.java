package com.bandsdk.core.entity;

import java.io.Serializable;

/**
 * Stand-in for the wristband SDK's scan result: a band's advertised name and its address.
 */
public class ScanDevice implements Serializable {
    public String name;
    public String address;
}
