/*
 * Holds a dependent's profile and health details as Gson maps them to and from JSON, plus two
 * fields kept out of JSON, key and displayName. Gson and createFromParcel start from the
 * no-argument constructor, while other code can build a full record through the nineteen-argument
 * one. writeToParcel and the CREATOR's createFromParcel are paired: they move the same seventeen
 * values in the same order. key and displayName are not among those values, so they come back
 * null. The dates are stored as doubles, and getDateOfBirth returns the birth date as a long.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SharedGuardian {

    @Expose
    @SerializedName("dependent_id")
    private String dependentId;
    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose(serialize = false, deserialize = false)
    private String key;
    /**
     * Boxed, so a missing user_id stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("gender")
    private String gender;
    /**
     * A double so the JSON number can be read directly; getDateOfBirth truncates it to a long for
     * callers.
     */
    @Expose
    @SerializedName("date_Of_birth")
    private double dateOfBirth;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("blood_group")
    private String bloodGroup;
    @Expose
    @SerializedName("shared_person_name")
    private String sharedPersonName;
    @Expose
    @SerializedName("allergies")
    private String allergies;
    @Expose
    @SerializedName("medicationson")
    private String medicationson;
    @Expose
    @SerializedName("ailments")
    private String ailments;
    @Expose
    @SerializedName("notes")
    private String notes;
    @Expose(serialize = false, deserialize = false)
    private String displayName;
    /**
     * Primitive, so a missing last_update leaves 0.0.
     */
    @Expose
    @SerializedName("last_update")
    private double lastUpdateTime;

    public double getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(double lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Assigns every field, including key and displayName, which neither JSON parsing nor
     * createFromParcel fills.
     */
    public SharedGuardian(String dependentId, String deviceId, String key, Integer userId, String firstName, String lastName, String email, String gender, double dateOfBirth, String address, String imageUrl, String bloodGroup, String sharedPersonName, String allergies, String medicationson, String ailments, String notes, String displayName, double lastUpdateTime) {
        this.dependentId = dependentId;
        this.deviceId = deviceId;
        this.key = key;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.address = address;
        this.imageUrl = imageUrl;
        this.bloodGroup = bloodGroup;
        this.sharedPersonName = sharedPersonName;
        this.allergies = allergies;
        this.medicationson = medicationson;
        this.ailments = ailments;
        this.notes = notes;
        this.displayName = displayName;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * createFromParcel depends on this constructor to get an empty instance before it assigns the
     * fields one by one.
     */
    public SharedGuardian() {
    }

    public String getDependentId() {
        return dependentId;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The cast drops any fraction toward zero, so 1234.9 gives 1234; values outside the long range
     * clamp to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    public long getDateOfBirth() {
        return (long)dateOfBirth;
    }

    /**
     * Widens the long to double; values above 2^53 may be rounded to the nearest representable
     * double.
     */
    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getSharedPersonName() {
        return sharedPersonName;
    }

    public void setSharedPersonName(String sharedPersonName) {
        this.sharedPersonName = sharedPersonName;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getMedicationson() {
        return medicationson;
    }

    public void setMedicationson(String medicationson) {
        this.medicationson = medicationson;
    }

    public String getAilments() {
        return ailments;
    }

    public void setAilments(String ailments) {
        this.ailments = ailments;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Writes seventeen values whose order createFromParcel mirrors; key and displayName are not
     * written, so a rebuilt instance has them null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dependentId);
        dest.writeValue(deviceId);
        dest.writeValue(userId);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(email);
        dest.writeValue(gender);
        // The primitive is boxed to Double here, which is why the reading side casts this position
        // to Double.
        dest.writeValue(dateOfBirth);
        dest.writeValue(address);
        dest.writeValue(imageUrl);
        dest.writeValue(bloodGroup);
        dest.writeValue(sharedPersonName);
        dest.writeValue(allergies);
        dest.writeValue(medicationson);
        dest.writeValue(ailments);
        dest.writeValue(notes);
        dest.writeValue(lastUpdateTime);
    }

    public int describeContents() {
        return 0;
    }


    /**
     * Reads the values back in write order; each cast must match the type written at that
     * position, so inserting or removing a field requires the same change on both sides.
     */
    public static final Parcelable.Creator<SharedGuardian> CREATOR = new Parcelable.Creator<SharedGuardian>() {
        @Override
        public SharedGuardian createFromParcel(Parcel dest) {
            SharedGuardian obj = new SharedGuardian();
            obj.dependentId = ((String) dest.readValue(String.class.getClassLoader()));
            obj.deviceId = ((String) dest.readValue(String.class.getClassLoader()));
            obj.userId = ((Integer) dest.readValue(Integer.class.getClassLoader()));
            obj.firstName = ((String) dest.readValue(String.class.getClassLoader()));
            obj.lastName = ((String) dest.readValue(String.class.getClassLoader()));
            obj.email = ((String) dest.readValue(String.class.getClassLoader()));
            obj.gender = ((String) dest.readValue(String.class.getClassLoader()));
            // Position eight holds the Double written from dateOfBirth; the cast result is unboxed
            // into the primitive field.
            obj.dateOfBirth = ((Double) dest.readValue(String.class.getClassLoader()));
            obj.address = ((String) dest.readValue(String.class.getClassLoader()));
            obj.imageUrl = ((String) dest.readValue(String.class.getClassLoader()));
            obj.bloodGroup = ((String) dest.readValue(String.class.getClassLoader()));
            obj.sharedPersonName = ((String) dest.readValue(String.class.getClassLoader()));
            obj.allergies = ((String) dest.readValue(String.class.getClassLoader()));
            obj.medicationson = ((String) dest.readValue(String.class.getClassLoader()));
            obj.ailments = ((String) dest.readValue(String.class.getClassLoader()));
            obj.notes = ((String) dest.readValue(String.class.getClassLoader()));
            // Written last, so read last; the Double is unboxed into lastUpdateTime.
            obj.lastUpdateTime = ((Double) dest.readValue(int.class.getClassLoader()));
            return obj;
        }

        @Override
        public SharedGuardian[] newArray(int arg0) {
            return new SharedGuardian[arg0];
        }
    };

    /**
     * Set only through setKey or the full constructor, because JSON and Parcel loading both leave
     * it null.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Stores the double unchanged; a long argument resolves to setDateOfBirth(long) instead, which
     * widens it.
     */
    public void setDateOfBirth(double dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
