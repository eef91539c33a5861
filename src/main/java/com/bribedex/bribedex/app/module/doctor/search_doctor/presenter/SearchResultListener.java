/*
 * Two-way contract: searchDoctors starts a search, and showDoctors or showMessage carries its
 * outcome back.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.presenter;

import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;

import java.util.List;

public interface SearchResultListener {
    void showDoctors(List<DoctorInfo> doctors);
    void showMessage(String message);
    void searchDoctors(String query, String filter);
}
