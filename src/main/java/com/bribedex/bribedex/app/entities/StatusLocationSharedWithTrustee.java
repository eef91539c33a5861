/*
 * Holds a user id, a friend's user id and a share flag, which Gson fills from the JSON keys
 * user_id, friend_user_id and share. The same three values travel between Android components as a
 * Parcel. writeToParcel and CREATOR must agree on field order, because a Parcel carries values by
 * position only.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusLocationSharedWithTrustee implements Parcelable {

    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("friend_user_id")
    @Expose
    private int friendUserId;

    @SerializedName("share")
    @Expose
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
        // Each int and boolean is boxed and written with a type tag, in the order userId,
        // friendUserId, share.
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
            // Read back in the write order, with the cast unboxing each value. Swapping two reads
            // would not fail; it would silently put one id into the other field.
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
