/*
 * Sends the appointment requests to the server through ApiClient, registering itself as the
 * response listener. Every reply goes through onResponse, whatever the request, and the "queue"
 * array is turned into QueueMemberInfo objects for SessionPresenter.onQueueLoaded. Errors and
 * server messages both reach the presenter through its onError method.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model;

import android.content.Context;

import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiRequest;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.presenter.SessionPresenter;
import com.bribedex.bribedex.app.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentModel extends ResponseListener implements AppointmentCallback {

    private Context context;
    private SessionPresenter listener;

    public AppointmentModel(Context context, SessionPresenter listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void bookAppointment(JSONObject request) {
        ApiClient.create(context, this).post("api/trustedorg/hospitals/appoinment", request);
    }

    @Override
    public void cancelAppointment(JSONObject request) {
        ApiClient.create(context, this).post("api/trustedorg/hospitals/appoinment/cancel", request);
    }

    @Override
    public void refreshAppointments(JSONObject request) {
        String tag = "api/trustedorg/hospitals/appoinment/refresh";
        // The endpoint path doubles as the tag given to ApiRequest.cancelAll before the new post
        // is made under the same path.
        ApiRequest.cancelAll(tag);
        ApiClient.create(context, this).post(tag, request);
    }

    @Override
    public void onResponse(String statusCode, String statusMessage,
                           String source, JSONObject response, String tag) {
        // Base handling runs before the queue is parsed.
        super.onResponse(statusCode, statusMessage, source, response, tag);

        try {
            // Starts empty, so a null response or one without "queue" still hands the presenter an
            // empty list rather than nothing.
            ArrayList<QueueMemberInfo> queue = new ArrayList<>();

            if(response!=null && response.has("queue"))
                queue = JsonUtils.fromJsonArrayList(QueueMemberInfo[].class, response.getJSONArray("queue").toString());

            // Called for every successful reply, including book and cancel ones, so any of the
            // three requests updates the shown queue.
            listener.onQueueLoaded(queue);

        } catch (JSONException e) {
            // Incorrect JSON Data In Response
            e.printStackTrace();
        } catch (Exception e) {
            // Handle Other Exceptions
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String statusCode, String statusMessage, String tag) {
        super.onError(statusCode, statusMessage, tag);
        // The presenter receives the request tag here, not statusMessage.
        listener.onError(tag);
    }

    @Override
    public void onMessage(String tag, String message) {
        super.onMessage(tag, message);
        // The message text is reported through the same onError path as failures.
        listener.onError(message);
    }
}
