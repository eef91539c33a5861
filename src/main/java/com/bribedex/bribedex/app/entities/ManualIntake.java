/*
 * Records one manual water or food entry with a timestamp, a string key pk and an int flag
 * isUploaded. Gson serializes it, and ManualIntakeDao stores it in the database through its
 * getters and setters. It is also passed between components as a Parcelable. The parcel format
 * writes water, food and timestamp with writeValue, then pk with writeString and isUploaded with
 * writeInt, and the Parcel constructor reads them in that same order.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManualIntake implements Parcelable {
    /**
     * With both flags false, a Gson instance built with excludeFieldsWithoutExposeAnnotation skips
     * pk in both directions, so pk comes only from a constructor, a setter or the database.
     */
    @Expose(serialize = false, deserialize = false)
    private String pk;

    @Expose
    @SerializedName("water")
    private Integer water;
    @Expose
    @SerializedName("food")
    private String food;
    @Expose
    @SerializedName("timestamp")
    private Double timestamp;

    /**
     * A primitive int, so it stays 0 when the key is absent from the JSON or when the
     * three-argument constructor is used.
     */
    @Expose
    @SerializedName("isUploaded")
    private int isUploaded;

    protected ManualIntake(Parcel in) {
        water = (Integer) in.readValue(Integer.class.getClassLoader());
        food = (String) in.readValue(String.class.getClassLoader());
        // The value read back is the Double, or null, that writeToParcel wrote in third position;
        // the position must stay in step with the writer.
        timestamp = (Double) in.readValue(Float.class.getClassLoader());
        pk = in.readString();
        isUploaded=in.readInt();
    }

    public ManualIntake() {
    }

    /**
     * Leaves pk null and isUploaded at 0, so pk must be set before the entity is inserted through
     * ManualIntakeDao.
     */
    public ManualIntake( Integer water, String food, Double timestamp) {
        this.water = water;
        this.food = food;
        this.timestamp = timestamp;
    }

    public ManualIntake(String pk, Integer water, String food, Double timestamp,
            int isUploaded) {
        this.pk = pk;
        this.water = water;
        this.food = food;
        this.timestamp = timestamp;
        this.isUploaded = isUploaded;
    }

    public Integer getWater() {
        return water;
    }

    public void setWater(Integer water) {
        this.water = water;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public Double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Double timestamp) {
        this.timestamp = timestamp;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(water);
        dest.writeValue(food);
        dest.writeValue(timestamp);
        dest.writeString(pk);
        dest.writeInt(this.isUploaded);

    }

    public static final Parcelable.Creator<ManualIntake> CREATOR = new Parcelable.Creator<ManualIntake>() {
        @Override
        public ManualIntake createFromParcel(Parcel in) {
            return new ManualIntake(in);
        }

        @Override
        public ManualIntake[] newArray(int size) {
            return new ManualIntake[size];
        }
    };

    public int getIsUploaded() {
        return this.isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }
}
