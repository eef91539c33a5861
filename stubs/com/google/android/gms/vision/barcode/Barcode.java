package com.google.android.gms.vision.barcode;

/**
 * Stand-in for Google Mobile Vision's Barcode: holds the readable value of a scanned barcode.
 */
public class Barcode {

    public String displayValue;
}
