/*
 * Wraps the android_update object of an update response so Gson can parse it and the result can be
 * passed in a Parcel, carrying the nested AndroidUpdate inside.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpdate implements Parcelable {
    @Expose
    @SerializedName("android_update")
    private AndroidUpdate androidUpdate;

    public AppUpdate(){

    }

    public AndroidUpdate getAndroidUpdate() {
        return androidUpdate;
    }

    public void setAndroidUpdate(AndroidUpdate androidUpdate) {
        this.androidUpdate = androidUpdate;
    }

    public static final Creator<AppUpdate> CREATOR = new Creator<AppUpdate>() {
        @Override
        public AppUpdate createFromParcel(Parcel in) {
            AppUpdate update = new AppUpdate();
            // readValue finds AndroidUpdate's CREATOR through the supplied class loader to rebuild
            // the nested object. A null field was written as a null marker and reads back as null.
            update.androidUpdate = (AndroidUpdate) in.readValue(AndroidUpdate.class.getClassLoader());
            return update;
        }

        @Override
        public AppUpdate[] newArray(int size) {
            return new AppUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(androidUpdate);
    }
}
