/*
 * Declares the one call that requests a doctor's sessions for a given date.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.model;

import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;

public interface AppointmentModel {

    void fetchSessions(DoctorInfo doctorInfo, long date);
}
