/*
 * Runs the doctor search request and hands its outcome to a SearchResultListener view. search
 * checks connectivity, cancels any pending request for the search endpoint and posts the word and
 * street name, with this object as the response callback. onResponse turns the response's "org"
 * array into DoctorInfo objects for view.showDoctors. onError and onMessage pass their message to
 * view.showMessage. Each callback calls the ResponseListener super method before it acts.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.model;

import android.content.Context;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.api.ApiRequest;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.module.doctor.search_doctor.presenter.SearchResultListener;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorSearchModel extends ResponseListener implements DoctorSearchListener {

    private Context context;
    private SearchResultListener view;

    public DoctorSearchModel(Context context, SearchResultListener view){
        super(context);
        this.context = context;
        this.view = view;
    }

    @Override
    public void search(String word, String streetName) {
        if(!NetworkUtils.isInternetAvailable(context)){
            // When offline, no request is sent and the view only gets the localized no-internet
            // text.
            view.showMessage(context.getString(R.string.internet_is_not_available));
        }else{
            // drop any search still in flight before starting a new one
            ApiRequest.cancelAll("api/trustedorg/search/");
            ApiClient.create(context, this).post("api/trustedorg/search/",
                    ApiParams.searchParams(word, streetName));
        }
    }

    @Override
    public void onResponse(String tag, String url, String message, JSONObject response, String meta) {
        super.onResponse(tag, url, message, response, meta);
        try {
            // Any exception here, such as a missing "org" key, is only printed, and showDoctors is
            // not called.
            ArrayList<DoctorInfo> items = JsonUtils.fromJsonArrayList(DoctorInfo[].class, response.getJSONArray("org").toString());
            view.showDoctors(items);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String url, String errorType, String message) {
        super.onError(url, errorType, message);
        view.showMessage(message);
    }

    @Override
    public void onMessage(String url, String message) {
        super.onMessage(url, message);
        view.showMessage(message);
    }

}
