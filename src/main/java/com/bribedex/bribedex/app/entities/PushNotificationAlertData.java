/*
 * Carries the data section of a push notification: the alert id, the id, name and picture of the
 * user who raised it, and a latitude/longitude pair. Gson fills it through the @Expose fields, and
 * the Parcelable methods let Android pass it between components. Every field has a getter but none
 * has a setter, so the shown code sets values only through Gson or the Parcel constructor.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The data part of a push notification: who raised the alert, where, and the alert's id.
 */
public class PushNotificationAlertData implements Parcelable {

    @Expose
    @SerializedName("alert_id")
    private int alertId;

    @Expose
    @SerializedName("user_id")
    private int userId;

    @Expose
    @SerializedName("display_name")
    private String displayName;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Gson leaves latitude and longitude at 0.0 when the JSON has no value, which reads the same
     * as a real coordinate of zero.
     */
    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    public PushNotificationAlertData() {
    }

    /**
     * Reads two ints, two strings and two doubles in the exact order writeToParcel writes them;
     * swapping any pair on one side would put, for example, userId into alertId.
     */
    protected PushNotificationAlertData(Parcel in) {
        alertId = in.readInt();
        userId = in.readInt();
        displayName = in.readString();
        imageUrl = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public int getAlertId() {
        return alertId;
    }

    public int getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alertId);
        dest.writeInt(userId);
        dest.writeString(displayName);
        dest.writeString(imageUrl);
        // Doubles are written at full precision, so the coordinates come back unchanged after a
        // round trip.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PushNotificationAlertData> CREATOR = new Parcelable.Creator<PushNotificationAlertData>() {
        @Override
        public PushNotificationAlertData createFromParcel(Parcel in) {
            return new PushNotificationAlertData(in);
        }

        @Override
        public PushNotificationAlertData[] newArray(int size) {
            return new PushNotificationAlertData[size];
        }
    };
}
