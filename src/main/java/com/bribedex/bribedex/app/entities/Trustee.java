/*
 * Models one member of the trusted circle in three forms that must agree: JSON read by Gson
 * through the annotated fields, a database row built through the full constructor and the setters,
 * and a Parcel written by writeToParcel and read by the Parcel constructor. Both the full
 * constructor and the Parcel pair follow the declaration order from pk to lastUpdateTime. A new
 * field therefore has to be added to the full constructor, the Parcel constructor and
 * writeToParcel at the same position, or parcelled values shift into the wrong fields.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member of the user's trusted circle, as sent by "api/user/mytrustees" and stored in table
 * "TRUSTEE" by TrusteeDao; pk and distanceToUser are local only.
 */
public class Trustee implements Parcelable {

    @Expose(serialize = false, deserialize = false)
    private Long pk;
    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("user_number")
    private String userNumber;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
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
     * The JSON key battery_level maps to a field spelled batterylevel with a lowercase l, and the
     * getter and setter keep that spelling.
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
    /**
     * Kept apart from locationShared; nothing in this class links the two flags, so each must be
     * set on its own.
     */
    @Expose
    @SerializedName("friend_location_shared")
    private boolean friendLocationShared;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Filled in by TrusteeAdapter once the distance to the user has been worked out.
     */
    @Expose(serialize = false, deserialize = false)
    private String distanceToUser;
    /**
     * Held as a double, so whatever number last_update carries, fractional part included, is kept;
     * this class fixes no unit for it.
     */
    @Expose
    @SerializedName("last_update")
    private double lastUpdateTime;

    /**
     * Leaves every field at its Java default: null strings and pk, 0 for numbers and false for
     * flags.
     */
    public Trustee() {
    }

    /**
     * Takes every field in declaration order, pk first and lastUpdateTime last, which suits a
     * caller that already has every column of a row at hand.
     */
    public Trustee(Long pk, int userId, String userNumber, String firstName, String displayName, String email, String countryCode, String mobileNumber, double latitude, double longitude, int batterylevel, double accuracy, boolean emergencyContact, boolean locationShared, boolean friendLocationShared, String status, String imageUrl, String distanceToUser, double lastUpdateTime) {
        this.pk = pk;
        this.userId = userId;
        this.userNumber = userNumber;
        this.firstName = firstName;
        this.displayName = displayName;
        this.email = email;
        this.countryCode = countryCode;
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
        this.distanceToUser = distanceToUser;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Fields must be read in the same order writeToParcel wrote them, because a Parcel holds no
     * field names.
     */
    protected Trustee(Parcel in) {
        // readValue returns Object, hence the cast; a null pk written by writeValue comes back as
        // null.
        pk = (Long) in.readValue(Long.class.getClassLoader());
        userId = in.readInt();
        userNumber = in.readString();
        firstName = in.readString();
        displayName = in.readString();
        email = in.readString();
        countryCode = in.readString();
        mobileNumber = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        batterylevel = in.readInt();
        accuracy = in.readDouble();
        // Any nonzero byte counts as true, matching the 1 or 0 written for each boolean.
        emergencyContact = in.readByte() != 0;
        locationShared = in.readByte() != 0;
        friendLocationShared = in.readByte() != 0;
        status = in.readString();
        imageUrl = in.readString();
        distanceToUser = in.readString();
        lastUpdateTime = in.readDouble();
    }

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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
     * getEmergencyContact and isEmergencyContact read the same field and can never return
     * different values.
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
     * Both getter styles exist for locationShared as well, and both read the same field.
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

    public boolean getFriendLocationShared() {
        return friendLocationShared;
    }

    public boolean isFriendLocationShared() {
        return friendLocationShared;
    }

    public void setFriendLocationShared(boolean friendLocationShared) {
        this.friendLocationShared = friendLocationShared;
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

    /**
     * Null until setDistanceToUser is called, since the value is local only; it is held as a
     * display string, not a number.
     */
    public String getDistanceToUser() {
        return distanceToUser;
    }

    public void setDistanceToUser(String distanceToUser) {
        this.distanceToUser = distanceToUser;
    }

    public double getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(double lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Trustee(Parcel); pk goes through writeValue so that null survives.
        dest.writeValue(pk);
        dest.writeInt(userId);
        dest.writeString(userNumber);
        dest.writeString(firstName);
        dest.writeString(displayName);
        dest.writeString(email);
        dest.writeString(countryCode);
        dest.writeString(mobileNumber);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(batterylevel);
        dest.writeDouble(accuracy);
        // A boolean goes into the Parcel as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (emergencyContact ? 1 : 0));
        dest.writeByte((byte) (locationShared ? 1 : 0));
        dest.writeByte((byte) (friendLocationShared ? 1 : 0));
        dest.writeString(status);
        dest.writeString(imageUrl);
        dest.writeString(distanceToUser);
        dest.writeDouble(lastUpdateTime);
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Trustee from a Parcel.
     */
    public static final Parcelable.Creator<Trustee> CREATOR = new Parcelable.Creator<Trustee>() {
        @Override
        public Trustee createFromParcel(Parcel in) {
            return new Trustee(in);
        }

        @Override
        public Trustee[] newArray(int size) {
            return new Trustee[size];
        }
    };
}
