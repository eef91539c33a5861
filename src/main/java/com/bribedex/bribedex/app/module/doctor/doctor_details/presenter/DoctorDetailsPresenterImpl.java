/*
 * Receives the doctor-details API response through the ResponseListener callbacks, parses its
 * org_member object into a DoctorDetails model and hands it to the view. The success path and the
 * error path both end by telling the view to stop showing its loading state.
 */
package com.bribedex.bribedex.app.module.doctor.doctor_details.presenter;

import android.content.Context;

import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.module.doctor.doctor_details.model.DoctorDetails;
import com.bribedex.bribedex.app.module.doctor.doctor_details.view.DoctorDetailsView;
import com.bribedex.bribedex.app.utils.JsonUtils;

import org.json.JSONObject;

public class DoctorDetailsPresenterImpl extends ResponseListener implements DoctorDetailsPresenter {

    private Context context;
    private DoctorDetailsView view;

    public DoctorDetailsPresenterImpl(Context context, DoctorDetailsView view) {
        super(context);
        this.context = context;
        this.view = view;
    }

    @Override
    public void onResponse(String response_code, String message, String user_message, JSONObject json_response, String request_identifier) {
        super.onResponse(response_code, message, user_message, json_response, request_identifier);
        try {
            // Only the org_member object is parsed; if that key is missing or parsing fails, the
            // exception is caught below, showDetails is skipped and loading still clears.
            DoctorDetails doctorDetails = JsonUtils.fromJson(DoctorDetails.class, json_response.getJSONObject("org_member").toString());
            view.showDetails(doctorDetails);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block hides the loading indicator whether or not parsing succeeded.
            view.setLoading(false);
        }
    }

    @Override
    public void onError(String response_code, String message, String user_message) {
        // The base listener's error handling runs first, and then the loading indicator is hidden.
        super.onError(response_code, message, user_message);
        view.setLoading(false);
    }
}
