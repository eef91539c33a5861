/*
 * Describes one session of a doctor's day, parsed by Gson from the sessions response and passed to
 * each session fragment as a Parcelable. The screen reads the start and end times and the name to
 * build each tab title. The queue of QueueMemberInfo entries can be replaced through setQueue. The
 * parcel writer and the CREATOR's reader share one field order.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model.QueueMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class DoctorSessionInfo implements Parcelable {

    @Expose
    @SerializedName("days_id")
    private String daysId;
    @Expose
    @SerializedName("session_id")
    private int sessionId;
    @Expose
    @SerializedName("session_start_time")
    private long sessionStartTime;
    @Expose
    @SerializedName("session_end_time")
    private long sessionEndTime;
    @Expose
    @SerializedName("session_name")
    private String sessionName;
    /**
     * Gson matches this key string exactly, so the Java field can be renamed freely but the
     * annotation text must stay as it is.
     */
    @Expose
    @SerializedName("scheduled_appoinment_duration")
    private int appointmentDuration;
    /**
     * Null until Gson fills it or the parcel reader sets it. An instance rebuilt from a parcel
     * always has a non-null list, because a null queue written by writeList reads back as an empty
     * list.
     */
    @Expose
    @SerializedName("queue")
    private List<QueueMemberInfo> queue = null;

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public long getSessionEndTime() {
        return sessionEndTime;
    }

    public String getSessionName() {
        return sessionName;
    }

    public int getAppointmentDuration() {
        return appointmentDuration;
    }

    public List<QueueMemberInfo> getQueue() {
        return queue;
    }

    public void setQueue(List<QueueMemberInfo> queue) {
        this.queue = queue;
    }

    /**
     * daysId, sessionId, start, end, name, appointmentDuration and queue are written.
     * readFromParcel must keep this exact order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(daysId);
        parcel.writeValue(sessionId);
        parcel.writeValue(sessionStartTime);
        parcel.writeValue(sessionEndTime);
        parcel.writeValue(sessionName);
        parcel.writeValue(appointmentDuration);
        // writeList writes each QueueMemberInfo as a value, which the reader restores using
        // QueueMemberInfo's class loader.
        parcel.writeList(queue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoctorSessionInfo> CREATOR = new Creator<DoctorSessionInfo>() {
        @Override
        public DoctorSessionInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public DoctorSessionInfo[] newArray(int i) {
            return new DoctorSessionInfo[i];
        }

        private DoctorSessionInfo readFromParcel(Parcel parcel) {
            DoctorSessionInfo sessionInfo = new DoctorSessionInfo();

            sessionInfo.daysId = (String) parcel.readValue(String.class.getClassLoader());
            sessionInfo.sessionId = (int) parcel.readValue(int.class.getClassLoader());
            // The long was written boxed as a Long, so the cast unboxes it. The class loader
            // passed here plays no part in decoding a Long.
            sessionInfo.sessionStartTime = (long) parcel.readValue(double.class.getClassLoader());
            sessionInfo.sessionEndTime = (long) parcel.readValue(double.class.getClassLoader());
            sessionInfo.sessionName = (String) parcel.readValue(String.class.getClassLoader());
            sessionInfo.appointmentDuration = (int) parcel.readValue(int.class.getClassLoader());
            // readList adds into the given list, so it must exist first
            sessionInfo.queue = new ArrayList<>();
            parcel.readList(sessionInfo.queue, QueueMemberInfo.class.getClassLoader());

            return sessionInfo;
        }
    };
}
