/*
 * Holds one device record that Gson fills from JSON under the @SerializedName keys and that
 * Android can pass between components as a Parcelable. writeToParcel writes the seven fields in a
 * fixed order, and CREATOR reads them back in that same order into a fresh instance, so the two
 * lists must change together. No constructor is declared, so CREATOR builds each instance with the
 * implicit no-argument constructor and then assigns the private fields directly.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BribedexDevice implements Parcelable {
    @Expose
    @SerializedName("Bribedex_device_id")
    private String bribedexDeviceId;

    @Expose
    @SerializedName("device_name")
    private String deviceName;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    @Expose
    @SerializedName("device_type")
    private String deviceType;

    @Expose
    @SerializedName("type_id")
    private int typeId;

    /**
     * Stored as a primitive float; writeToParcel boxes it to Float, and CREATOR unboxes it back.
     */
    @Expose
    @SerializedName("added_on")
    private float addedOn;

    @Expose
    @SerializedName("config_data")
    private ConfigData configData;

    public String getBribedexDeviceId() {
        return bribedexDeviceId;
    }

    public void setBribedexDeviceId(String bribedexDeviceId) {
        this.bribedexDeviceId = bribedexDeviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public float getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(float addedOn) {
        this.addedOn = addedOn;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(bribedexDeviceId);
        dest.writeValue(deviceName);
        dest.writeValue(deviceId);
        dest.writeValue(deviceType);
        // Both primitives are autoboxed here, typeId to Integer and addedOn to Float, so the
        // reader must cast to exactly those wrapper types.
        dest.writeValue(typeId);
        dest.writeValue(addedOn);
        // writeValue can only write configData if its runtime type is one Parcel supports, such as
        // a Parcelable or Serializable; a null is written as a null marker.
        dest.writeValue(configData);
    }

    public static final Parcelable.Creator<BribedexDevice> CREATOR = new Parcelable.Creator<BribedexDevice>() {
        @Override
        public BribedexDevice createFromParcel(Parcel in) {
            BribedexDevice device = new BribedexDevice();

            device.bribedexDeviceId = (String) in.readValue(String.class.getClassLoader());
            device.deviceName = (String) in.readValue(String.class.getClassLoader());
            device.deviceId = (String) in.readValue(String.class.getClassLoader());
            device.deviceType = (String) in.readValue(String.class.getClassLoader());
            // If a null arrived in this slot, unboxing it into the int field would throw
            // NullPointerException. writeToParcel always writes a boxed primitive for typeId and
            // addedOn, so this holds only while both sides keep the same order.
            device.typeId = (Integer) in.readValue(int.class.getClassLoader());
            device.addedOn = (Float) in.readValue(float.class.getClassLoader());
            // The ConfigData class loader is passed so readValue can locate the class when it
            // re-creates a Parcelable value.
            device.configData = (ConfigData) in.readValue(ConfigData.class.getClassLoader());

            return device;
        }

        @Override
        public BribedexDevice[] newArray(int size) {
            return new BribedexDevice[size];
        }
    };

}
