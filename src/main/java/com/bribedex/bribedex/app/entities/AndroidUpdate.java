/*
 * Carries the Android version numbers of an update check. Gson fills the three exposed fields from
 * snake_case JSON keys, and the Parcelable methods copy them between Android components. CREATOR
 * rebuilds an instance by reading the values back in exactly the order writeToParcel writes them,
 * so the two lists must change together.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AndroidUpdate implements Parcelable {

    @Expose
    @SerializedName("last_required_code_version")
    private int lastRequiredCodeVersion;
    @Expose
    @SerializedName("current_code_version")
    private int currentCodeVersion;
    @Expose
    @SerializedName("app_version")
    private String appVersion;

    public AndroidUpdate(){

    }

    public static final Creator<AndroidUpdate> CREATOR = new Creator<AndroidUpdate>() {
        @Override
        public AndroidUpdate createFromParcel(Parcel in) {
            AndroidUpdate update = new AndroidUpdate();
            // Each readValue call consumes the next written value. The int fields unbox the
            // Integer, which is never null here because writeToParcel always writes these
            // primitives boxed.
            update.lastRequiredCodeVersion = (Integer) in.readValue(Integer.class.getClassLoader());
            update.currentCodeVersion = (Integer) in.readValue(Integer.class.getClassLoader());
            update.appVersion = (String) in.readValue(String.class.getClassLoader());
            return update;
        }

        @Override
        public AndroidUpdate[] newArray(int size) {
            return new AndroidUpdate[size];
        }
    };

    public int getLastRequiredCodeVersion() {
        return lastRequiredCodeVersion;
    }

    public void setLastRequiredCodeVersion(int lastRequiredCodeVersion) {
        this.lastRequiredCodeVersion = lastRequiredCodeVersion;
    }

    public int getCurrentCodeVersion() {
        return currentCodeVersion;
    }

    public void setCurrentCodeVersion(int currentCodeVersion) {
        this.currentCodeVersion = currentCodeVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these three writes is the parcel layout CREATOR reads. appVersion may be
        // null, and writeValue records a null marker so it reads back as null.
        dest.writeValue(lastRequiredCodeVersion);
        dest.writeValue(currentCodeVersion);
        dest.writeValue(appVersion);
    }
}
