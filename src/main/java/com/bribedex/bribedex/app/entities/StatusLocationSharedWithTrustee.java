package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.a.a.a_2;
import com.google.a.a.c;

/**
 * Parcelable holder for one user's location-sharing flag toward another user, with JSON names
 * given by the c annotations.
 */
public class StatusLocationSharedWithTrustee implements Parcelable {

    @c(a = "user_id")
    @a_2
    private int userId;
    @c(a = "friend_user_id")
    @a_2
    private int friendUserId;

    @c(a = "share")
    @a_2
    private boolean share;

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

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes each primitive and writes a type tag; createFromParcel must read the
        // three values in exactly this order.
        dest.writeValue(userId);
        dest.writeValue(friendUserId);
        dest.writeValue(share);
    }

    public final static Creator<StatusLocationSharedWithTrustee> CREATOR = new Creator<StatusLocationSharedWithTrustee>() {


        @SuppressWarnings({
                "unchecked"
        })
        public StatusLocationSharedWithTrustee createFromParcel(Parcel in) {
            StatusLocationSharedWithTrustee instance = new StatusLocationSharedWithTrustee();
            // The readValue result is unboxed by the cast; a null here would throw a
            // NullPointerException.
            instance.userId = ((int) in.readValue((int.class.getClassLoader())));
            instance.friendUserId = ((int) in.readValue((int.class.getClassLoader())));
            instance.share = ((boolean) in.readValue((boolean.class.getClassLoader())));
            return instance;
        }

        public StatusLocationSharedWithTrustee[] newArray(int size) {
            return (new StatusLocationSharedWithTrustee[size]);
        }

    };

}
