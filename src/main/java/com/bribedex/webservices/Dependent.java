/*
 * Carries one dependent from the dependents list reply into the app and across Parcels. fromJson
 * fills the text and number fields from one JSON entry. The photo is not in the JSON, so it is set
 * afterwards with setImage or setPhoto. writeToParcel and the private Parcel constructor must
 * handle the same fields in the same order, ending with the photo bytes. CREATOR links that
 * constructor to Android's Parcelable machinery.
 */
package com.bribedex.webservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * A dependent of the signed-in user, as the dependents list sends it. Gender is 2 for male and 1
 * for female. The photo travels in a Parcel as PNG bytes.
 */
public class Dependent implements Parcelable {

    /**
     * Every string field starts as "" rather than null, so a Dependent built with the no-argument
     * constructor returns empty strings until set; gender and relationshipId start at 0.
     */
    private String id = "";
    private String dependentId = "";
    private String shareId = "";
    private String firstName = "";
    private String lastName = "";
    private String dob = "";
    private int gender;
    private String bloodGroup = "";
    private String relationship = "";
    private int relationshipId;
    private String medicalDetails = "";
    private String address = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String imageUrl = "";
    /**
     * The only field fromJson does not fill; it stays null until setImage or setPhoto is called.
     */
    private Bitmap photo;

    public Dependent() {
    }

    /** Reads one entry of the dependents list reply. */
    public static Dependent fromJson(JSONObject json) {
        // optString gives "" and optInt gives 0 when a key is missing, so a partial entry still
        // yields a Dependent instead of throwing; key lookup is case-sensitive, so spellings such
        // as "address" and "RelationShipId" must match the reply exactly.
        Dependent dependent = new Dependent();
        dependent.id = json.optString("Id");
        dependent.dependentId = json.optString("DependentId");
        dependent.shareId = json.optString("DependentShareId");
        dependent.firstName = json.optString("FirstName");
        dependent.lastName = json.optString("LastName");
        dependent.dob = json.optString("strDOB");
        // A 0 here means the key was absent or not a number, which is neither the male 2 nor the
        // female 1.
        dependent.gender = json.optInt("Gender");
        dependent.bloodGroup = json.optString("BloodGroup");
        dependent.relationship = json.optString("Relationship");
        dependent.relationshipId = json.optInt("RelationShipId");
        dependent.medicalDetails = json.optString("MedicalDetails");
        dependent.address = json.optString("address");
        dependent.city = json.optString("City");
        dependent.state = json.optString("State");
        dependent.country = json.optString("Country");
        dependent.imageUrl = json.optString("ImageUrl");
        return dependent;
    }

    public String getId() {
        return id;
    }

    public String getDependentId() {
        return dependentId;
    }

    public String getShareId() {
        return shareId;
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

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public int getGender() {
        return gender;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public int getRelationshipId() {
        return relationshipId;
    }

    public void setRelationshipId(int relationshipId) {
        this.relationshipId = relationshipId;
    }

    public String getMedicalDetails() {
        return medicalDetails;
    }

    public void setMedicalDetails(String medicalDetails) {
        this.medicalDetails = medicalDetails;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    /** The photo downloaded from ImageUrl; it becomes the dependent's photo. */
    public void setImage(Bitmap image) {
        // Writes the same field as setPhoto, so whichever of the two is called last wins.
        this.photo = image;
    }

    @Override
    public int describeContents() {
        // 0 because the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: the Parcel constructor reads the values back in
        // exactly this order, so adding, removing or moving a field must be done in both places or
        // every later field is read into the wrong one.
        dest.writeString(id);
        dest.writeString(dependentId);
        dest.writeString(shareId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(dob);
        dest.writeInt(gender);
        dest.writeString(bloodGroup);
        dest.writeString(relationship);
        dest.writeInt(relationshipId);
        dest.writeString(medicalDetails);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(imageUrl);
        if (photo != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the compressor ignores the quality value 100; the bitmap is
            // rebuilt from these bytes when the Parcel is read.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            dest.writeByteArray(stream.toByteArray());
        } else {
            // A null array is written as a length marker that createByteArray reads back as null,
            // so the photo stays optional without an extra flag.
            dest.writeByteArray(null);
        }
    }

    private Dependent(Parcel source) {
        id = source.readString();
        dependentId = source.readString();
        shareId = source.readString();
        firstName = source.readString();
        lastName = source.readString();
        dob = source.readString();
        gender = source.readInt();
        bloodGroup = source.readString();
        relationship = source.readString();
        relationshipId = source.readInt();
        medicalDetails = source.readString();
        address = source.readString();
        city = source.readString();
        state = source.readString();
        country = source.readString();
        imageUrl = source.readString();
        // Reads the photo slot that writeToParcel writes last; null means no photo was sent.
        byte[] bytes = source.createByteArray();
        if (bytes != null) {
            // decodeByteArray returns null for bytes it cannot decode, which leaves photo null.
            photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    /**
     * Parcelable requires this public static field named CREATOR; Android uses it to rebuild a
     * Dependent, for example from an Intent extra.
     */
    public static final Parcelable.Creator<Dependent> CREATOR = new Parcelable.Creator<Dependent>() {
        @Override
        public Dependent createFromParcel(Parcel source) {
            return new Dependent(source);
        }

        @Override
        public Dependent[] newArray(int size) {
            return new Dependent[size];
        }
    };
}
