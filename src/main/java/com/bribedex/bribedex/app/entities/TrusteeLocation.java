/*
 * Models a trustee's latest position together with battery, accuracy, speed, heart rate and
 * status, and is used along three paths. Gson fills it from JSON, TrusteeLocationDao writes it
 * through the getters and reads it back through the full constructor or the setters, and Android
 * parcels it through writeToParcel and the Parcel constructor. The full constructor, the Parcel
 * pair and the DAO's column indexes 0 to 16 all follow the declaration order from id to
 * lastUpdateTime, so a field added anywhere must be added at the same position on every path. The
 * String id is the row key, and its column is NOT NULL.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Last known location of a trustee, as sent by "api/user/trusteelocations" and stored in table
 * "TRUSTEE_LOCATION" by TrusteeLocationDao, keyed by the location's id (also the map marker's
 * tag).
 */
public class TrusteeLocation implements Parcelable {

    /**
     * A String key rather than a number; the DAO's hasKey is false while it is null, and the
     * TRUSTEE_LOCATION primary key column will not accept a null.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    @SerializedName("mobile_number")
    private String mobileNumber;
    @Expose
    @SerializedName("latitude")
    private double latitude;
    @Expose
    @SerializedName("longitude")
    private double longitude;
    /**
     * The JSON key battery_level maps to batterylevel with a lowercase l, and the DAO column takes
     * the same spelling, BATTERYLEVEL.
     */
    @Expose
    @SerializedName("battery_level")
    private int batterylevel;
    @Expose
    @SerializedName("accuracy")
    private double accuracy;
    @Expose
    @SerializedName("emergency_contact")
    private boolean emergencyContact;
    @Expose
    @SerializedName("location_shared")
    private boolean locationShared;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * -1 means not reported, as in TrusteeProfile; Gson keeps these when the JSON has no value.
     */
    @Expose
    @SerializedName("speed")
    private double speed = -1.0;
    /**
     * The full constructor, the Parcel constructor and the DAO's readEntity all overwrite this
     * default with whatever value they are given, so a stored -1 comes back as -1.
     */
    @Expose
    @SerializedName("heart_rate")
    private int heartRate = -1;
    @Expose
    @SerializedName("category")
    private String category;
    /**
     * Held as a double, so whatever number last_update carries, fractional part included, is kept;
     * this class fixes no unit for it.
     */
    @Expose
    @SerializedName("last_update")
    private double lastUpdateTime;

    /**
     * Leaves speed and heartRate at -1 and every other field at its Java default: null strings, 0
     * for numbers and false for flags.
     */
    public TrusteeLocation() {
    }

    /**
     * Parameters follow column order 0 to 16, and TrusteeLocationDao.readEntity passes cursor
     * values to them by position, so reordering the parameters silently swaps columns.
     */
    public TrusteeLocation(String id, int userId, String firstName, String displayName, String mobileNumber, double latitude, double longitude, int batterylevel, double accuracy, boolean emergencyContact, boolean locationShared, String status, String imageUrl, double speed, int heartRate, String category, double lastUpdateTime) {
        this.id = id;
        this.userId = userId;
        this.firstName = firstName;
        this.displayName = displayName;
        this.mobileNumber = mobileNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.batterylevel = batterylevel;
        this.accuracy = accuracy;
        this.emergencyContact = emergencyContact;
        this.locationShared = locationShared;
        this.status = status;
        this.imageUrl = imageUrl;
        this.speed = speed;
        this.heartRate = heartRate;
        this.category = category;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Reads 17 values in declaration order; each boolean comes back true for any nonzero byte,
     * matching the 1 or 0 that writeToParcel writes.
     */
    protected TrusteeLocation(Parcel in) {
        id = in.readString();
        userId = in.readInt();
        firstName = in.readString();
        displayName = in.readString();
        mobileNumber = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        batterylevel = in.readInt();
        accuracy = in.readDouble();
        emergencyContact = in.readByte() != 0;
        locationShared = in.readByte() != 0;
        status = in.readString();
        imageUrl = in.readString();
        // Speed and heart rate travel as plain values, so their -1 markers survive a round trip
        // through a Parcel.
        speed = in.readDouble();
        heartRate = in.readInt();
        category = in.readString();
        lastUpdateTime = in.readDouble();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getBatterylevel() {
        return batterylevel;
    }

    public void setBatterylevel(int batterylevel) {
        this.batterylevel = batterylevel;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * getEmergencyContact and isEmergencyContact read the same field; the DAO calls the get form.
     */
    public boolean getEmergencyContact() {
        return emergencyContact;
    }

    public boolean isEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(boolean emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    /**
     * Both getter styles exist for locationShared as well, and the DAO also calls the get form
     * here.
     */
    public boolean getLocationShared() {
        return locationShared;
    }

    public boolean isLocationShared() {
        return locationShared;
    }

    public void setLocationShared(boolean locationShared) {
        this.locationShared = locationShared;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(double lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as TrusteeLocation(Parcel).
        dest.writeString(id);
        dest.writeInt(userId);
        dest.writeString(firstName);
        dest.writeString(displayName);
        dest.writeString(mobileNumber);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(batterylevel);
        dest.writeDouble(accuracy);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (emergencyContact ? 1 : 0));
        dest.writeByte((byte) (locationShared ? 1 : 0));
        dest.writeString(status);
        dest.writeString(imageUrl);
        dest.writeDouble(speed);
        dest.writeInt(heartRate);
        dest.writeString(category);
        dest.writeDouble(lastUpdateTime);
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a TrusteeLocation from a
     * Parcel.
     */
    public static final Parcelable.Creator<TrusteeLocation> CREATOR = new Parcelable.Creator<TrusteeLocation>() {
        @Override
        public TrusteeLocation createFromParcel(Parcel in) {
            return new TrusteeLocation(in);
        }

        @Override
        public TrusteeLocation[] newArray(int size) {
            return new TrusteeLocation[size];
        }
    };

    /**
     * Prints only id, userId, displayName, the coordinates, accuracy, category and lastUpdateTime;
     * firstName, mobileNumber, imageUrl, battery, the flags, status, speed and heart rate are left
     * out.
     */
    @Override
    public String toString() {
        return "TrusteeLocation{" +
                "id='" + id + '\'' +
                ", userId=" + userId +
                ", displayName='" + displayName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", category='" + category + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }
}
