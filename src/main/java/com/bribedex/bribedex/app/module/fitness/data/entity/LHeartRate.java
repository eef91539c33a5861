/*
 * Heart-rate sample that Gson fills, that moves between components as a Parcelable, and that
 * LHeartRateDao stores as a row. value and time are boxed so they can be null. The Parcel code
 * keeps that null through writeValue and readValue, and the DAO keeps it by leaving those columns
 * unbound. primaryKey is the table key and is excluded from Gson in both directions, so it must be
 * set locally before the entity is saved.
 */
package com.bribedex.bribedex.app.module.fitness.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LHeartRate implements Parcelable {


    public static final Creator<LHeartRate> CREATOR = new Creator<LHeartRate>() {
        @Override
        public LHeartRate createFromParcel(Parcel in) {return new LHeartRate(in);
        }

        @Override
        public LHeartRate[] newArray(int size) {
            return new LHeartRate[size];
        }
    };

    @Expose(serialize = false, deserialize = false)
    private String primaryKey;

    @Expose
    @SerializedName("value")
    private Integer value;

    @Expose
    @SerializedName("time")
    private Double time;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    /**
     * This field is a primitive, so it defaults to 0 and is always written, both to the parcel and
     * to the NOT NULL IS_UPLOADED column. Its JSON key is "isUploaded".
     */
    @Expose
    @SerializedName("isUploaded")
    private int uploaded;

    @Expose
    @SerializedName("Bribedex_device_id")
    private String bribedexDeviceId;

    /**
     * Read order is value, time, primaryKey, deviceId, uploaded, bribedexDeviceId, and it must
     * match writeToParcel.
     */
    protected LHeartRate(Parcel in) {
        value = (Integer) in.readValue(Integer.class.getClassLoader());
        time = (Double) in.readValue(Double.class.getClassLoader());
        primaryKey = in.readString();
        deviceId = in.readString();
        uploaded = in.readInt();
        bribedexDeviceId = in.readString();
    }



    public LHeartRate() {
    }

    /**
     * The argument order matches the column order that LHeartRateDao.readRate reads from a cursor.
     */
    public LHeartRate(String primaryKey, Integer value, Double time, String deviceId, int uploaded, String bribedexDeviceId) {
        this.primaryKey = primaryKey;

        this.value = value;
        this.time = time;
        this.deviceId = deviceId;
        this.uploaded = uploaded;
        this.bribedexDeviceId = bribedexDeviceId;
    }



    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Double getTime() {
        return time;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(value);
        parcel.writeValue(time);
        parcel.writeString(primaryKey);
        parcel.writeString(deviceId);
        parcel.writeInt(uploaded);
        parcel.writeString(bribedexDeviceId);
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the same field as setDeviceId; LHeartRateDao.readIntoRate uses this one.
     */
    public void setDeviceIdCopy(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBribedexDeviceId() {
        return bribedexDeviceId;
    }

    public void setBribedexDeviceId(String bribedexDeviceId) {
        this.bribedexDeviceId = bribedexDeviceId;
    }
}
