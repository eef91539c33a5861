/*
 * Holds one body-composition record from a smart scale and carries it two ways. As JSON through
 * Gson, @SerializedName sets the keys and @Expose marks which fields take part. Between Android
 * components it travels as a Parcelable. writeToParcel and the Parcel constructor must handle
 * fields in the same order, and CREATOR is how the platform rebuilds instances.
 */
package com.bribedex.bribedex.app.module.smart.scale;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmartScaleInfo implements Parcelable {

    @Expose(serialize = false, deserialize = false)
    private String uniqueId;

    @Expose
    @SerializedName("Bribedex_device_id")
    private String bribedexDeviceId;

    /**
     * Measurements are boxed Doubles, so null can mean "no value". The Parcel code keeps that null
     * by using writeValue and readValue.
     */
    @Expose
    @SerializedName("weight")
    private Double weight;

    @Expose
    @SerializedName("BMI")
    private Double bmi;

    @Expose
    @SerializedName("BMR")
    private Double bmr;

    @Expose
    @SerializedName("fat_mass")
    private Double fatMass;

    @Expose
    @SerializedName("muscle_mass")
    private Double muscleMass;

    @Expose
    @SerializedName("hydration")
    private Double hydration;

    @Expose
    @SerializedName("visceral_fat")
    private Double visceralFat;

    @Expose
    @SerializedName("bone_mass")
    private Double boneMass;

    @Expose
    @SerializedName("metabolic_age")
    private Double metabolicAge;



    /**
     * Stored as a Double like the measurements, not as a date type, under the JSON key
     * date_of_activity.
     */
    @Expose
    @SerializedName("date_of_activity")
    private Double dateOfActivity;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    /**
     * A plain int written to JSON under the key isUploaded; it defaults to 0 and is never null,
     * unlike the boxed fields.
     */
    @Expose
    @SerializedName("isUploaded")
    private int uploaded;


    /**
     * Reads in exactly the order writeToParcel writes: the eleven nullable values by readValue,
     * then uniqueId, uploaded and deviceId. Adding a field means adding it at the same position in
     * both methods, or every later field reads the wrong data.
     */
    protected SmartScaleInfo(Parcel in) {
        bribedexDeviceId = (String) in.readValue(String.class.getClassLoader());
        weight = (Double) in.readValue(Double.class.getClassLoader());
        bmi = (Double) in.readValue(Double.class.getClassLoader());
        bmr = (Double) in.readValue(Double.class.getClassLoader());
        fatMass = (Double) in.readValue(Double.class.getClassLoader());
        muscleMass = (Double) in.readValue(Double.class.getClassLoader());
        hydration = (Double) in.readValue(Double.class.getClassLoader());
        visceralFat = (Double) in.readValue(Double.class.getClassLoader());
        boneMass = (Double) in.readValue(Double.class.getClassLoader());
        metabolicAge = (Double) in.readValue(Double.class.getClassLoader());
        dateOfActivity = (Double) in.readValue(Double.class.getClassLoader());
        uniqueId = in.readString();
        uploaded = in.readInt();
        deviceId=in.readString();
    }

    /**
     * Leaves every object field null and uploaded at 0; Gson can use this no-argument constructor
     * when deserializing.
     */
    public SmartScaleInfo() {
    }

    /**
     * Parameter order differs from field order: deviceId comes third, right after
     * bribedexDeviceId, and uploaded comes last, so callers must follow this signature rather than
     * the field list.
     */
    public SmartScaleInfo(String uniqueId, String bribedexDeviceId, String deviceId, Double weight, Double bmi, Double bmr, Double fatMass, Double muscleMass, Double hydration, Double visceralFat, Double boneMass, Double metabolicAge, Double dateOfActivity, int uploaded) {
        this.uniqueId = uniqueId;
        this.bribedexDeviceId = bribedexDeviceId;
        this.deviceId = deviceId;
        this.weight = weight;
        this.bmi = bmi;
        this.bmr = bmr;
        this.fatMass = fatMass;
        this.muscleMass = muscleMass;
        this.hydration = hydration;
        this.visceralFat = visceralFat;
        this.boneMass = boneMass;
        this.metabolicAge = metabolicAge;
        this.dateOfActivity = dateOfActivity;
        this.uploaded = uploaded;
    }

    public String getBribedexDeviceId() {
        return bribedexDeviceId;
    }

    public void setBribedexDeviceId(String bribedexDeviceId) {
        this.bribedexDeviceId = bribedexDeviceId;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getBmi() {
        return bmi;
    }

    public void setBmi(Double bmi) {
        this.bmi = bmi;
    }

    public Double getBmr() {
        return bmr;
    }

    public void setBmr(Double bmr) {
        this.bmr = bmr;
    }

    public Double getFatMass() {
        return fatMass;
    }

    public void setFatMass(Double fatMass) {
        this.fatMass = fatMass;
    }

    public Double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(Double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public Double getHydration() {
        return hydration;
    }

    public void setHydration(Double hydration) {
        this.hydration = hydration;
    }

    public Double getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(Double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public Double getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(Double boneMass) {
        this.boneMass = boneMass;
    }

    public Double getMetabolicAge() {
        return metabolicAge;
    }

    public void setMetabolicAge(Double metabolicAge) {
        this.metabolicAge = metabolicAge;
    }

    public Double getDateOfActivity() {
        return dateOfActivity;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setDateOfActivity(Double dateOfActivity) {
        this.dateOfActivity = dateOfActivity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, so null measurements survive the round
        // trip. The last three fields use typed writes, matched by readString, readInt and
        // readString in the constructor.
        dest.writeValue(bribedexDeviceId);
        dest.writeValue(weight);
        dest.writeValue(bmi);
        dest.writeValue(bmr);
        dest.writeValue(fatMass);
        dest.writeValue(muscleMass);
        dest.writeValue(hydration);
        dest.writeValue(visceralFat);
        dest.writeValue(boneMass);
        dest.writeValue(metabolicAge);
        dest.writeValue(dateOfActivity);
        dest.writeString(uniqueId);
        dest.writeInt(uploaded);
        dest.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates, leaving every
     * slot null.
     */
    public static final Parcelable.Creator<SmartScaleInfo> CREATOR = new Creator<SmartScaleInfo>() {
        @Override
        public SmartScaleInfo createFromParcel(Parcel source) {
            return new SmartScaleInfo(source);
        }

        @Override
        public SmartScaleInfo[] newArray(int size) {
            return new SmartScaleInfo[size];
        }
    };

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

}
