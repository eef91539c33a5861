/*
 * Holds a trustee's last known location, battery, sharing flags and presence data as a Parcelable,
 * so it can be passed between Android components. The status that getStatus returns is not the
 * stored status field; it is recomputed from lastUpdateTime through DateUtils on each call.
 * writeToParcel and CREATOR write and read the seventeen fields in one fixed order, so a field
 * added to one must be added at the same place in the other.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.Logger;

public class TrusteeProfile implements Parcelable {

    private int userId;
    /**
     * uid and category start as null, and the long constructor does not set them; only their
     * setters and the parcel reader do.
     */
    private String uid = null;
    private String displayName;
    private String mobileNumber;
    private double latitude;
    private double longitude;
    private int batterylevel;
    private double accuracy;
    private boolean emergencyContact;
    private boolean locationShared;
    private boolean friendLocationShared;
    private String status;
    private String imageUrl;
    /**
     * speed and heartRate start at -1 rather than 0 and keep that value unless a setter or the
     * parcel changes it.
     */
    private double speed = -1.0;
    private int heartRate = -1;
    /**
     * Read by getStatus, which scales it by 1000 before passing it to DateUtils.
     */
    private double lastUpdateTime;
    private String category = null;

    public TrusteeProfile() {
    }

    /**
     * Sets every field except uid, speed, heartRate, lastUpdateTime and category, which keep their
     * initial values: null, -1.0, -1, 0.0 and null.
     */
    public TrusteeProfile(int userId, String displayName, String mobileNumber, double latitude,
                          double longitude, int batterylevel, double accuracy, boolean emergencyContact,
                          boolean locationShared, boolean friendLocationShared, String status, String imageUrl) {
        super();
        this.userId = userId;
        this.displayName = displayName;
        this.mobileNumber = mobileNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.batterylevel = batterylevel;
        this.accuracy = accuracy;
        this.emergencyContact = emergencyContact;
        this.locationShared = locationShared;
        this.friendLocationShared = friendLocationShared;
        this.status = status;
        this.imageUrl = imageUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public boolean isEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(boolean emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public boolean isLocationShared() {
        return locationShared;
    }

    public void setLocationShared(boolean locationShared) {
        this.locationShared = locationShared;
    }

    public boolean isFriendLocationShared() {
        return friendLocationShared;
    }

    public void setFriendLocationShared(boolean friendLocationShared) {
        this.friendLocationShared = friendLocationShared;
    }

    public String getStatus() {
        Logger.logMessage("Trustee Status: lastUpdateTime: " + lastUpdateTime);

        // The cast binds before the multiplication, so the fraction is dropped first: 1700.9
        // becomes 1700, then 1700000. While lastUpdateTime is still 0.0, the value passed is 0.
        String localStatus = DateUtils.getOnlineStatus((long) lastUpdateTime * 1000);
        Logger.logMessage("Trustee Status: from Server: " + status);
        Logger.logMessage("Trustee Status: from Local: " + localStatus);
        // The server-sent status field is only logged. Callers get the locally derived text, or ""
        // when DateUtils returns null or an empty string.
        return TextUtils.isEmpty(localStatus) ? "" : localStatus;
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

    public double getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(double lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // writeValue tags each value with its type, so readValue later returns a boxed Integer,
        // Double, Boolean or String (or null), which the CREATOR casts back.
        out.writeValue(userId);
        out.writeValue(uid);
        out.writeValue(displayName);
        out.writeValue(mobileNumber);
        out.writeValue(latitude);
        out.writeValue(longitude);

        out.writeValue(batterylevel);
        out.writeValue(accuracy);
        out.writeValue(emergencyContact);
        out.writeValue(locationShared);
        out.writeValue(friendLocationShared);
        out.writeValue(status);
        out.writeValue(imageUrl);

        out.writeValue(speed);
        out.writeValue(heartRate);
        out.writeValue(lastUpdateTime);

        out.writeValue(category);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Parcelable.Creator<TrusteeProfile> CREATOR = new Parcelable.Creator<TrusteeProfile>() {

        @Override
        public TrusteeProfile createFromParcel(Parcel in) {

            // Starts from the no-argument constructor and assigns the fields directly, in the
            // order writeToParcel used. Reading them in any other order would cast a value to the
            // wrong type and throw ClassCastException.
            TrusteeProfile trustee = new TrusteeProfile();
            // Primitive fields were written as non-null boxes, so the unboxing casts here always
            // get a value.
            trustee.userId = (Integer) in.readValue(int.class.getClassLoader());
            trustee.uid = (String) in.readValue(String.class.getClassLoader());
            trustee.displayName = (String) in.readValue(String.class.getClassLoader());
            trustee.mobileNumber = (String) in.readValue(String.class.getClassLoader());

            trustee.latitude = (Double) in.readValue(double.class.getClassLoader());
            trustee.longitude = (Double) in.readValue(double.class.getClassLoader());
            trustee.batterylevel = (Integer) in.readValue(int.class.getClassLoader());
            trustee.accuracy = (Double) in.readValue(double.class.getClassLoader());
            trustee.emergencyContact = (Boolean) in.readValue(boolean.class.getClassLoader());
            trustee.locationShared = (Boolean) in.readValue(boolean.class.getClassLoader());
            trustee.friendLocationShared = (Boolean) in.readValue(boolean.class.getClassLoader());
            trustee.status = (String) in.readValue(String.class.getClassLoader());
            trustee.imageUrl = (String) in.readValue(String.class.getClassLoader());
            // speed, heartRate and lastUpdateTime come back as the Double, Integer and Double
            // written at the same positions.
            trustee.speed = (Double) in.readValue(String.class.getClassLoader());
            trustee.heartRate = (Integer) in.readValue(String.class.getClassLoader());
            trustee.lastUpdateTime = (Double) in.readValue(String.class.getClassLoader());
            trustee.category = (String) in.readValue(String.class.getClassLoader());

            return trustee;
        }

        @Override
        public TrusteeProfile[] newArray(int size) {
            // Returns an array of null slots of the requested size, as Parcelable.Creator
            // requires.
            return new TrusteeProfile[size];
        }
    };

}
