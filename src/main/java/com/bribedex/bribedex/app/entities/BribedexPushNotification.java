/*
 * Wraps a push notification payload of two nested parts, alert and data, which Gson maps from the
 * "alert" and "data" JSON keys. The class also carries the payload across Android components as a
 * Parcelable. writeToParcel writes alert and then data, and CREATOR reads them back in that order
 * into a new instance built with the implicit no-argument constructor.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BribedexPushNotification implements Parcelable {

    public static final Parcelable.Creator<BribedexPushNotification> CREATOR = new Parcelable.Creator<BribedexPushNotification>() {
        @Override
        public BribedexPushNotification createFromParcel(Parcel source) {
            BribedexPushNotification notification = new BribedexPushNotification();
            // The read order must match writeToParcel, alert first and then data. Swapping either
            // side would cast an object to the wrong type and throw ClassCastException.
            notification.alert = (PushNotificationAlert) source.readValue(PushNotificationAlert.class.getClassLoader());
            notification.data = (PushNotificationAlertData) source.readValue(PushNotificationAlertData.class.getClassLoader());
            return notification;
        }

        @Override
        public BribedexPushNotification[] newArray(int size) {
            return new BribedexPushNotification[size];
        }
    };
    @Expose
    @SerializedName("alert")
    private PushNotificationAlert alert;

    @Expose
    @SerializedName("data")
    private PushNotificationAlertData data;

    public PushNotificationAlert getAlert() {
        return alert;
    }

    public void setAlert(PushNotificationAlert alert) {
        this.alert = alert;
    }

    public PushNotificationAlertData getData() {
        return data;
    }

    public void setData(PushNotificationAlertData data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(alert);
        dest.writeValue(data);
    }

}
