/*
 * Holds one doctor's organization, branch, member, fee, open-today and timings data, filled by
 * Gson from the JSON keys in the SerializedName annotations and carried between Android components
 * as a Parcelable. The class declares no accessors, so its fields are set only by Gson reflection
 * or by the CREATOR's reader. writeToParcel writes every field with writeValue in declaration
 * order. readFromParcel reads them back in that same order into a fresh instance, so adding,
 * removing or reordering a field means editing both lists together.
 */
package com.bribedex.bribedex.app.module.doctor.doctor_details.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoctorDetails implements Parcelable {

    /**
     * Primitive ids default to 0 when the JSON omits the key, so 0 cannot be told apart from a
     * missing value.
     */
    @Expose
    @SerializedName("org_id")
    private int orgId;
    @Expose
    @SerializedName("org_name")
    private String orgName;
    @Expose
    @SerializedName("org_type_name")
    private String orgTypeName;
    @Expose
    @SerializedName("org_address")
    private String orgAddress;
    @Expose
    @SerializedName("org_branch_id")
    private int orgBranchId;
    @Expose
    @SerializedName("org_branch_name")
    private String orgBranchName;
    @Expose
    @SerializedName("org_branch_address")
    private String orgBranchAddress;
    @Expose
    @SerializedName("org_member_id")
    private int orgMemberId;
    @Expose
    @SerializedName("org_member_first_name")
    private String orgMemberFirstName;
    @Expose
    @SerializedName("org_member_last_name")
    private String orgMemberLastName;
    @Expose
    @SerializedName("org_member_name")
    private String orgMemberName;
    @Expose
    @SerializedName("org_member_designation")
    private String orgMemberDesignation;
    @Expose
    @SerializedName("org_image_url")
    private String orgImageUrl;
    @Expose
    @SerializedName("org_member_image_url")
    private String orgMemberImageUrl;
    /**
     * Kept as a whole int, so Gson parses the fee as an integer rather than a decimal amount.
     */
    @Expose
    @SerializedName("consultation_fees")
    private int consultationFees;
    /**
     * Stays false when the key is absent from the response.
     */
    @Expose
    @SerializedName("open_today")
    private boolean openToday;
    @Expose
    @SerializedName("timings")
    private String timings;

    /**
     * writeValue boxes each primitive and writes a type tag before it, so ints go out as Integer
     * and the boolean as Boolean. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(orgId);
        parcel.writeValue(orgName);
        parcel.writeValue(orgTypeName);
        parcel.writeValue(orgAddress);
        parcel.writeValue(orgBranchId);
        parcel.writeValue(orgBranchName);
        parcel.writeValue(orgBranchAddress);
        parcel.writeValue(orgMemberId);
        parcel.writeValue(orgMemberFirstName);
        parcel.writeValue(orgMemberLastName);
        parcel.writeValue(orgMemberName);
        parcel.writeValue(orgMemberDesignation);
        parcel.writeValue(orgImageUrl);
        parcel.writeValue(orgMemberImageUrl);
        parcel.writeValue(consultationFees);
        parcel.writeValue(openToday);
        parcel.writeValue(timings);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DoctorDetails> CREATOR = new Parcelable.Creator<DoctorDetails>() {
        @Override
        public DoctorDetails createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public DoctorDetails[] newArray(int i) {
            return new DoctorDetails[i];
        }

        // Each readValue returns an Object typed by the tag written earlier, and the casts to int
        // and boolean unbox it. The loader argument does not matter for Integer, String and
        // Boolean, which Parcel decodes from its own tags. A null string written by writeValue
        // reads back as null.
        private DoctorDetails readFromParcel(Parcel parcel) {
            DoctorDetails doctorDetails = new DoctorDetails();
            doctorDetails.orgId = (int) parcel.readValue(int.class.getClassLoader());
            doctorDetails.orgName = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgTypeName = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgAddress = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgBranchId = (int) parcel.readValue(int.class.getClassLoader());
            doctorDetails.orgBranchName = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgBranchAddress = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgMemberId = (int) parcel.readValue(int.class.getClassLoader());
            doctorDetails.orgMemberFirstName = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgMemberLastName = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgMemberName = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgMemberDesignation = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgImageUrl = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.orgMemberImageUrl = (String) parcel.readValue(String.class.getClassLoader());
            doctorDetails.consultationFees = (int) parcel.readValue(int.class.getClassLoader());
            // Written as a Boolean by writeToParcel, so the unboxing cast here matches what is in
            // the parcel.
            doctorDetails.openToday = (boolean) parcel.readValue(boolean.class.getClassLoader());
            doctorDetails.timings = (String) parcel.readValue(String.class.getClassLoader());
            return doctorDetails;
        }

    };
}
