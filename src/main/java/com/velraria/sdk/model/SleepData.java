/*
 * Holds one day's sleep summary as strings plus a list of records, with no parsing or checks.
 */
package com.velraria.sdk.model;

import java.util.List;

/**
 * 睡眠记录
 */

public class SleepData {

    public String date;
    public String startTime;
    public String endTime;
    public String deepDuration;
    public String lightDuration;
    public String awakeDuration;
    public List<String> records;

    /**
     * Labels the output DailySleep and prints the records list under the key record, using the
     * list's own toString.
     */
    @Override
    public String toString() {
        return "DailySleep{" +
                "date='" + date + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", deepDuration='" + deepDuration + '\'' +
                ", lightDuration='" + lightDuration + '\'' +
                ", awakeDuration='" + awakeDuration + '\'' +
                ", record='" + records + '\'' +
                '}';
    }
}
