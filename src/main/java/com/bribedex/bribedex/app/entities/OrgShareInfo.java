/*
 * Holds a user id, an organisation id, a branch id, four Boolean flags for medical, location,
 * emergency contact and doctor contact, and a map of extra name-value pairs. Every field is a
 * boxed type and starts as null, so any getter can return null. Instances move between Android
 * components as a Parcelable. writeToParcel writes eight values, and createFromParcel reads them
 * back in the same order.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class OrgShareInfo implements Parcelable
{

    private Integer userId;
    private Integer orgId;
    private Integer orgBranchId;
    private Boolean shareMedical;
    private Boolean shareLocation;
    private Boolean shareEmergencyContact;
    private Boolean shareDoctorContact;
    /**
     * Starts as an empty HashMap so setAdditionalProperty works on a new instance;
     * createFromParcel replaces it with the map read from the parcel.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    public Integer getUserId()
    {
        return userId;
    }

    public void setUserId(Integer userId)
    {
        this.userId = userId;
    }

    public Integer getOrgId()
    {
        return orgId;
    }

    public void setOrgId(Integer orgId)
    {
        this.orgId = orgId;
    }

    public Integer getOrgBranchId()
    {
        return orgBranchId;
    }

    public void setOrgBranchId(Integer orgBranchId)
    {
        this.orgBranchId = orgBranchId;
    }

    public Boolean getShareMedical()
    {
        return shareMedical;
    }

    public void setShareMedical(Boolean shareMedical)
    {
        this.shareMedical = shareMedical;
    }

    public Boolean getShareLocation()
    {
        return shareLocation;
    }

    public void setShareLocation(Boolean shareLocation)
    {
        this.shareLocation = shareLocation;
    }

    public Boolean getShareEmergencyContact()
    {
        return shareEmergencyContact;
    }

    public void setShareEmergencyContact(Boolean shareEmergencyContact)
    {
        this.shareEmergencyContact = shareEmergencyContact;
    }

    public Boolean getShareDoctorContact()
    {
        return shareDoctorContact;
    }

    public void setShareDoctorContact(Boolean shareDoctorContact)
    {
        this.shareDoctorContact = shareDoctorContact;
    }

    public Map<String, Object> getAdditionalProperties()
    {
        // Returns the live map, not a copy, so a caller's changes show up in this instance and in
        // the next writeToParcel.
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value)
    {
        // A repeated name replaces the earlier value, as HashMap.put does.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue records a null boxed field as null, so unset ids and flags come back as null
        // rather than 0 or false.
        dest.writeValue(userId);
        dest.writeValue(orgId);
        dest.writeValue(orgBranchId);
        dest.writeValue(shareMedical);
        dest.writeValue(shareLocation);
        dest.writeValue(shareEmergencyContact);
        dest.writeValue(shareDoctorContact);
        // The map is written with its entries, and each value must be a type Parcel.writeValue
        // supports or writing throws a RuntimeException.
        dest.writeValue(additionalProperties);
    }

    public final static Parcelable.Creator<OrgShareInfo> CREATOR = new Creator<OrgShareInfo>()
    {


        @Override
        public OrgShareInfo createFromParcel(Parcel source)
        {
            OrgShareInfo instance = new OrgShareInfo();
            instance.userId = ((Integer) source.readValue((Integer.class.getClassLoader())));
            instance.orgId = ((Integer) source.readValue((Integer.class.getClassLoader())));
            instance.orgBranchId = ((Integer) source.readValue((Integer.class.getClassLoader())));
            instance.shareMedical = ((Boolean) source.readValue((Boolean.class.getClassLoader())));
            instance.shareLocation = ((Boolean) source.readValue((Boolean.class.getClassLoader())));
            instance.shareEmergencyContact = ((Boolean) source.readValue((Boolean.class.getClassLoader())));
            instance.shareDoctorContact = ((Boolean) source.readValue((Boolean.class.getClassLoader())));
            // The unchecked cast relies on the map written above; readValue returns a new map
            // holding the entries.
            instance.additionalProperties = ((Map<String, Object>) source.readValue((Map.class.getClassLoader())));
            return instance;
        }

        @Override
        public OrgShareInfo[] newArray(int size)
        {
            return new OrgShareInfo[size];
        }
    };
}
