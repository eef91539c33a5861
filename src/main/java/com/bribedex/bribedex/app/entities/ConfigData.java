/*
 * Holds seven configuration values that Gson parses from the exposed JSON keys and that are passed
 * between components as a Parcelable. There is no explicit constructor, so Gson and CREATOR both
 * use the default one, which leaves rewards at 0 and lowBattery at false when no value is
 * supplied. CREATOR reads the seven values in the same order writeToParcel writes them.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigData implements Parcelable {

    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("sos")
    private String sos;
    @Expose
    @SerializedName("phonebook")
    private String phonebook;
    @Expose
    @SerializedName("rewards")
    private int rewards = 0;
    @Expose
    @SerializedName("monitoring")
    private String monitoring;
    @Expose
    @SerializedName("timezone")
    private String timezone;
    @Expose
    @SerializedName("lowBattery")
    private boolean lowBattery;

    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel in) {
            ConfigData data = new ConfigData();
            // The String fields may be null: writeValue stores a null marker and readValue returns
            // null for it.
            data.phone = (String) in.readValue(String.class.getClassLoader());
            data.sos = (String) in.readValue(String.class.getClassLoader());
            data.phonebook = (String) in.readValue(String.class.getClassLoader());
            // These casts unbox Integer and Boolean. They cannot meet null, because writeToParcel
            // always writes the primitive rewards and lowBattery fields boxed.
            data.rewards = (Integer) in.readValue(Integer.class.getClassLoader());
            data.monitoring = (String) in.readValue(String.class.getClassLoader());
            data.timezone = (String) in.readValue(String.class.getClassLoader());
            data.lowBattery = (Boolean) in.readValue(Boolean.class.getClassLoader());
            return data;
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSos() {
        return sos;
    }

    public void setSos(String sos) {
        this.sos = sos;
    }

    public String getPhonebook() {
        return phonebook;
    }

    public void setPhonebook(String phonebook) {
        this.phonebook = phonebook;
    }

    public int getRewards() {
        return rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public String getMonitoring() {
        return monitoring;
    }

    public void setMonitoring(String monitoring) {
        this.monitoring = monitoring;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public boolean isLowBattery() {
        return lowBattery;
    }

    public void setLowBattery(boolean lowBattery) {
        this.lowBattery = lowBattery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout. Adding a field means inserting its write and its
        // read at the same position in both methods, or every later value is read into the wrong
        // field.
        dest.writeValue(phone);
        dest.writeValue(sos);
        dest.writeValue(phonebook);
        dest.writeValue(rewards);
        dest.writeValue(monitoring);
        dest.writeValue(timezone);
        dest.writeValue(lowBattery);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
