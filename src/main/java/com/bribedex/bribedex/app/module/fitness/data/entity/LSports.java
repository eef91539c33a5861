/*
 * Holds one sports record (name, steps, distance, calories, duration, floors, start and end time,
 * a sports activity id and a device id). It is read from JSON with Gson, passed between Android
 * components as a Parcelable and stored by LSportsDao. The Parcel constructor and writeToParcel
 * must handle the fields in the same order. LSportsDao's bind and read methods go through these
 * getters and setters. When Gson honours @Expose, pk and sportsActivityId stay out of JSON and are
 * set locally.
 */
package com.bribedex.bribedex.app.module.fitness.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LSports implements Parcelable {

    @Expose(serialize = false, deserialize = false)
    private String pk;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("steps")
    private Integer steps;

    @Expose
    @SerializedName("distance")
    private Long distance;

    @Expose
    @SerializedName("calories")
    private Long calories;

    @Expose
    @SerializedName("duration")
    private Integer duration;

    @Expose
    @SerializedName("floors")
    private Integer floors;

    @Expose
    @SerializedName("start_time")
    private Double startTime;

    @Expose
    @SerializedName("end_time")
    private Double endTime;

    private String sportsActivityId;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Boxed fields use readValue, so
     * a null written by writeValue comes back as null.
     */
    protected LSports(Parcel in) {
        pk = in.readString();
        name = (String) in.readValue(String.class.getClassLoader());
        steps = (Integer)in.readValue(Integer.class.getClassLoader());
        distance = (Long)in.readValue(Long.class.getClassLoader());
        calories = (Long)in.readValue(Long.class.getClassLoader());
        duration = (Integer)in.readValue(Integer.class.getClassLoader());
        floors = (Integer)in.readValue(Integer.class.getClassLoader());
        startTime = (Double)in.readValue(Double.class.getClassLoader());
        endTime = (Double)in.readValue(Double.class.getClassLoader());
        sportsActivityId = in.readString();
        deviceId = in.readString();
    }

    /**
     * No-argument constructor; every field starts as null.
     */
    public LSports() {

    }

    /**
     * LSportsDao.readEntity calls this with values in column order.
     */
    public LSports(String pk, String name, Integer steps, Long distance, Long calories, Integer duration, Integer floors, Double startTime, Double endTime, String sportsActivityId,
                   String deviceId) {
        this.pk = pk;
        this.name = name;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.duration = duration;
        this.floors = floors;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sportsActivityId = sportsActivityId;
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public Long getCalories() {
        return calories;
    }

    public void setCalories(Long calories) {
        this.calories = calories;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getFloors() {
        return floors;
    }

    public void setFloors(Integer floors) {
        this.floors = floors;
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

    public String getSportsActivityId() {
        return sportsActivityId;
    }

    public void setSportsActivityId(String sportsActivityId) {
        this.sportsActivityId = sportsActivityId;
    }

    /**
     * Android calls createFromParcel to rebuild each record from a Parcel and newArray to size
     * arrays of them.
     */
    public static final Creator<LSports> CREATOR = new Creator<LSports>() {
        @Override
        public LSports createFromParcel(Parcel in) {
            return new LSports(in);
        }

        @Override
        public LSports[] newArray(int size) {
            return new LSports[size];
    }
};

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }


    /**
     * This order is the contract with the Parcel constructor: pk, name, the six numeric values,
     * then sportsActivityId and deviceId. Reordering one side without the other mixes up fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pk);
        // writeValue records a type tag with each value, so nulls survive the round trip.
        dest.writeValue(name);
        dest.writeValue(steps);
        dest.writeValue(distance);
        dest.writeValue(calories);
        dest.writeValue(duration);
        dest.writeValue(floors);
        dest.writeValue(startTime);
        dest.writeValue(endTime);
        dest.writeString(sportsActivityId);
        dest.writeString(deviceId);
    }

    public String getPk() {
        return this.pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the same field as setDeviceId; LSportsDao.readEntity calls this form.
     */
    public void setDeviceId2(String deviceId) {
        this.deviceId = deviceId;
    }
}
