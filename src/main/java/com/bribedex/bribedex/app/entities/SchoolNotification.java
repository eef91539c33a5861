/*
 * Carries one notification parsed from JSON by Gson: an id, a sender name, the text, a received-on
 * string, an image link and a numeric time stamp. The same object can be passed between Android
 * components as a Parcelable. The time stamp is kept as a double and has two setTimeStamp
 * overloads, one of which widens a long. Writing to and reading from a Parcel go field by field in
 * one fixed order that both sides must keep.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolNotification implements Parcelable {

    /**
     * Boxed, so it can be null; writeValue records null with its own tag and createFromParcel gets
     * null back.
     */
    @Expose
    @SerializedName("alert_id")
    private Integer alertId;
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("received_on")
    private String receivedOn;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Primitive, so a JSON object without this key leaves it at 0.0 instead of null.
     */
    @Expose
    @SerializedName("time_stamp")
    private double timeStamp;


    public Integer getAlertId() {
        return alertId;
    }

    public void setAlertId(Integer alertId) {
        this.alertId = alertId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceivedOn() {
        return receivedOn;
    }

    public void setReceivedOn(String receivedOn) {
        this.receivedOn = receivedOn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getTimeStamp() {
        return timeStamp;
    }

    /**
     * Widens the long to double; values above 2^53 can lose their lowest digits, so
     * 9007199254740993 is stored as 9007199254740992.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(alertId);
        dest.writeValue(displayName);
        dest.writeValue(message);
        dest.writeValue(receivedOn);
        dest.writeValue(imageUrl);
        // Written last, so createFromParcel must read it last.
        dest.writeValue(timeStamp);
    }


    /**
     * Reads the six values in write order; each cast must match the type written at that position.
     */
    public static final Parcelable.Creator<SchoolNotification> CREATOR = new Parcelable.Creator<SchoolNotification>() {
        @Override
        public SchoolNotification createFromParcel(Parcel dest) {
            SchoolNotification obj = new SchoolNotification();
            obj.alertId = ((Integer) dest.readValue(Integer.class.getClassLoader()));
            obj.displayName = ((String) dest.readValue(String.class.getClassLoader()));
            obj.message = ((String) dest.readValue(String.class.getClassLoader()));
            obj.receivedOn = ((String) dest.readValue(String.class.getClassLoader()));
            obj.imageUrl = ((String) dest.readValue(String.class.getClassLoader()));
            // writeToParcel stores the time stamp as a Double
            obj.timeStamp = ((Double) dest.readValue(Double.class.getClassLoader()));
            return obj;
        }

        @Override
        public SchoolNotification[] newArray(int arg0) {
            return new SchoolNotification[arg0];
        }
    };

    /**
     * Stores the value unchanged; int or long arguments resolve to the long overload instead,
     * which widens them first.
     */
    public void setTimeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }
}
