package com.bribedex.webservices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a FriendsLocation from a Parcel, in the order its writeToParcel wrote it.
 */
class FriendsLocationCreator implements Parcelable.Creator<FriendsLocation> {

    @Override
    public FriendsLocation createFromParcel(Parcel source) {
        // The FriendsLocation(Parcel) constructor must read the fields in the order writeToParcel
        // wrote them.
        return new FriendsLocation(source);
    }

    @Override
    public FriendsLocation[] newArray(int size) {
        // The slots start null. Only the array's size is set here.
        return new FriendsLocation[size];
    }
}
