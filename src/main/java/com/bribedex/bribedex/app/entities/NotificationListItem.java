/*
 * Holds one alert entry that Gson fills from snake_case JSON keys, that Android passes between
 * components as a Parcelable, and that NotificationListItemDao maps to one table row keyed by
 * alertId. writeToParcel and CREATOR.createFromParcel exchange the ten fields through
 * Parcel.writeValue and readValue, which tag each value with its type, so the read order must
 * mirror the write order exactly. Gson and the parcel creator use the no-argument constructor. The
 * DAO uses the full constructor when it builds an entity from a cursor row.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationListItem implements Parcelable
{

    /**
     * Primary key of the stored row; NotificationListItemDao binds it as _id and overwrites it
     * with the SQLite row id after an insert.
     */
    @SerializedName("alert_id")
    @Expose
    private long alertId;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("request_id")
    @Expose
    private String requestId;
    @SerializedName("display_name")
    @Expose
    private String displayName;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("alert_type_id")
    @Expose
    private int alertTypeId;
    @SerializedName("org_name")
    @Expose
    private String orgName;
    @SerializedName("received_on")
    @Expose
    private String receivedOn;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Kept as a double to match the REAL column the DAO writes; the long overload of
     * setLastUpdateTime widens into this field.
     */
    @SerializedName("last_update")
    @Expose
    private double lastUpdateTime;


    /**
     * Argument order follows the column order NotificationListItemDao.readEntity passes, so adding
     * a field means changing both places together.
     */
    public NotificationListItem(long alertId, int userId, String requestId, String displayName, String message, int alertTypeId, String orgName, String receivedOn, String imageUrl, double lastUpdateTime)
    {
        this.alertId = alertId;
        this.userId = userId;
        this.requestId = requestId;
        this.displayName = displayName;
        this.message = message;
        this.alertTypeId = alertTypeId;
        this.orgName = orgName;
        this.receivedOn = receivedOn;
        this.imageUrl = imageUrl;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Leaves every field at its Java default (0, 0.0 or null) until Gson, the parcel creator or
     * the setters fill it.
     */
    public NotificationListItem()
    {
    }

    /**
     * @return The alertId
     */
    public long getAlertId()
    {
        return alertId;
    }

    /**
     *
     * @param alertId
     * The alert_id
     */
    public void setAlertId(int alertId)
    {
        // The int argument widens to the long field; the DAO calls the long overload below
        // instead, and both must keep writing the same field.
        this.alertId = alertId;
    }

    /**
     * @return The userId
     */
    public int getUserId()
    {
        return userId;
    }

    /**
     *
     * @param userId
     * The user_id
     */
    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    /**
     * @return The requestId
     */
    public String getRequestId()
    {
        return requestId;
    }

    /**
     *
     * @param requestId
     * The request_id
     */
    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    /**
     * @return The displayName
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     *
     * @param displayName
     * The display_name
     */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * @return The message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return The alertTypeId
     */
    public int getAlertTypeId()
    {
        return alertTypeId;
    }

    /**
     *
     * @param alertTypeId
     * The alert_type_id
     */
    public void setAlertTypeId(int alertTypeId)
    {
        this.alertTypeId = alertTypeId;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public void setOrgName(String orgName)
    {
        this.orgName = orgName;
    }

    /**
     * @return The receivedOn
     */
    public String getReceivedOn()
    {
        return receivedOn;
    }

    /**
     *
     * @param receivedOn
     * The received_on
     */
    public void setReceivedOn(String receivedOn)
    {
        this.receivedOn = receivedOn;
    }

    /**
     * @return The imageUrl
     */
    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     *
     * @param imageUrl
     * The image_url
     */
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    /**
     * @return The lastUpdateTime
     */
    public double getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    /**
     *
     * @param lastUpdateTime
     * The last_update
     */
    public void setLastUpdateTime(double lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     *
     * @param lastUpdateTime
     * The last_update
     */
    public void setLastUpdateTime(long lastUpdateTime)
    {
        // Widens the long to double, which is exact only for magnitudes up to 2^53.
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     *
     * @param alertId
     * The alert_id
     */
    public void setAlertId(long alertId)
    {
        this.alertId = alertId;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each writeValue boxes the primitive into a Long, Integer or Double and writes a type tag
        // before it, which is what lets createFromParcel cast the result back.
        dest.writeValue(alertId);
        dest.writeValue(userId);
        dest.writeValue(requestId);
        dest.writeValue(displayName);
        dest.writeValue(message);
        dest.writeValue(alertTypeId);
        dest.writeValue(orgName);
        dest.writeValue(receivedOn);
        dest.writeValue(imageUrl);
        dest.writeValue(lastUpdateTime);
    }

    public final static Parcelable.Creator<NotificationListItem> CREATOR = new Creator<NotificationListItem>()
    {


        @Override
        public NotificationListItem createFromParcel(Parcel source)
        {
            NotificationListItem instance = new NotificationListItem();
            // For tagged primitives and strings readValue needs no class loader, so the loader
            // passed here (null for int.class and long.class) does not affect the result.
            instance.alertId = ((Long) source.readValue((int.class.getClassLoader())));
            // Casting the Object to int unboxes the Integer written by writeValue; a null would
            // throw NullPointerException, but a primitive was always written in this slot.
            instance.userId = ((int) source.readValue((int.class.getClassLoader())));
            instance.requestId = ((String) source.readValue((String.class.getClassLoader())));
            instance.displayName = ((String) source.readValue((String.class.getClassLoader())));
            instance.message = ((String) source.readValue((String.class.getClassLoader())));
            instance.alertTypeId = ((int) source.readValue((int.class.getClassLoader())));
            instance.orgName = ((String) (source.readValue(String.class.getClassLoader())));
            instance.receivedOn = ((String) source.readValue((String.class.getClassLoader())));
            instance.imageUrl = ((String) source.readValue((String.class.getClassLoader())));
            // The value was written as a Double, so the cast must stay Double even though the
            // loader argument names long.
            instance.lastUpdateTime = ((Double) source.readValue(long.class.getClassLoader()));
            return instance;
        }

        @Override
        public NotificationListItem[] newArray(int size)
        {
            // Array factory required by Parcelable; elements start null.
            return new NotificationListItem[size];
        }
    };
}
