package com.bribedex.band.model;

/**
 * SetSitLongTimeAlertCommand treats only enabled == 1 as on and replaces empty times with
 * defaults.
 */
public class SitLongTimeAlert {
    //开关：0关，1开
    public int enabled;
    //开始时间
    public String startTime;
    //结束时间
    public String endTime;

    @Override
    public String toString() {
        return enabled+","+startTime+","+endTime;
    }
}
