package com.bribedex.webservices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a AllFriendListItem from a Parcel, in the order its writeToParcel wrote it.
 */
class AllFriendListItemCreator implements Parcelable.Creator<AllFriendListItem> {

    @Override
    public AllFriendListItem createFromParcel(Parcel source) {
        // The AllFriendListItem(Parcel) constructor reads the stream, so its field order decides
        // the result.
        return new AllFriendListItem(source);
    }

    @Override
    public AllFriendListItem[] newArray(int size) {
        // Only the size is given here. Every slot starts null.
        return new AllFriendListItem[size];
    }
}
