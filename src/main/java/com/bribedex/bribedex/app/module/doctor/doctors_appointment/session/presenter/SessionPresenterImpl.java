/*
 * Turns screen actions into JSON request bodies for the appointment model and passes results back
 * to the view. Each request method shows progress, builds a body with RequestBodies and hands it
 * to the repository. Book, cancel and refresh stamp the body with the DateProvider's session date
 * converted to seconds, while scheduleAppointment uses the time the caller passes. onQueueLoaded
 * and onError are the only places here that hide progress again. buildTimeSlots and
 * getExpectedTime only compute text: slot labels for a session, and the time a new booking would
 * likely get.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.presenter;

import android.content.Context;

import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.view.AppointmentFragment;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.view.AppointmentView;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model.AppointmentCallback;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model.AppointmentModel;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model.QueueMemberInfo;
import com.bribedex.bribedex.app.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SessionPresenterImpl implements SessionPresenter {
    private Context context;
    private AppointmentView view;
    private AppointmentCallback repository;
    private AppointmentFragment.DateProvider dateProvider;

    public SessionPresenterImpl(Context context, AppointmentView view, AppointmentFragment.DateProvider dateProvider) {
        this.context = context;
        this.view = view;
        // The model receives this presenter, which gives it access to onQueueLoaded and onError.
        repository = new AppointmentModel(context, this);
        this.dateProvider = dateProvider;
    }

    @Override
    public void bookAppointment(int orgId, int branchId, int memberId, String sessionName, boolean schedule) {
        view.showProgress();
        // The session date is read at call time, so the booking goes to whatever day the parent
        // currently provides; the fragment always passes schedule as false here.
        JSONObject jsonBody = RequestBodies.scheduleBody(orgId, branchId, memberId, DateUtils
                        .millisToSeconds(dateProvider.getSessionDate().getTime()),
                sessionName, schedule);
        repository.bookAppointment(jsonBody);
    }

    @Override
    public void scheduleAppointment(int orgId, int branchId, int memberId, String sessionName,
                                    long scheduleTime, boolean schedule) {
        view.showProgress();
        // The time arrives from the caller already in epoch seconds (the fragment sends the chosen
        // slot start), and it goes through the same repository call as a plain booking; only the
        // body contents differ.
        JSONObject jsonBody = RequestBodies.scheduleBody(orgId, branchId, memberId, scheduleTime,
                sessionName, schedule);
        repository.bookAppointment(jsonBody);
    }

    @Override
    public void cancelAppointment(int orgId, int branchId, int memberId, String sessionName,
                                  int slotId, int queueNumber) {
        view.showProgress();
        // The slot id and queue number identify which entry of that day's session is cancelled;
        // the fragment takes both from the tapped queue entry.
        JSONObject jsonBody = RequestBodies.scheduleSlotBody(orgId, branchId, memberId,
                DateUtils.millisToSeconds(dateProvider.getSessionDate().getTime()), sessionName,
                slotId, queueNumber);
        repository.cancelAppointment(jsonBody);
    }

    @Override
    public void refreshQueue(int orgId, int branchId, int memberId, String sessionName) {
        view.showProgress();
        // The body carries only the ids, the session date in seconds and the session name, with no
        // slot or time.
        JSONObject jsonBody = RequestBodies.scheduleSessionBody(orgId, branchId, memberId,
                DateUtils.millisToSeconds(dateProvider.getSessionDate().getTime()), sessionName);
        repository.refreshAppointments(jsonBody);
    }

    @Override
    public void onQueueLoaded(List<QueueMemberInfo> queueMembers) {
        // The queue reaches the view before progress is hidden; the fragment's showQueueMembers
        // also redraws its buttons from it.
        view.showQueueMembers(queueMembers);
        view.hideProgress();
    }

    @Override
    public void onError(String error) {
        view.hideProgress();
    }

    @Override
    public CharSequence[] buildTimeSlots(long sessionStartTime, long sessionEndTime,
                                         int appointmentDuration) {
        CharSequence[] timings = null;
        // A zero or negative duration returns null, as does a window shorter than one slot, so
        // callers get null rather than an empty array.
        if (appointmentDuration > 0) {
            Date sessionStart = new Date(sessionStartTime * 1000L);
            // Only the day of month is copied from the session date; the clock time comes from
            // sessionStartTime.
            sessionStart.setDate(dateProvider.getSessionDate().getDate());
            // slots never start in the past
            if (System.currentTimeMillis() > sessionStart.getTime()) {
                Date date = new Date();
                sessionStart.setTime(date.getTime());
            }
            long sessionStartSec = sessionStart.getTime() / 1000L;
            Date sessionEnd = new Date(sessionEndTime * 1000L);
            sessionEnd.setDate(dateProvider.getSessionDate().getDate());
            long sessionEndSec = sessionEnd.getTime() / 1000L;
            // Integer division drops a partial last slot: a 10:00 to 12:00 session with 15-minute
            // appointments gives 120/15 = 8 slots, and if it is now 10:40 the start moves there
            // and 80/15 gives 5 slots, the last ending at 11:55.
            int timeSlots = (int) ((sessionEndSec - sessionStartSec) / 60L / appointmentDuration);
            if (timeSlots > 0) {
                timings = new CharSequence[timeSlots];
                for (int i = 0; i < timeSlots; i++) {
                    // Label i spans from start + i durations to start + (i + 1) durations, both in
                    // 12-hour clock form, e.g. "10:40 AM - 10:55 AM".
                    timings[i] = new StringBuilder()
                            .append(DateUtils.formatEpochSeconds(sessionStartSec + 60 * appointmentDuration * i, "hh:mm a"))
                            .append(" - ")
                            .append(DateUtils.formatEpochSeconds(sessionStartSec + 60 * appointmentDuration * (i + 1), "hh:mm a"));
                }
            }
        }
        return timings;
    }

    @Override
    public String getExpectedTime(List<QueueMemberInfo> queueMembers) {
        if (queueMembers == null) {
            return null;
        }
        // start of the last empty slot, else the end of the last queued appointment
        long time = 0;
        for (QueueMemberInfo queueMemberInfo : queueMembers) {
            // A user id of 0 marks an empty slot; later empty slots overwrite earlier ones, so the
            // last one wins.
            if (queueMemberInfo.getUserId() == 0) {
                time = queueMemberInfo.getExpectedAppointmentStartTime();
            }
        }

        // With no empty slot, e.g. two booked entries ending at 10:15 and 10:30, the result falls
        // back to the last entry's end, 10:30.
        if (time == 0 && queueMembers.size() > 0) {
            time = queueMembers.get(queueMembers.size() - 1).getExpectedAppointmentEndTime();
        }

        String timeStamp = null;
        // An empty list, or a chosen time of 0, gives null rather than a formatted string.
        if (time != 0) {
            timeStamp = DateUtils.formatEpochSeconds(time, "hh:mm a");
        }
        return timeStamp;
    }
}
