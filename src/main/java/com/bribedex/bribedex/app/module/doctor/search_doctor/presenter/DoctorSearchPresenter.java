/*
 * Connects DoctorSearchView to DoctorSearchModel. The view calls searchDoctors, which goes to the
 * model; the model reports back through showDoctors or showMessage, and each is passed to the
 * view.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.presenter;

import android.content.Context;

import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorSearchListener;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorSearchModel;
import com.bribedex.bribedex.app.module.doctor.search_doctor.view.DoctorSearchView;

import java.util.List;

public class DoctorSearchPresenter implements SearchResultListener {

    private DoctorSearchView view;
    private DoctorSearchListener model;
    private Context context;

    public DoctorSearchPresenter(DoctorSearchView view, Context context) {
        this.view = view;
        this.context = context;
        // The model is given this presenter as its callback, which is how results get back to
        // showDoctors and showMessage.
        this.model = new DoctorSearchModel(context, this);
    }

    @Override
    public void searchDoctors(String query, String filter) {
        // The filter is forwarded as given; the search fragment passes null.
        model.search(query, filter);
    }

    @Override
    public void showDoctors(List<DoctorInfo> doctors) {
        this.view.showDoctors(doctors);
    }

    @Override
    public void showMessage(String message) {
        this.view.showMessage(message);
    }
}
