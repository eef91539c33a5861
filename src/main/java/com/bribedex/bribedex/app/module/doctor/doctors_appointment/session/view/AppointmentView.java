/*
 * Operations the presenter calls on the screen: show a loaded queue and show or hide progress.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.view;

import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model.QueueMemberInfo;

import java.util.List;

public interface AppointmentView {
    void showQueueMembers(List<QueueMemberInfo> queueMembers);

    void showProgress();

    void hideProgress();
}
