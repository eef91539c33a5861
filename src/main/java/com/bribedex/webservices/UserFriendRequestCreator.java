package com.bribedex.webservices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a UserFriendRequest from a Parcel, in the order its writeToParcel wrote it.
 */
class UserFriendRequestCreator implements Parcelable.Creator<UserFriendRequest> {

    @Override
    public UserFriendRequest createFromParcel(Parcel source) {
        // The UserFriendRequest(Parcel) constructor must read in exactly the order its
        // writeToParcel wrote.
        return new UserFriendRequest(source);
    }

    @Override
    public UserFriendRequest[] newArray(int size) {
        // This only allocates the array. Each slot stays null until filled.
        return new UserFriendRequest[size];
    }
}
