/*
 * Callbacks through which the presenter hands the screen either the fetched sessions or an error
 * message.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.ui;

import com.bribedex.bribedex.app.module.doctor.doctors_appointment.model.DoctorSessionInfo;

import java.util.List;

public interface AppointmentView {

    void showSessionsError(String error);

    void showSessions(List<DoctorSessionInfo> sessions);
}
