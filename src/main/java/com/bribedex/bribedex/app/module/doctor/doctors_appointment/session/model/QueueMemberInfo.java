/*
 * One member of an appointment queue, built by Gson from each element of the server's "queue"
 * array and made Parcelable so it can travel in a Parcel. The @SerializedName strings must match
 * the response keys exactly; the Java field names can change without affecting parsing.
 * writeToParcel and the Parcel constructor form a pair: they must list the same fields in the same
 * order with matching boxed types.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueueMemberInfo implements Parcelable {

    @Expose @SerializedName("org_id")
    private int orgId;

    @Expose @SerializedName("org_branch_id")
    private int orgBranchId;

    @Expose @SerializedName("org_member_id")
    private int orgMemberId;

    @Expose @SerializedName("appoinment_status")
    private String appointmentStatus;

    /**
     * An int, unlike the two expected times below, which are longs.
     */
    @Expose @SerializedName("schedule_date")
    private int scheduleDate;

    @Expose @SerializedName("schedule_session")
    private String scheduleSession;

    @Expose @SerializedName("schedule_session_slot")
    private int scheduleSessionSlot;

    @Expose @SerializedName("qno")
    private int queueNumber;

    @Expose @SerializedName("user_id")
    private int userId;

    @Expose @SerializedName("approx_wait_time")
    private int approxWaitTime;

    /**
     * Kept as long on both sides of the parcel: writeToParcel boxes it as Long and the constructor
     * casts back to Long, so changing the type here means changing both.
     */
    @Expose @SerializedName("expected_appoinment_start_time")
    private long expectedAppointmentStartTime;

    @Expose @SerializedName("expected_appoinment_end_time")
    private long expectedAppointmentEndTime;

    public int getOrgId() {
        return orgId;
    }

    public int getOrgBranchId() {
        return orgBranchId;
    }

    public int getOrgMemberId() {
        return orgMemberId;
    }

    public String getScheduleSession() {
        return scheduleSession;
    }

    public int getScheduleSessionSlot() {
        return scheduleSessionSlot;
    }

    public int getQueueNumber() {
        return queueNumber;
    }

    public int getUserId() {
        return userId;
    }

    public long getExpectedAppointmentStartTime() {
        return expectedAppointmentStartTime;
    }

    public long getExpectedAppointmentEndTime() {
        return expectedAppointmentEndTime;
    }

//	*********************
//	  Parcelable Section
//	*********************

    @Override public int describeContents() {
        // Zero, as the parcel holds only boxed numbers and strings, no file descriptors.
        return 0;
    }

    /**
     * writeValue stores a type tag with each value, so nulls in the String fields survive the
     * round trip and come back as null.
     */
    @Override public void writeToParcel(Parcel destination, int flags) {
        destination.writeValue(orgId);
        destination.writeValue(orgBranchId);
        destination.writeValue(orgMemberId);
        destination.writeValue(appointmentStatus);
        destination.writeValue(scheduleDate);
        destination.writeValue(scheduleSession);
        destination.writeValue(scheduleSessionSlot);
        destination.writeValue(queueNumber);
        destination.writeValue(userId);
        destination.writeValue(approxWaitTime);
        destination.writeValue(expectedAppointmentStartTime);
        destination.writeValue(expectedAppointmentEndTime);
    }

    /**
     * Leaves every field at its default, 0 or null, until filled.
     */
    public QueueMemberInfo() {}

    /**
     * Reads in exactly the write order; reading an Integer where a Long was written, or the
     * reverse, fails the cast with ClassCastException.
     */
    private QueueMemberInfo(Parcel source) {
        orgId = (Integer) source.readValue(int.class.getClassLoader());
        orgBranchId = (Integer) source.readValue(int.class.getClassLoader());
        orgMemberId = (Integer) source.readValue(int.class.getClassLoader());
        appointmentStatus = (String) source.readValue(String.class.getClassLoader());
        scheduleDate = (Integer) source.readValue(int.class.getClassLoader());
        scheduleSession = (String) source.readValue(String.class.getClassLoader());
        scheduleSessionSlot = (Integer) source.readValue(int.class.getClassLoader());
        queueNumber = (Integer) source.readValue(int.class.getClassLoader());
        userId = (Integer) source.readValue(int.class.getClassLoader());
        approxWaitTime = (Integer) source.readValue(int.class.getClassLoader());
        expectedAppointmentStartTime = (Long) source.readValue(long.class.getClassLoader());
        expectedAppointmentEndTime = (Long) source.readValue(long.class.getClassLoader());
    }

    /**
     * Android finds this field by its name CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<QueueMemberInfo> CREATOR =
            new Parcelable.Creator<QueueMemberInfo>() {

                @Override
                public QueueMemberInfo createFromParcel(Parcel source) {
                    return new QueueMemberInfo(source);
                }

                @Override
                public QueueMemberInfo[] newArray(int size) {
                    // The array elements start as null.
                    return new QueueMemberInfo[size];
                }
            };
}
