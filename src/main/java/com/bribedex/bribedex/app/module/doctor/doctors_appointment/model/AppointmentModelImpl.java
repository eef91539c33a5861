/*
 * Fetches a doctor's sessions for one date by posting to the sessions endpoint and hands the
 * parsed list, or an error text, back to the presenter. fetchSessions checks connectivity, cancels
 * requests on the same endpoint, builds the body from the doctor's org, branch and member ids plus
 * the date, and posts with this object as the listener. The inherited ResponseListener callbacks
 * then route the outcome: onResponse parses the sessions array, while onError and onMessage both
 * hand their text to presenter.showError.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.model;

import android.content.Context;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiRequest;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.presenter.AppointmentPresenter;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentModelImpl extends ResponseListener implements AppointmentModel{

    private Context context;
    private AppointmentPresenter presenter;

    public AppointmentModelImpl(Context context, AppointmentPresenter presenter) {
        super(context);

        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public void fetchSessions(DoctorInfo doctorInfo, long date) {
        // With no network the error goes straight to the presenter and no request is made.
        if (!NetworkUtils.isInternetAvailable(context)) {
            presenter.showError(context.getString(R.string.internet_is_not_available));
            return;
        }

        String endPoint = "api/trustedorg/hospitals/sessions";
        ApiRequest.cancelAll(endPoint);

        // The date reaches this method already in seconds, because the presenter divides the
        // millisecond value by 1000.
        JSONObject body = RequestBodies.appointmentBody(doctorInfo.getOrgId(), doctorInfo.getBranchId(), doctorInfo.getMemberId(), date);

        ApiClient.create(context, this).post(endPoint, body);
    }

    @Override
    public void onResponse(String responseCode, String responseStatus, String message, JSONObject data, String url) {
        // The superclass handler runs before parsing.
        super.onResponse(responseCode, responseStatus, message, data, url);

        try {

            // Starting with an empty list means a null data object, or one without a "sessions"
            // key, still reaches the presenter as an empty list, which clears the tabs.
            List<DoctorSessionInfo> sessions = new ArrayList<>();

            if (data != null) {
                if (data.has("sessions")) {
                    JSONArray sessionsArray = data.getJSONArray("sessions");

                    sessions = JsonUtils.fromJsonArrayList(DoctorSessionInfo[].class, sessionsArray.toString());
                }
            }

            // When parsing throws, the exception is only printed and the presenter is never
            // called, so the screen keeps its previous tabs.
            presenter.showSessions(sessions);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String responseCode, String responseStatus, String error) {
        super.onError(responseCode, responseStatus, error);
        presenter.showError(error);
    }

    @Override
    public void onMessage(String messageTitle, String message) {
        super.onMessage(messageTitle, message);
        presenter.showError(message);
    }
}
