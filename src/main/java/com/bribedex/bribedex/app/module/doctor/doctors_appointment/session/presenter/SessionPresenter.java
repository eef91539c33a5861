/*
 * Contract between the appointment screen and its presenter: refresh, cancel, schedule and book
 * take the org, branch and member ids plus a session name; onQueueLoaded and onError receive
 * results; the two helpers turn epoch-second session bounds and a minute duration into slot labels
 * or an expected time.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.presenter;

import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model.QueueMemberInfo;

import java.util.List;

public interface SessionPresenter {
    void onError(String error);

    void onQueueLoaded(List<QueueMemberInfo> queueMembers);

    CharSequence[] buildTimeSlots(long startTime, long endTime, int appointmentDuration);

    String getExpectedTime(List<QueueMemberInfo> queueMembers);

    void refreshQueue(int orgId, int orgBranchId, int memberId, String sessionName);

    void cancelAppointment(int orgId, int orgBranchId, int memberId, String sessionName, int slotId,
                           int queueNumber);

    void scheduleAppointment(int orgId, int orgBranchId, int memberId, String sessionName, long
            scheduleTime, boolean scheduleAppointment);

    void bookAppointment(int orgId, int orgBranchId, int memberId, String sessionName, boolean schedule);
}
