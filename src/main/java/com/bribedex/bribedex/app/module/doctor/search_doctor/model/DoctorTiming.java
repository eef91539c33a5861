/*
 * One consultation session of a doctor. Its start and end times are longs that toString formats
 * through DateUtils.formatEpochSeconds, so they are handled as epoch seconds. Gson fills both from
 * the session_start_time and session_end_time keys, and DoctorInfo.getTimingsText joins the
 * toString results of a doctor's sessions. The class is Parcelable so it can travel inside
 * DoctorInfo's timings list.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribedex.bribedex.app.utils.DateUtils;

public class DoctorTiming implements Parcelable {

    @SerializedName("session_start_time")
    @Expose
    public long startTime;

    @SerializedName("session_end_time")
    @Expose
    public long endTime;

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder("");
        // Both ends use the 12-hour pattern "hh:mm a", giving a start-end range with an AM/PM
        // marker on each side.
        builder.append(DateUtils.formatEpochSeconds(startTime, "hh:mm a"))
                .append("-")
                .append(DateUtils.formatEpochSeconds(endTime, "hh:mm a"));
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes startTime and then endTime, as readFrom reads them. */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(startTime);
        parcel.writeValue(endTime);
    }

    public static final Parcelable.Creator<DoctorTiming> CREATOR = new Parcelable.Creator<DoctorTiming>() {
        @Override
        public DoctorTiming createFromParcel(Parcel parcel) {
            return readFrom(parcel);
        }

        @Override
        public DoctorTiming[] newArray(int i) {
            return newArrayOf(i);
        }

        public DoctorTiming readFrom(Parcel parcel) {
            DoctorTiming item = new DoctorTiming();
            // writeValue stored the longs as Long objects, so these casts unbox them back.
            item.startTime = (Long) parcel.readValue(Long.class.getClassLoader());
            item.endTime = (Long) parcel.readValue(Long.class.getClassLoader());
            return item;
        }

        public DoctorTiming[] newArrayOf(int i) {
            return new DoctorTiming[i];
        }
    };
}
