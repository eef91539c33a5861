/*
 * Holds one guardian's profile and medical details, mapped to JSON keys through Gson annotations
 * and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, since the parcel carries
 * values by position only. key and displayName are left out of both, so a copy read back from a
 * parcel has them null. Birth date and last update are held as doubles, and the date-of-birth
 * getter hands out a long.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Guardian implements Parcelable{

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; each readValue returns
     * a boxed object that is cast to the field's type.
     */
    public static final Parcelable.Creator<Guardian> CREATOR = new Parcelable.Creator<Guardian>() {

        @Override
        public Guardian createFromParcel(Parcel in) {
            // Starts from the empty constructor, so key and displayName, which are never written
            // to the parcel, stay null.
            Guardian instance = new Guardian();
            instance.dependentId = ((String) in.readValue((String.class.getClassLoader())));
            instance.deviceId = ((String) in.readValue((String.class.getClassLoader())));
            instance.bribedexDeviceId = ((String) in.readValue((String.class.getClassLoader())));
            // userId may come back null, since writeValue records a null Integer and readValue
            // returns null for it.
            instance.userId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.firstName = ((String) in.readValue((String.class.getClassLoader())));
            instance.lastName = ((String) in.readValue((String.class.getClassLoader())));
            instance.email = ((String) in.readValue((String.class.getClassLoader())));
            instance.gender = ((String) in.readValue((String.class.getClassLoader())));
            // The double was written boxed as a Double, so this cast matches and unboxing fills
            // the primitive field; the class loader argument does not change how a Double is read.
            instance.dateOfBirth = ((Double) in.readValue((String.class.getClassLoader())));
            instance.address = ((String) in.readValue((String.class.getClassLoader())));
            instance.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
            instance.bloodGroup = ((String) in.readValue((String.class.getClassLoader())));
            instance.sharedPersonName = ((String) in.readValue((String.class.getClassLoader())));
            instance.allergies = ((String) in.readValue((String.class.getClassLoader())));
            instance.medicationson = ((String) in.readValue((String.class.getClassLoader())));
            instance.ailments = ((String) in.readValue((String.class.getClassLoader())));
            instance.notes = ((String) in.readValue((String.class.getClassLoader())));
            // Never null here, because the field written for this slot is a primitive double and
            // is always boxed to a Double.
            instance.lastUpdateTime = ((Double) in.readValue((int.class.getClassLoader())));
            return instance;
        }

        @Override
        public Guardian[] newArray(int size) {
            return (new Guardian[size]);
        }

    };
    @Expose
    @SerializedName("dependent_id")
    private String dependentId;
    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("Bribedex_device_id")
    private String bribedexDeviceId;
    @Expose(serialize = false, deserialize = false)
    private String key;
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
     * Gson fills this from a JSON number and keeps any fraction; getDateOfBirth truncates it to a
     * long on the way out.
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
    /**
     * Excluded from JSON in the same way as key and never parceled, so it is set only through the
     * constructor or setDisplayName.
     */
    @Expose(serialize = false, deserialize = false)
    private String displayName;
    @Expose
    @SerializedName("last_update")
    private double lastUpdateTime;

    public double getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(double lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Guardian(String dependentId, String deviceId, String bribedexDeviceId, String key, Integer userId, String firstName, String lastName, String email, String gender,
                    double dateOfBirth, String address, String imageUrl, String bloodGroup, String sharedPersonName, String allergies, String medicationson, String ailments,
                    String notes, String displayName,double lastUpdate) {
        this.dependentId = dependentId;
        this.deviceId = deviceId;
        this.bribedexDeviceId = bribedexDeviceId;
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
        this.lastUpdateTime = lastUpdate;
    }

    /**
     * Needed by createFromParcel, which fills the fields one by one; Gson can also use a
     * no-argument constructor when it builds instances.
     */
    public Guardian() {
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

    public String getBribedexDeviceId() {
        return bribedexDeviceId;
    }

    public void setBribedexDeviceId(String bribedexDeviceId) {
        this.bribedexDeviceId = bribedexDeviceId;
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
     * Casts away any fraction, e.g. 631152000000.9 becomes 631152000000; a value beyond the long
     * range clamps to Long.MAX_VALUE or Long.MIN_VALUE, and NaN becomes 0.
     */
    public long getDateOfBirth() {
        return (long) dateOfBirth;
    }

    /**
     * Widens the long to double; above 2^53 the nearest double is stored, so a later get can
     * differ from the value set.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with createFromParcel; a new field has to be written and
        // read at the same position in both.
        dest.writeValue(dependentId);
        dest.writeValue(deviceId);
        dest.writeValue(bribedexDeviceId);
        dest.writeValue(userId);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(email);
        dest.writeValue(gender);
        // writeValue boxes the primitive double to a Double, which is why the reader casts to
        // Double for this slot and for lastUpdateTime.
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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Overload that keeps the fraction, unlike the long version; a call with an int or long
     * argument picks setDateOfBirth(long), since long is the more specific widening.
     */
    public void setDateOfBirth(double dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
