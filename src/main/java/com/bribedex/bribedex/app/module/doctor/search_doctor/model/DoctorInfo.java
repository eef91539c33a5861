/*
 * Holds one doctor search result as Gson fills it from the server's JSON, with each field bound to
 * a snake_case key by @SerializedName, and carries it between Android components as a Parcelable.
 * Organisation, branch and member details sit in public fields, and only some of them have
 * getters. The nested timings list holds DoctorTiming items, which getTimingsText turns into one
 * display string through their toString. writeToParcel and CREATOR.readFrom must keep the same
 * field order, because a Parcel is read back by position and stores no field names.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorInfo implements Parcelable{

    @SerializedName("org_id")
    @Expose
    public int orgId;

    @SerializedName("org_name")
    @Expose
    public String orgName;

    @SerializedName("org_type_name")
    @Expose
    public String orgTypeName;

    @SerializedName("org_address")
    @Expose
    public String orgAddress;

    @SerializedName("org_branch_id")
    @Expose
    public int orgBranchId;

    @SerializedName("org_branch_name")
    @Expose
    public String orgBranchName;

    @SerializedName("org_branch_address")
    @Expose
    public String orgBranchAddress;

    @SerializedName("org_member_id")
    @Expose
    public int orgMemberId;

    @SerializedName("org_member_first_name")
    @Expose
    public String orgMemberFirstName;

    @SerializedName("org_member_last_name")
    @Expose
    public String orgMemberLastName;

    @SerializedName("org_member_name")
    @Expose
    public String orgMemberName;

    @SerializedName("org_member_designation")
    @Expose
    public String orgMemberDesignation;

    @SerializedName("org_image_url")
    @Expose
    public String orgImageUrl;

    @SerializedName("org_member_image_url")
    @Expose
    public String orgMemberImageUrl;

    @SerializedName("consultation_fees")
    @Expose
    public int consultationFees;

    @SerializedName("open_today")
    @Expose
    public boolean openToday;

    @SerializedName("experience")
    @Expose
    public int experience;

    /**
     * Stays null unless the JSON supplies timings; getTimingsText and writeList both accept that
     * null.
     */
    @SerializedName("timings")
    @Expose
    public List<DoctorTiming> timings = null;

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName(){
        return orgName;
    }

    public int getBranchId() {
        return orgBranchId;
    }

    public String getBranchName() {
        return orgBranchName;
    }

    public String getBranchAddress() {
        return orgBranchAddress;
    }

    public int getMemberId() {
        return orgMemberId;
    }

    public String getMemberName() {
        return orgMemberName;
    }

    public String getMemberDesignation() {
        return orgMemberDesignation;
    }

    public String getMemberImageUrl() {
        return orgMemberImageUrl;
    }

    public int getConsultationFees() {
        return consultationFees;
    }

    public boolean isOpenToday() {
        return openToday;
    }

    // Joins all session timings with "|"; null when there are no timings
    public String getTimingsText(){
        if(timings == null){
            return null;
        }

        StringBuilder builder = new StringBuilder("");
        for(DoctorTiming time: timings){
            // The separator is added only after something has been appended, so two timings give
            // "A|B" with no leading or trailing bar, and an empty list gives an empty string
            // rather than null.
            if(builder.length() > 0){
                builder.append("|");
            }
            builder.append(time.toString());
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each int, boolean and String goes through writeValue, which writes a type tag before the
        // value. readFrom reads them back with readValue in this same order, so adding or moving a
        // field means changing both methods together.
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
        parcel.writeValue(experience);
        parcel.writeValue(openToday);

        // writeList writes each DoctorTiming as a Parcelable, which is why readFrom passes
        // DoctorTiming's class loader when it reads the list back.
        parcel.writeList(timings);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<DoctorInfo> CREATOR = new Creator<DoctorInfo>() {
        @Override
        public DoctorInfo createFromParcel(Parcel parcel) {
            return readFrom(parcel);
        }

        @Override
        public DoctorInfo[] newArray(int i) {
            return newArrayOf(i);
        }

        public DoctorInfo readFrom(Parcel parcel) {
            DoctorInfo item = new DoctorInfo();
            // The casts unbox values that writeValue stored as Integer and Boolean objects; the
            // source fields are primitives, so none of them is null.
            item.orgId = (Integer) parcel.readValue(Integer.class.getClassLoader());
            item.orgName = (String) parcel.readValue(String.class.getClassLoader());
            item.orgTypeName = (String) parcel.readValue(String.class.getClassLoader());
            item.orgAddress = (String) parcel.readValue(String.class.getClassLoader());

            item.orgBranchId = (Integer) parcel.readValue(Integer.class.getClassLoader());
            item.orgBranchName = (String) parcel.readValue(String.class.getClassLoader());
            item.orgBranchAddress = (String) parcel.readValue(String.class.getClassLoader());

            item.orgMemberId = (Integer) parcel.readValue(Integer.class.getClassLoader());
            item.orgMemberFirstName = (String) parcel.readValue(String.class.getClassLoader());
            item.orgMemberLastName = (String) parcel.readValue(String.class.getClassLoader());
            item.orgMemberName = (String) parcel.readValue(String.class.getClassLoader());
            item.orgMemberDesignation = (String) parcel.readValue(String.class.getClassLoader());
            item.orgImageUrl = (String) parcel.readValue(String.class.getClassLoader());
            item.orgMemberImageUrl = (String) parcel.readValue(String.class.getClassLoader());

            item.consultationFees = (Integer) parcel.readValue(Integer.class.getClassLoader());
            item.experience = (Integer) parcel.readValue(Integer.class.getClassLoader());
            item.openToday = (Boolean) parcel.readValue(Boolean.class.getClassLoader());

            // readArrayList builds a new list, and gives null back when null timings were written.
            item.timings = parcel.readArrayList(DoctorTiming.class.getClassLoader());
            return item;
        }

        public DoctorInfo[] newArrayOf(int i) {
            return new DoctorInfo[i];
        }
    };
}
