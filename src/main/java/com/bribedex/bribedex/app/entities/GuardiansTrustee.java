package com.bribedex.bribedex.app.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One trustee of the signed-in user as seen from one dependent: whether the dependent is shared
 * with this trustee and whether the trustee is one of the dependent's emergency contacts. Filled
 * by Gson from the "trustee" array of api/guardians/trustee.
 */
public class GuardiansTrustee {

    /**
     * Gson leaves this at 0 when "user_id" is missing from the JSON, so 0 means no id was sent.
     */
    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Only share and emergencyContact have setters, so the list can toggle them locally. The other
     * JSON fields never change after Gson fills them.
     */
    @Expose
    @SerializedName("share")
    private boolean share;
    @Expose
    @SerializedName("emergency_contact")
    private boolean emergencyContact;
    /**
     * Local only: built from first and last name by the list that shows the trustee.
     */
    @Expose(serialize = false, deserialize = false)
    private transient String displayName;

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(boolean emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    /**
     * Stays null until setDisplayName is called, because Gson never reads or writes this transient
     * field.
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
