/*
 * Sits between the appointment screen and its model: loadSessions starts a fetch, and the model
 * reports back through showSessions or showError.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.presenter;

import com.bribedex.bribedex.app.module.doctor.doctors_appointment.model.DoctorSessionInfo;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;

import java.util.List;

public interface AppointmentPresenter {

    void loadSessions(DoctorInfo doctorInfo, long selectedDate);

    void showSessions(List<DoctorSessionInfo> sessions);

    void showError(String error);
}
