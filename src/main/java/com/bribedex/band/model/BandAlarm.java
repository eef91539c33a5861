/*
 * Holds one alarm as SetBandAlarmCommand reads it: time as "H:mm", state as binary digits, and a
 * numeric type.
 */
package com.bribedex.band.model;

public class BandAlarm {
    //时间
    public String time;
    //状态
    public String state;
    //类别
    public int type;

    @Override
    public String toString() {
        return "BandAlarm{" +
                "time='" + time + '\'' +
                ", state='" + state + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
