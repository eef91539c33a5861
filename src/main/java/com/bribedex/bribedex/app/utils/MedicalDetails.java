/*
 * Holds one user's medical profile as a plain data object. Gson maps it to and from JSON using the
 * serialized name on each field, and Android can pass it between components as a Parcelable.
 * writeToParcel writes the nine fields in a fixed order. The CREATOR reads them back in that same
 * order into an instance made with the no-argument constructor, so any field added or moved must
 * change both lists together.
 */
package com.bribedex.bribedex.app.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicalDetails implements Parcelable
{

    @Expose
    @SerializedName(value = "user_id")
    private int userId;

    @Expose
    @SerializedName(value = "gender")
    private String gender;

    /**
     * Kept apart from age, and neither setter updates the other, so the two values stay whatever
     * the caller last set.
     */
    @Expose
    @SerializedName(value = "date_Of_birth")
    private long dateOfBirth;

    @Expose
    @SerializedName(value = "age")
    private int age;

    @Expose
    @SerializedName(value = "blood_group")
    private String bloodGroup;

    @Expose
    @SerializedName(value = "allergies")
    private String allergies;

    /**
     * The JSON key is "medicationson" while the field and its accessors use medications; the
     * constructor parameter and toString keep the JSON spelling.
     */
    @Expose
    @SerializedName(value = "medicationson")
    private String medications;

    @Expose
    @SerializedName(value = "ailments")
    private String ailments;

    @Expose
    @SerializedName(value = "notes")
    private String notes;

    /**
     * Takes values in field order and stores them without checks, so null strings are kept as
     * given; the medicationson argument fills the medications field.
     */
    public MedicalDetails(int userId, String gender, long dateOfBirth, int age, String bloodGroup, String allergies, String medicationson, String ailments, String notes)
    {
        this.userId = userId;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.age = age;
        this.bloodGroup = bloodGroup;
        this.allergies = allergies;
        this.medications = medicationson;
        this.ailments = ailments;
        this.notes = notes;
    }

    /**
     * The CREATOR builds each instance with this constructor and then assigns the fields directly.
     */
    public MedicalDetails()
    {
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public long getDateOfBirth()
    {
        return dateOfBirth;
    }

    public void setDateOfBirth(long dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }

    public int getAge()
    {
        return age;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public String getBloodGroup()
    {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup)
    {
        this.bloodGroup = bloodGroup;
    }

    public String getAllergies()
    {
        return allergies;
    }

    public void setAllergies(String allergies)
    {
        this.allergies = allergies;
    }

    public String getMedications()
    {
        return medications;
    }

    public void setMedications(String medications)
    {
        this.medications = medications;
    }

    public String getAilments()
    {
        return ailments;
    }

    public void setAilments(String ailments)
    {
        this.ailments = ailments;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue tags each value with its type, so userId goes out as an Integer and
        // dateOfBirth as a Long; createFromParcel reads these tags back in the same sequence.
        dest.writeValue(userId);
        dest.writeValue(gender);
        dest.writeValue(dateOfBirth);
        dest.writeValue(age);
        dest.writeValue(bloodGroup);
        dest.writeValue(allergies);
        dest.writeValue(medications);
        dest.writeValue(ailments);
        dest.writeValue(notes);
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because only numbers and strings are written, with no file descriptors.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild one object from a parcel and newArray to size
     * arrays of them; both delegate to the helpers below.
     */
    public static final Creator<MedicalDetails> CREATOR = new Creator()
    {
        @Override
        public MedicalDetails createFromParcel(Parcel in)
        {
            return readFromParcel(in);
        }

        @Override
        public MedicalDetails[] newArray(int size)
        {
            return createArray(size);
        }

        public MedicalDetails readFromParcel(Parcel in)
        {
            MedicalDetails device = new MedicalDetails();
            // readValue returns the boxed object that was written, so each cast must match the
            // type written at the same position.
            device.userId = (Integer) in.readValue(int.class.getClassLoader());
            device.gender = (String) in.readValue(String.class.getClassLoader());
            // The value read here is the Long written second to third in writeToParcel, cast and
            // then unboxed into the long field.
            device.dateOfBirth = (long) in.readValue(String.class.getClassLoader());
            device.age = (int) in.readValue(int.class.getClassLoader());
            device.bloodGroup = (String) in.readValue(String.class.getClassLoader());
            device.allergies = (String) in.readValue(String.class.getClassLoader());
            device.medications = (String) in.readValue(String.class.getClassLoader());
            device.ailments = (String) in.readValue(String.class.getClassLoader());
            device.notes = (String) in.readValue(String.class.getClassLoader());
            return device;
        }

        public MedicalDetails[] createArray(int size)
        {
            return new MedicalDetails[size];
        }
    };

    @Override
    public String toString()
    {
        // Lists every field and labels medications as medicationson, matching the JSON key.
        return "MedicalDetails{" +
                "userId=" + userId +
                ", gender='" + gender + '\'' +
                ", dateOfBirth=" + dateOfBirth +
                ", age=" + age +
                ", bloodGroup='" + bloodGroup + '\'' +
                ", allergies='" + allergies + '\'' +
                ", medicationson='" + medications + '\'' +
                ", ailments='" + ailments + '\'' +
                ", notes='" + notes + '\'' +
                '}';
    }

}
