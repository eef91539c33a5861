/*
 * Holds one contact entry (user id, display name, mobile number and image URL) that Gson fills
 * from snake_case JSON keys and that Android passes between components as a Parcelable.
 * writeToParcel writes the four fields with writeValue, and CREATOR reads them back in the same
 * order, so a reordering on one side must be repeated on the other. Every field starts as null
 * until set.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolEmergencyContact implements Parcelable
{

    /**
     * Boxed Integer, so a missing user_id in the JSON leaves it null instead of 0.
     */
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("display_name")
    @Expose
    private String displayName;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    /**
     * @return The userId
     */
    public Integer getUserId()
    {
        return userId;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(Integer userId)
    {
        this.userId = userId;
    }

    /**
     * @return The displayName
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @param displayName The display_name
     */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * @return The mobileNumber
     */
    public String getMobileNumber()
    {
        return mobileNumber;
    }

    /**
     * @param mobileNumber The mobile_number
     */
    public void setMobileNumber(String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

    /**
     * @return The imageUrl
     */
    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     * @param imageUrl The image_url
     */
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue records null fields as null, so an entry with no image URL arrives with
        // imageUrl still null.
        dest.writeValue(userId);
        dest.writeValue(displayName);
        dest.writeValue(mobileNumber);
        dest.writeValue(imageUrl);
    }

    public final static Creator<SchoolEmergencyContact> CREATOR = new Creator<SchoolEmergencyContact>()
    {


        @Override
        public SchoolEmergencyContact createFromParcel(Parcel source)
        {
            SchoolEmergencyContact instance = new SchoolEmergencyContact();
            // Reads must follow the write order; swapping two String reads would quietly exchange
            // their values instead of failing.
            instance.userId = ((Integer) source.readValue((Integer.class.getClassLoader())));
            instance.displayName = ((String) source.readValue((String.class.getClassLoader())));
            instance.mobileNumber = ((String) source.readValue((String.class.getClassLoader())));
            instance.imageUrl = ((String) source.readValue((String.class.getClassLoader())));
            return instance;
        }

        @Override
        public SchoolEmergencyContact[] newArray(int size)
        {
            // Elements of the new array start null.
            return new SchoolEmergencyContact[size];
        }
    };
}
