package com.bandsdk.core.entity;

import java.io.Serializable;

/**
 * Stand-in for the wristband SDK's answer to an order; code 200 means the band carried it out.
 */
public class BandResponse implements Serializable {
    public int code;
}
