/*
 * Relays between an AppointmentView and an AppointmentModelImpl that it creates itself with this
 * presenter as the callback target. Model results arrive through showSessions and showError, and
 * are forwarded unchanged to the view.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.presenter;

import android.content.Context;

import com.bribedex.bribedex.app.module.doctor.doctors_appointment.model.AppointmentModel;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.model.AppointmentModelImpl;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.model.DoctorSessionInfo;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.ui.AppointmentView;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;

import java.util.List;

public class AppointmentPresenterImpl implements AppointmentPresenter {

    private AppointmentModel model;
    private Context context;
    private AppointmentView view;

    public AppointmentPresenterImpl(Context context, AppointmentView view) {
        this.context = context;
        this.view = view;

        model = new AppointmentModelImpl(this.context, this);
    }

    @Override
    public void loadSessions(DoctorInfo doctorInfo, long selectedDate) {
        // A null doctor sends no request and triggers no callback, so the view keeps whatever it
        // already shows.
        if (doctorInfo != null) {
            // Milliseconds become seconds by integer division, which drops the remainder; for
            // example, 90,500 ms becomes 90.
            long dateInSeconds = selectedDate / 1000;
            model.fetchSessions(doctorInfo, dateInSeconds);
        }
    }

    @Override
    public void showSessions(List<DoctorSessionInfo> sessions) {
        view.showSessions(sessions);
    }

    @Override
    public void showError(String error) {
        view.showSessionsError(error);
    }

}
