/*
 * Holds the alert section of a push notification: a numeric type id, a title and a body. Gson
 * fills it from JSON through the @Expose and @SerializedName fields, and the Parcelable methods
 * let Android pass it between components. The Parcel constructor reads id, title and body in the
 * same order that writeToParcel writes them, so a field added or moved on one side must be matched
 * on the other.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The alert part of a push notification: its type id (1004 panic alert, 1010, 1012-1014 chat),
 * title and body text.
 */
public class PushNotificationAlert implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("body")
    private String body;

    public PushNotificationAlert() {
    }

    /**
     * Reached only through CREATOR; a null title or body written by writeString is read back as
     * null.
     */
    protected PushNotificationAlert(Parcel in) {
        id = in.readInt();
        title = in.readString();
        body = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The message text shown for the alert, which is its body.
     */
    public String getMessage() {
        // Reads the same field as getBody, so setBody also changes what getMessage returns.
        return body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(body);
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no special objects such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<PushNotificationAlert> CREATOR = new Parcelable.Creator<PushNotificationAlert>() {
        @Override
        public PushNotificationAlert createFromParcel(Parcel in) {
            return new PushNotificationAlert(in);
        }

        @Override
        public PushNotificationAlert[] newArray(int size) {
            return new PushNotificationAlert[size];
        }
    };
}
