/*
 * Display side of a doctor search: shows the list of results or a message.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.view;

import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;

import java.util.List;

public interface DoctorSearchView {
    void showDoctors(List<DoctorInfo> doctors);
    void showMessage(String message);
}
