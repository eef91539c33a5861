package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.a.a.a_2;
import com.google.a.a.c;

/**
 * Parcelable holder for whether one user marked another as an emergency contact status, with the
 * same layout as the location-sharing class.
 */
public class StatusMarkedAsEmergency implements Parcelable {

    @c(a = "user_id")
    @a_2
    private int userId;
    @c(a = "friend_user_id")
    @a_2
    private int friendUserId;

    @c(a = "emergency")
    @a_2
    private boolean emergency;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(int friendUserId) {
        this.friendUserId = friendUserId;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public void setEmergency(boolean emergency) {
        this.emergency = emergency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire order; createFromParcel reads userId, friendUserId, then
        // emergency.
        dest.writeValue(userId);
        dest.writeValue(friendUserId);
        dest.writeValue(emergency);
    }

    public final static Creator<StatusMarkedAsEmergency> CREATOR = new Creator<StatusMarkedAsEmergency>() {


        @SuppressWarnings({
                "unchecked"
        })
        public StatusMarkedAsEmergency createFromParcel(Parcel in) {
            StatusMarkedAsEmergency instance = new StatusMarkedAsEmergency();
            // Casting the boxed value to int unboxes it, so a parcel written with a null in this
            // slot cannot be read.
            instance.userId = ((int) in.readValue((int.class.getClassLoader())));
            instance.friendUserId = ((int) in.readValue((int.class.getClassLoader())));
            instance.emergency = ((boolean) in.readValue((boolean.class.getClassLoader())));
            return instance;
        }

        public StatusMarkedAsEmergency[] newArray(int size) {
            return (new StatusMarkedAsEmergency[size]);
        }

    };

}
