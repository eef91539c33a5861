/*
 * Holds an organisation record received from JSON through Gson: mapping and organisation ids,
 * branch and member ids, names, address, type names, an image URL and four sharing flags. It also
 * implements Parcelable so instances can move between Android components. writeToParcel and
 * CREATOR handle the same fifteen fields in one fixed order. Numbers and flags use boxed types, so
 * a key absent from the JSON stays null, and that null survives a trip through a Parcel.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrustedRegisteredOrg implements Parcelable{
    /**
     * Kept as a String while the other ids are Integer, so it is parcelled and cast as a String.
     */
    @SerializedName("org_mapping_id")
    @Expose
    private String orgMappingId;

    @SerializedName("org_id")
    @Expose
    private Integer orgId;

    /**
     * Has a getter but no setter, so only Gson or createFromParcel fills it.
     */
    @SerializedName("org_member_id")
    @Expose
    private Integer orgMemberId;


    @SerializedName("org_branch_id")
    @Expose
    private Integer orgBranchId;

    /**
     * Like orgMemberId, it cannot be set from outside the class: Gson or createFromParcel sets it.
     */
    @SerializedName("uid")
    @Expose
    private String uid;

    @SerializedName("org_name")
    @Expose
    private String orgName;

    @SerializedName("org_branch_name")
    @Expose
    private String orgBranchName;

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * The field name differs from the JSON key org_type_name. Gson matches on the SerializedName
     * value, so renaming the field does not change the JSON format.
     */
    @SerializedName("org_type_name")
    @Expose
    private String typeName;

    @SerializedName("org_type_display_name")
    @Expose
    private String typeDisplayName;

    /**
     * Boolean rather than boolean gives three states: true, false, or null when the response left
     * the key out. Unboxing a null one, as in if (getShareMedical()), throws a
     * NullPointerException.
     */
    @SerializedName("share_medical")
    @Expose
    private Boolean shareMedical;

    @SerializedName("share_location")
    @Expose
    private Boolean shareLocation;

    @SerializedName("share_emergency_contact")
    @Expose
    private Boolean shareEmergencyContact;

    @SerializedName("share_doctor_contact")
    @Expose
    private Boolean shareDoctorContact;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;


    public String getOrgMappingId() {
        return orgMappingId;
    }

    public void setOrgMappingId(String orgMappingId) {
        this.orgMappingId = orgMappingId;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public Integer getOrgMemberId() {
        return orgMemberId;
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

    public String getUid() {
        return uid;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeDisplayName() {
        return typeDisplayName;
    }

    public void setTypeDisplayName(String typeDisplayName) {
        this.typeDisplayName = typeDisplayName;
    }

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each entry with its type and accepts null, so missing fields are written
        // as null markers. orgBranchId is written before orgMemberId, unlike the declaration
        // order. createFromParcel follows this write order, not the field order.
        dest.writeValue(orgMappingId);
        dest.writeValue(orgId);
        dest.writeValue(orgBranchId);
        dest.writeValue(orgMemberId);
        dest.writeValue(uid);
        dest.writeValue(orgName);
        dest.writeValue(orgBranchName);
        dest.writeValue(address);
        dest.writeValue(typeName);
        dest.writeValue(typeDisplayName);
        dest.writeValue(shareMedical);
        dest.writeValue(shareLocation);
        dest.writeValue(shareEmergencyContact);
        dest.writeValue(shareDoctorContact);
        dest.writeValue(imageUrl);

    }

    public final static Parcelable.Creator<TrustedRegisteredOrg> CREATOR = new Creator<TrustedRegisteredOrg>() {


        @SuppressWarnings({
                "unchecked"
        })
        public TrustedRegisteredOrg createFromParcel(Parcel in) {
            TrustedRegisteredOrg instance = new TrustedRegisteredOrg();
            // Reads must stay in exactly the write order. The casts to boxed types keep null
            // values as null instead of unboxing them. A mix-up between the Integer reads of
            // orgBranchId and orgMemberId would go unnoticed, since both have the same type.
            instance.orgMappingId = ((String) in.readValue((String.class.getClassLoader())));
            instance.orgId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.orgBranchId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.orgMemberId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.uid = ((String) in.readValue((String.class.getClassLoader())));
            instance.orgName = ((String) in.readValue((String.class.getClassLoader())));
            instance.orgBranchName = ((String) in.readValue((String.class.getClassLoader())));
            instance.address = ((String) in.readValue((String.class.getClassLoader())));
            instance.typeName = ((String) in.readValue((String.class.getClassLoader())));
            instance.typeDisplayName = ((String) in.readValue((String.class.getClassLoader())));
            instance.shareMedical = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.shareLocation = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.shareEmergencyContact = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.shareDoctorContact = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public TrustedRegisteredOrg[] newArray(int size) {
            return (new TrustedRegisteredOrg[size]);
        }

    };

}
