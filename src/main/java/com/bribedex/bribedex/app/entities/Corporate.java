/*
 * Describes a mapping to an organisation branch: ids, names, address, type, which kinds of data
 * are shared, an image URL, and the organisation members as HealthExpert entries. Gson fills it
 * from the exposed snake_case keys, and it travels between Android components as a Parcelable. The
 * parcel constructor reads sixteen values and then the member list, in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Corporate implements Parcelable {


    @Expose
    @SerializedName("org_mapping_id")
    private String orgMappingId;
    /**
     * Ids and share flags use boxed types, so a key missing from the JSON stays null rather than
     * becoming 0 or false. writeValue and readValue keep that null across a parcel.
     */
    @Expose
    @SerializedName("org_id")
    private Integer orgId;
    @Expose
    @SerializedName("org_branch_id")
    private Integer orgBranchId;
    @Expose
    @SerializedName("org_member_id")
    private Integer orgMemberId;
    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("org_name")
    private String orgName;
    @Expose
    @SerializedName("org_branch_name")
    private String orgBranchName;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("org_type_name")
    private String orgTypeName;
    @Expose
    @SerializedName("org_type_display_name")
    private String orgTypeDisplayName;
    @Expose
    @SerializedName("share_medical")
    private Boolean shareMedical;
    @Expose
    @SerializedName("share_location")
    private Boolean shareLocation;
    @Expose
    @SerializedName("share_emergency_contact")
    private Boolean shareEmergencyContact;
    @Expose
    @SerializedName("share_doctor_contact")
    private Boolean shareDoctorContact;
    @Expose
    @SerializedName("share_medical_data")
    private Boolean shareMedicalData;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Stays null when the JSON has no org_members key; otherwise Gson replaces it with the parsed
     * list.
     */
    @Expose
    @SerializedName("org_members")
    private List<HealthExpert> healthExpert = null;


    /**
     * Used by Gson, which then fills the fields by reflection.
     */
    public Corporate() {
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getHealthExpert.
     */
    public Corporate(String orgMappingId, Integer orgId, Integer orgBranchId, Integer orgMemberId, String uid, String orgName, String orgBranchName, String address, String orgTypeName, String orgTypeDisplayName, Boolean shareMedical, Boolean shareLocation, Boolean shareEmergencyContact, Boolean shareDoctorContact, Boolean shareMedicalData, String imageUrl, List<HealthExpert> healthExpert) {
        this.orgMappingId = orgMappingId;
        this.orgId = orgId;
        this.orgBranchId = orgBranchId;
        this.orgMemberId = orgMemberId;
        this.uid = uid;
        this.orgName = orgName;
        this.orgBranchName = orgBranchName;
        this.address = address;
        this.orgTypeName = orgTypeName;
        this.orgTypeDisplayName = orgTypeDisplayName;
        this.shareMedical = shareMedical;
        this.shareLocation = shareLocation;
        this.shareEmergencyContact = shareEmergencyContact;
        this.shareDoctorContact = shareDoctorContact;
        this.shareMedicalData = shareMedicalData;
        this.imageUrl = imageUrl;
        this.healthExpert = healthExpert;
    }

    protected Corporate(Parcel in) {
        // Each readValue consumes the next value in write order. If the order drifts, a cast to
        // the wrong type throws ClassCastException at the first misplaced field.
        orgMappingId = (String) in.readValue(String.class.getClassLoader());
        orgId = (Integer) in.readValue(Integer.class.getClassLoader());
        orgBranchId = (Integer) in.readValue(Integer.class.getClassLoader());
        orgMemberId = (Integer) in.readValue(Integer.class.getClassLoader());
        uid = (String) in.readValue(String.class.getClassLoader());
        orgName = (String) in.readValue(String.class.getClassLoader());
        orgBranchName = (String) in.readValue(String.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
        orgTypeName = (String) in.readValue(String.class.getClassLoader());
        orgTypeDisplayName = (String) in.readValue(String.class.getClassLoader());
        shareMedical = (Boolean) in.readValue(Boolean.class.getClassLoader());
        shareLocation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        shareEmergencyContact = (Boolean) in.readValue(Boolean.class.getClassLoader());
        shareDoctorContact = (Boolean) in.readValue(Boolean.class.getClassLoader());
        shareMedicalData = (Boolean) in.readValue(Boolean.class.getClassLoader());
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        // readList fills the given list, so it must exist first
        healthExpert = new ArrayList<>();
        // Each member is rebuilt through readValue with HealthExpert's class loader, so members
        // must be of a type Parcel can write, such as a Parcelable.
        in.readList(healthExpert, HealthExpert.class.getClassLoader());
    }

    /**
     * Delegates to the parcel constructor so the read logic lives in one place.
     */
    public static final Creator<Corporate> CREATOR = new Creator<Corporate>() {
        @Override
        public Corporate createFromParcel(Parcel in) {
            return new Corporate(in);
        }

        @Override
        public Corporate[] newArray(int size) {
            return new Corporate[size];
        }
    };

    public String getOrgMappingId() {
        return orgMappingId;
    }

    public void setOrgMappingId(String orgMappingId) {
        this.orgMappingId = orgMappingId;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Integer getOrgBranchId() {
        return orgBranchId;
    }

    public void setOrgBranchId(Integer orgBranchId) {
        this.orgBranchId = orgBranchId;
    }

    public Integer getOrgMemberId() {
        return orgMemberId;
    }

    public void setOrgMemberId(Integer orgMemberId) {
        this.orgMemberId = orgMemberId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgBranchName() {
        return orgBranchName;
    }

    public void setOrgBranchName(String orgBranchName) {
        this.orgBranchName = orgBranchName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getOrgTypeDisplayName() {
        return orgTypeDisplayName;
    }

    public void setOrgTypeDisplayName(String orgTypeDisplayName) {
        this.orgTypeDisplayName = orgTypeDisplayName;
    }

    /**
     * May return null when share_medical was absent. Unboxing the result directly in a condition
     * throws NullPointerException, and the same holds for the other Boolean and Integer getters.
     */
    public Boolean getShareMedical() {
        return shareMedical;
    }

    public void setShareMedical(Boolean shareMedical) {
        this.shareMedical = shareMedical;
    }

    public Boolean getShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(Boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public Boolean getShareEmergencyContact() {
        return shareEmergencyContact;
    }

    public void setShareEmergencyContact(Boolean shareEmergencyContact) {
        this.shareEmergencyContact = shareEmergencyContact;
    }

    public Boolean getShareDoctorContact() {
        return shareDoctorContact;
    }

    public void setShareDoctorContact(Boolean shareDoctorContact) {
        this.shareDoctorContact = shareDoctorContact;
    }

    public Boolean getShareMedicalData() {
        return shareMedicalData;
    }

    public void setShareMedicalData(Boolean shareMedicalData) {
        this.shareMedicalData = shareMedicalData;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the live list, not a copy. After a parcel round trip it is never null but may be
     * empty.
     */
    public List<HealthExpert> getHealthExpert() {
        return healthExpert;
    }

    /**
     * Replaces the list reference. If null is passed, writeToParcel writes a null list, which
     * reads back as an empty one.
     */
    public void setHealthExpert(List<HealthExpert> healthExpert) {
        this.healthExpert = healthExpert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout read by the parcel constructor. A new field must be
        // written and read at the same position in both.
        dest.writeValue(orgMappingId);
        dest.writeValue(orgId);
        dest.writeValue(orgBranchId);
        dest.writeValue(orgMemberId);
        dest.writeValue(uid);
        dest.writeValue(orgName);
        dest.writeValue(orgBranchName);
        dest.writeValue(address);
        dest.writeValue(orgTypeName);
        dest.writeValue(orgTypeDisplayName);
        dest.writeValue(shareMedical);
        dest.writeValue(shareLocation);
        dest.writeValue(shareEmergencyContact);
        dest.writeValue(shareDoctorContact);
        dest.writeValue(shareMedicalData);
        dest.writeValue(imageUrl);
        // A null list is written as a negative length, which readList treats as no elements.
        // Because the parcel constructor always creates a list, null comes back as an empty list.
        dest.writeList(healthExpert);
    }
}
