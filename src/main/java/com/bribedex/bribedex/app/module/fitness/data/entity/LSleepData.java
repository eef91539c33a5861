/*
 * Sleep record with a type, start and end times and a device id, filled by Gson and passed between
 * components as a Parcelable. primaryKey is excluded from Gson in both directions. tag has no Gson
 * annotations at all, unlike the other JSON fields. The protected constructor reads fields in the
 * order writeToParcel writes them: primaryKey, type, startTime, endTime, tag, deviceId.
 */
package com.bribedex.bribedex.app.module.fitness.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LSleepData implements Parcelable{

    public static final Creator<LSleepData> CREATOR = new Creator<LSleepData>() {
        @Override
        public LSleepData createFromParcel(Parcel in) {
            return new LSleepData(in);
        }

        @Override
        public LSleepData[] newArray(int size) {
            return new LSleepData[size];
        }
    };

    @Expose(serialize = false, deserialize = false)
    private String primaryKey;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("start_time")
    private Double startTime;

    @Expose
    @SerializedName("end_time")
    private Double endTime;

    private String tag;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    protected LSleepData(Parcel in) {
        // readString returns null for a string that was written as null, so null text fields
        // survive the round trip.
        primaryKey = in.readString();
        type = in.readString();
        // readValue restores a null time as null, matching writeToParcel.
        startTime = (Double) in.readValue(Double.class.getClassLoader());
        endTime = (Double) in.readValue(Double.class.getClassLoader());
        tag = in.readString();
        deviceId = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getStartTime() {
        return startTime;
    }

    public void setStartTime(Double startTime) {
        this.startTime = startTime;
    }

    public Double getEndTime() {
        return endTime;
    }

    public void setEndTime(Double endTime) {
        this.endTime = endTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Sets the same field as setDeviceId.
     */
    public void setDeviceIdCopy(String deviceId) { this.deviceId = deviceId; }

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    /**
     * Takes every field, primaryKey first, in the same order that the Parcel constructor reads
     * them.
     */
    public LSleepData(String primaryKey, String type, Double startTime, Double endTime, String tag, String deviceId) {
        this.primaryKey = primaryKey;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.tag = tag;
        this.deviceId = deviceId;

    }

    public LSleepData() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are read back by position, so any change to this order must also be made in the
        // Parcel constructor.
        parcel.writeString(primaryKey);
        parcel.writeString(type);
        // writeValue keeps a null startTime or endTime as null.
        parcel.writeValue(startTime);
        parcel.writeValue(endTime);
        parcel.writeString(tag);
        parcel.writeString(deviceId);

    }
}
