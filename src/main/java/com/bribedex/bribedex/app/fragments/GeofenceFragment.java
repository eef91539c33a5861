/*
 * Lets the user save named places on the device and watch each one as a 100 m geofence.
 * onCreateView shows the stored list and starts connecting a GoogleApiClient, which onDestroyView
 * disconnects. onClick needs a name, a last known location and a connected client. It then appends
 * the place to the JSON array kept under "Places" in LoginPrefs, registers a geofence for it and
 * redraws the list. loadPlaces is the single reader of that array, and onClick is its only writer.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.location.GeofenceTransitionsIntentService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * "Places": the user's named places, kept on the device; the current location can be added under
 * a name, and is then watched as a 100 m geofence that GeofenceTransitionsIntentService reports.
 */
public class GeofenceFragment extends Fragment implements View.OnClickListener {

    /**
     * Input for the new place's name; onClick trims it, rejects it when empty and clears it after
     * the add attempt.
     */
    CustomEditText nameInput;
    CustomButton addButton;
    ListView listView;
    /**
     * Connected asynchronously from onCreateView, so onClick must check isConnected before the
     * geofence can be added.
     */
    GoogleApiClient googleApiClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_places, container, false);
        nameInput = (CustomEditText) rootView.findViewById(R.id.etPlaceName);
        addButton = (CustomButton) rootView.findViewById(R.id.buttonAddPlace);
        listView = (ListView) rootView.findViewById(R.id.list);
        addButton.setOnClickListener(this);
        showPlaces();
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API).build();
        googleApiClient.connect();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroyView();
    }

    /**
     * A missing key reads as "[]". Unparsable stored JSON also gives an empty array, so the next
     * add would save a list holding only the new place.
     */
    private JSONArray loadPlaces() {
        try {
            return new JSONArray(LoginPrefs.getString(getActivity(), "Places", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void showPlaces() {
        JSONArray places = loadPlaces();
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.optJSONObject(i);
            // Locale.US keeps a dot as the decimal sign on every device, so a place shows as, for
            // example, "Home (52.37021, 4.89517)" with five decimals.
            rows.add(String.format(Locale.US, "%s (%.5f, %.5f)", place.optString("Name"),
                    place.optDouble("Latitude"), place.optDouble("Longitude")));
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.choose_relationship_listitem,
                R.id.tvType, rows));
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(getActivity(), "Please enter a name for the place", Toast.LENGTH_SHORT).show();
            return;
        }
        Location location = DeviceUtils.getInstance().getLastKnownLocation(getActivity());
        if (location == null) {
            Toast.makeText(getActivity(), "Your location is not known yet.", Toast.LENGTH_SHORT).show();
            return;
        }
        // This check comes before anything is saved, so a place is never stored without a geofence
        // request being made for it.
        if (!googleApiClient.isConnected()) {
            Toast.makeText(getActivity(), "Location service is not ready yet.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONArray places = loadPlaces();
            JSONObject place = new JSONObject();
            place.put("Name", name);
            place.put("Latitude", location.getLatitude());
            place.put("Longitude", location.getLongitude());
            places.put(place);
            // The place is saved before the geofence request, and the result of that request is
            // not checked. A repeated name adds a second entry to the list, and that name is also
            // used as the geofence request id.
            LoginPrefs.setString(getActivity(), "Places", places.toString());
            // Every geofence uses a PendingIntent built from the same Intent with request code 0.
            // All enter and exit transitions therefore go to GeofenceTransitionsIntentService.
            LocationServices.GeofencingApi.addGeofences(googleApiClient, Collections.singletonList(new Geofence.Builder()
                    .setRequestId(name).setCircularRegion(location.getLatitude(), location.getLongitude(), 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build()),
                    PendingIntent.getService(getActivity(), 0, new Intent(getActivity(), GeofenceTransitionsIntentService.class),
                            PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (JSONException e) {
            // Only a non-finite latitude or longitude can make put throw here. In that case
            // nothing is saved, but the field is still cleared and the list is redrawn.
            e.printStackTrace();
        }
        nameInput.setText("");
        showPlaces();
    }
}
