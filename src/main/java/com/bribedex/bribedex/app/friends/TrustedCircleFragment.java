/*
 * Shows the user's trusted circle. On view creation it posts a request for trustees, page 0, and
 * the response's "trustee" array is parsed and handed to the adapter. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, forwards location-sharing and emergency
 * status changes to the adapter for as long as the fragment exists. Search text filters the
 * adapter locally. Tapping a row copies that trustee into a profile object and opens the friend
 * profile screen for a result.
 */
package com.bribedex.bribedex.app.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.adapters.TrusteeAdapter;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.StatusLocationSharedWithTrustee;
import com.bribedex.bribedex.app.entities.StatusMarkedAsEmergency;
import com.bribedex.bribedex.app.entities.Trustee;
import com.bribedex.bribedex.app.entities.TrusteeProfile;
import com.bribedex.bribedex.app.fragments.BribedexListFragment;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class TrustedCircleFragment extends BribedexListFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TrusteeAdapter trusteeAdapter;
    /**
     * Read by filterList to skip filtering; onRequestFinish sets it back to false after each
     * request.
     */
    private boolean filterDisabled = false;
    private boolean refreshing = false;
    private boolean paused = false;
    private boolean loaded = false;

    /**
     * Acts only on the trustee-details action; the two extras are optional and independent, so one
     * broadcast may update sharing state, emergency state, both or neither.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.bribedex.bribedex.app.UPDATED_TRUSTEE_DETAILS".equals(intent.getAction())) {
                if (intent.getExtras() != null) {
                    if (intent.getExtras().containsKey("sharedStatus")) {
                        StatusLocationSharedWithTrustee shareStatus = (StatusLocationSharedWithTrustee) intent.getExtras().getParcelable("sharedStatus");
                        trusteeAdapter.onLocationSharedChanged(shareStatus);
                    }


                    // A separate if rather than else-if, so a broadcast carrying both extras
                    // updates both states.
                    if (intent.getExtras().containsKey("emergencyStatus")) {
                        StatusMarkedAsEmergency emergencyStatus = (StatusMarkedAsEmergency) intent.getExtras().getParcelable("emergencyStatus");
                        trusteeAdapter.onEmergencyStatusChanged(emergencyStatus);
                    }

                }
            }
        }
    };


    @Override
    public void onResume() {
    	super.onResume();	
    	Logger.logEmpty();
    	AnalyticsTracker.trackScreen("All Friends");
    }
    
    public static Fragment newInstance() {
        Logger.logEmpty();
        return new TrustedCircleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Logger.logEmpty();
        super.onCreate(savedInstanceState);
       
        // Needed so the options menu, and with it the inherited search handling, is shown for this
        // fragment.
        setHasOptionsMenu(true);
        setScreenTitle(hostActivity.getResources().getString(R.string.text_trusted_circle));
        hostActivity = getActivity();
        
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.bribedex.bribedex.app.UPDATED_TRUSTEE_DETAILS");
        // Registered on the host activity; it must be unregistered on that same activity, which
        // onDestroy does.
        hostActivity.registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Logger.logEmpty();
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The trustee layout is inflated into the base view's stub first, so the list lookup on
        // the next lines can find allFriendsList.
        inflateStub(R.layout.fragment_trusted_circle_trustees, R.id.layoutOuter);
        hostActivity = getActivity();
        listView = (ListView) rootView.findViewById(R.id.allFriendsList);
        trusteeAdapter = new TrusteeAdapter(getActivity());
        listView.setAdapter(trusteeAdapter);

        listView.setOnItemClickListener(this);

        // Called after the adapter is attached, so a response always has an adapter to populate.
        loadTrustees();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the activity would keep delivering
        // broadcasts to this destroyed fragment.
        hostActivity.unregisterReceiver(updateReceiver);
    }

    @Override
    protected void filterList(String filter) {
        if (!filterDisabled) {
            trusteeAdapter.getFilter().filter(filter);
        }
    }

    private void loadTrustees() {
    	Logger.logEmpty();
         // No request is posted while a search filter is active, so a response cannot change the
         // adapter under a filtered view.
         if (!isFilterActive()) {
            ApiClient.create(hostActivity, this).post("api/user/mytrustees", ApiParams.pageParams(currentPage()));
        }
    }

    /**
     * Always returns 0, so every load asks for the first page.
     */
    private int currentPage() {
        int currentPage = 0;
    	
    	// Paging is not used; the first page is always requested
        Logger.logMessage("" + currentPage);
        return currentPage;
    }

    @Override
    public void onResponse(String action, String method, String type, JSONObject obj, String contentType) {
        super.onResponse(action, method, type, obj, contentType);
        if (obj != null) {
            Logger.logMessage("Trustee Status: " + "Data = " + obj.toString());
        }

        // Called even when obj is null; showTrustees returns early in that case.
        showTrustees(obj);


    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        filterDisabled = false;
    }

    @Override
    public void onError(String action, String method, String errorText) {
        super.onError(action, method, errorText);

        // Only a method value equal to "204" clears the list and shows the text; other errors get
        // only the base class handling.
        if ("204".equals(method)) {
            trusteeAdapter.clearTrustees();
            showError(errorText);
        }
    }

    private void showTrustees(JSONObject payload) {
        Logger.logMessage("Response:" + payload);

        // A null payload or one without a "trustee" key leaves the current list untouched.
        if (payload == null || !payload.has("trustee"))
            return;

        ArrayList<Trustee> trusteeList = NetworkUtils.parseJsonArray(payload, "trustee", Trustee[].class);

        if (trusteeList != null) {
            Logger.logMessage("List Size: " + trusteeList.size());
            // Reached only when parsing gave a non-null list, which may still be empty.
            trusteeAdapter.updateTrustees(trusteeList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against clicks arriving before onCreateView has created the adapter.
        if (trusteeAdapter != null) {
            Trustee trustee = trusteeAdapter.getTrustee(position);
            TrusteeProfile trusteeProfile = new TrusteeProfile(trustee.getUserId(),
                    trustee.getDisplayName(),
                    trustee.getMobileNumber(),
                    trustee.getLatitude(),
                    trustee.getLongitude(),
                    trustee.getBatterylevel(),
                    trustee.getAccuracy(),
                    trustee.isEmergencyContact(),
                    trustee.isLocationShared(),
                    trustee.isFriendLocationShared(),
                    trustee.getStatus(),
                    trustee.getImageUrl());
            // The user number and last update time are not constructor arguments, so they are set
            // separately.
            trusteeProfile.setUid(trustee.getUserNumber());
            trusteeProfile.setLastUpdateTime(trustee.getLastUpdateTime());
            ((BribedexBaseActivity) getActivity()).showFriendsProfileForResult(trusteeProfile, this, 101);
        }

    }
}
