/*
 * Holds device information decoded from the band, written field by field through the setters.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * Device information (reply 0x00): model, OAD mode, firmware version and BLE address.
 */
public class FMdeviceInfo extends Result {
    private String model;
    private int oadmode;
    private String swversion;
    /**
     * The firmware version is kept twice, as the text swversion and as the integer intSwversion;
     * each has its own setter, so nothing here keeps the two in step.
     */
    private int intSwversion;
    private String bleAddr;

    public void setModel(String model) {
        this.model = model;
    }

    public void setOadmode(int oadmode) {
        this.oadmode = oadmode;
    }

    public void setSwversion(String swversion) {
        this.swversion = swversion;
    }

    public void setIntSwversion(int intSwversion) {
        this.intSwversion = intSwversion;
    }

    public void setBleAddr(String bleAddr) {
        this.bleAddr = bleAddr;
    }
}
