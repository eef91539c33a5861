/*
 * Carries a user's editable profile fields (name, birth date, gender, blood group, photo and
 * medical notes) to and from JSON through Gson, and between Android components through Parcelable.
 * The @SerializedName values fix the JSON keys. writeToParcel and CREATOR must list the ten fields
 * in the same order. Every field is a String except userId, which is an int.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserEditProfile implements Parcelable {

    @SerializedName(value = "user_id")
    @Expose
    private int userId;
    @SerializedName(value = "display_name")
    @Expose
    private String displayName;
    /**
     * The key is matched exactly as written, including the capital O in "date_Of_birth", so a key
     * spelled "date_of_birth" would not fill this field.
     */
    @SerializedName(value = "date_Of_birth")
    @Expose
    private String dateOfBirth;
    @SerializedName(value = "gender")
    @Expose
    private String gender;
    @SerializedName(value = "blood_group")
    @Expose
    private String bloodGroup;
    @SerializedName(value = "user_photo")
    @Expose
    private String userPhoto;
    @SerializedName(value = "allergies")
    @Expose
    private String allergies;
    /**
     * The JSON key and the field both use the name medicationson as given.
     */
    @SerializedName(value = "medicationson")
    @Expose
    private String medicationson;
    @SerializedName(value = "ailments")
    @Expose
    private String ailments;
    @SerializedName(value = "notes")
    @Expose
    private String notes;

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

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Each writeValue stores a type tag plus the value. A null String is written as a null
        // marker and read back as null.
        out.writeValue(userId);
        out.writeValue(displayName);
        out.writeValue(dateOfBirth);
        out.writeValue(gender);
        out.writeValue(bloodGroup);
        out.writeValue(userPhoto);

        out.writeValue(allergies);
        out.writeValue(medicationson);
        out.writeValue(ailments);
        out.writeValue(notes);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Creator<UserEditProfile> CREATOR = new Creator<UserEditProfile>() {
        @Override
        public UserEditProfile createFromParcel(Parcel in) {
            // Fields are read back in exactly the order written above. userId comes back as a
            // boxed Integer that is never null, since it was written from an int.
            UserEditProfile user = new UserEditProfile();
            user.userId = (Integer) in.readValue(int.class.getClassLoader());
            user.displayName = (String) in.readValue(String.class.getClassLoader());
            user.dateOfBirth = (String) in.readValue(String.class.getClassLoader());
            user.gender = (String) in.readValue(String.class.getClassLoader());
            user.bloodGroup = (String) in.readValue(String.class.getClassLoader());

            user.userPhoto = (String) in.readValue(String.class.getClassLoader());
            user.allergies = (String) in.readValue(String.class.getClassLoader());
            user.medicationson = (String) in.readValue(String.class.getClassLoader());
            user.ailments = (String) in.readValue(String.class.getClassLoader());
            user.notes = (String) in.readValue(String.class.getClassLoader());

            return user;
        }

        @Override
        public UserEditProfile[] newArray(int size) {
            return new UserEditProfile[size];
        }
    };

}
