/*
 * Shows six medical fields (blood group, age, allergies, medications, ailments and notes) for
 * either the logged-in user or a friend. onCreate reads the friend id from the arguments, and
 * onCreateView binds one EmergencyInfoControl row per field, giving each an icon and a title.
 * onStart then posts to "api/user/medicals" until details have been loaded once. onResponse parses
 * the "details" object into MedicalDetails, and showDetails writes each value as a row subtitle.
 * The user id and dependent id arguments are stored in the bundle, but only the friend id is read
 * back here.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.custom_controls.EmergencyInfoControl;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MedicalDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalDetailsFragment extends BribedexBaseFragment {
    private static final String ARG_KEY_USER_ID = "key_user_id";
    private static final String ARG_KEY_FRIEND_ID = "key_friend_id";
    private static final String ARG_KEY_DEPENDENT_ID = "key_dependent_id";

    /**
     * Each row is bound in onCreateView and gets its subtitle only in showDetails, so these fields
     * are null until the view exists.
     */
    private EmergencyInfoControl bloodGroupControl, ageControl, allergiesControl, medicationsControl, ailmentsControl, notesControl;

    private Context context;
    /**
     * Becomes true only after non-null details are shown, so onStart stops requesting once a load
     * succeeds and keeps retrying after a failed one.
     */
    private boolean detailsLoaded = false;
    // -1 means the details of the logged in user are shown
    private int friendId = -1;

    /**
     * Puts all three values into the arguments bundle; of these, onCreate reads only the friend
     * id.
     */
    public static MedicalDetailsFragment newInstance(int userId, int friendId, String dependentId) {
        MedicalDetailsFragment fragment = new MedicalDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_USER_ID, userId);

        args.putInt(ARG_KEY_FRIEND_ID, friendId);

        args.putString(ARG_KEY_DEPENDENT_ID, dependentId);

        fragment.setArguments(args);
        return fragment;
    }

    public MedicalDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            // The key check matters because getInt returns 0 for a missing key, and 0 would be
            // sent as a real friend id instead of keeping the -1 default.
            if (getArguments().containsKey(ARG_KEY_FRIEND_ID))
                friendId = getArguments().getInt(ARG_KEY_FRIEND_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_medical_details, container, false);
        bloodGroupControl = ((EmergencyInfoControl) view.findViewById(R.id.eicBloodGroup));
        bloodGroupControl.setInfoIcon(getResources().getDrawable(R.drawable.ic_bloodgrp));
        bloodGroupControl.setInfoTitle("Blood Group");
        ageControl = ((EmergencyInfoControl) view.findViewById(R.id.eicAge));
        ageControl.setInfoIcon(getResources().getDrawable(R.drawable.ic_birthday));
        ageControl.setInfoTitle("Age");
        allergiesControl = ((EmergencyInfoControl) view.findViewById(R.id.eicAllergies));
        allergiesControl.setInfoIcon(getResources().getDrawable(R.drawable.ic_allergies));
        allergiesControl.setInfoTitle("Allergies");
        medicationsControl = ((EmergencyInfoControl) view.findViewById(R.id.eicMedicatinosOn));
        medicationsControl.setInfoIcon(getResources().getDrawable(R.drawable.ic_medication));
        medicationsControl.setInfoTitle("Medications On");
        ailmentsControl = ((EmergencyInfoControl) view.findViewById(R.id.eicAliments));
        ailmentsControl.setInfoIcon(getResources().getDrawable(R.drawable.ic_ailment));
        ailmentsControl.setInfoTitle("Ailments");
        notesControl = ((EmergencyInfoControl) view.findViewById(R.id.eicNotes));
        notesControl.setInfoIcon(getResources().getDrawable(R.drawable.ic_notes));
        notesControl.setInfoTitle("Notes");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logEmpty();
        // onStart runs every time the fragment becomes visible again, so without this flag each
        // return to the screen would post the request again.
        if (!detailsLoaded) {
            ApiClient apiClient = ApiClient.create(context, MedicalDetailsFragment.this);
            // With -1 the body carries the session user's id; any other value asks for that
            // friend's details on the same endpoint.
            if (friendId == -1)
                apiClient.post("api/user/medicals", RequestBodies.userIdBody());
            else
                apiClient.post("api/user/medicals", RequestBodies.friendBody(friendId));
        }
    }

    private void showDetails(MedicalDetails medicals) {
        if (medicals != null) {
            bloodGroupControl.setInfoSubTitle(medicals.getBloodGroup());
            // Concatenating with an empty string turns the age into text for the subtitle, for
            // example 34 becomes "34".
            ageControl.setInfoSubTitle(medicals.getAge() + "");
            allergiesControl.setInfoSubTitle(medicals.getAllergies());
            medicationsControl.setInfoSubTitle(medicals.getMedications());
            ailmentsControl.setInfoSubTitle(medicals.getAilments());
            notesControl.setInfoSubTitle(medicals.getNotes());
            // This is the only place the flag is set, and it is reached only when parsing produced
            // an object.
            detailsLoaded = true;
        }
    }

    @Override
    public void onResponse(String endPoint, String requestType, String responseBody, JSONObject data, String message) {
        super.onResponse(endPoint, requestType, responseBody, data, message);
        // The base class may deliver responses for other endpoints to this callback, so only the
        // medicals endpoint is parsed.
        if ("api/user/medicals".equals(endPoint)) {
            try {
                // getJSONObject throws JSONException when "details" is absent; the catch below
                // then leaves the rows empty and the flag false, so the next onStart repeats the
                // request.
                MedicalDetails medicalDetails = JsonUtils.fromJson(MedicalDetails.class, data.getJSONObject("details").toString());
                showDetails(medicalDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
