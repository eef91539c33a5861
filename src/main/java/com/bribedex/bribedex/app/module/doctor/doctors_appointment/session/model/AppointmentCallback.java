/*
 * Contract for the three appointment requests, each given the JSON body to send.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model;

import org.json.JSONObject;

public interface AppointmentCallback {
    void refreshAppointments(JSONObject request);
    void bookAppointment(JSONObject request);
    void cancelAppointment(JSONObject request);
}
