/*
 * Carries a user id, a friend's user id and an emergency flag, which Gson fills from the JSON keys
 * user_id, friend_user_id and emergency. It is sent between Android components as a Parcel. The
 * parcel format is three tagged values, read back in the order they are written.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusMarkedAsEmergency implements Parcelable {

    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("friend_user_id")
    @Expose
    private int friendUserId;

    @SerializedName("emergency")
    @Expose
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
        // The order here, userId then friendUserId then emergency, is the only thing
        // createFromParcel has to go on.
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
            // Mirrors writeToParcel. Both ids are ints, so reading them in the wrong order would
            // not fail but would swap them.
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
