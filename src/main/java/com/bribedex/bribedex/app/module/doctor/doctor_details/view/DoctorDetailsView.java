/*
 * Callbacks the details presenter uses to deliver a parsed DoctorDetails and to toggle the loading
 * state.
 */
package com.bribedex.bribedex.app.module.doctor.doctor_details.view;

import com.bribedex.bribedex.app.module.doctor.doctor_details.model.DoctorDetails;

public interface DoctorDetailsView {

    void showDetails(DoctorDetails details);

    void setLoading(boolean isLoading);
}
