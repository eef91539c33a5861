/*
 * Location helpers. A lazily created instance formats the straight-line distance between two
 * coordinates and checks whether a location provider is on. Static methods ask Play services to
 * check the location settings and stop the background location service. The settings check is
 * asynchronous, so its outcome arrives only in the supplied callback.
 */
package com.bribedex.bribedex.app.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.bribedex.bribedex.app.location.LocationInBackgroundService;

import java.text.DecimalFormat;

public class LocationHelper {
    private static LocationHelper instance = null;

    /**
     * Created on first call; the instance holds no fields, so calls on it do not affect one
     * another.
     */
    public static LocationHelper getInstance() {

        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public synchronized String formatDistance(double sLat, double sLng, double eLat, double eLng) {
        String totalDistance="";
        Logger.logMessage("Start: lat=" + sLat + " long=" + sLng + " End lat=" + eLat + " long=" + eLng);
        Location loc1 = new Location("Start Location");
        loc1.setLatitude(sLat);
        loc1.setLongitude(sLng);
        Location loc2 = new Location("End Location");
        loc2.setLatitude(eLat);
        loc2.setLongitude(eLng);
        // distanceTo gives the straight-line distance in metres, not a road distance.
        float distance = loc1.distanceTo(loc2);  // meters
        DecimalFormat df = new DecimalFormat("#.#");
        // Converts metres to kilometres with at most one decimal and drops a trailing zero: 1234 m
        // gives "1.2KMs" and 2000 m gives "2KMs".
        totalDistance = df.format(distance / 1000) + "KMs";
        return totalDistance;
    }

  public boolean isLocationEnabled(Context context) {
    boolean enabled = false;
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    // Either provider is enough: GPS off with network on still counts as enabled.
    if (gps_enabled || network_enabled) {
      enabled = true;
    }
    return enabled;
  }

  /**
   * Only checks whether the current settings can satisfy a high-accuracy request; it starts no
   * location updates itself.
   */
  public static void requestLocationSettings(GoogleApiClient apiClient, ResultCallback<LocationSettingsResult> callback) {
    Logger.logEmpty();
    LocationRequest mLocationRequest = LocationRequest.create();
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    // Intervals are in milliseconds, 30 s normal and 5 s fastest; here they only shape the
    // settings check.
    mLocationRequest.setInterval(30 * 1000);
    mLocationRequest.setFastestInterval(5 * 1000);
    LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder()
      .addLocationRequest(mLocationRequest);
    settingsBuilder.setAlwaysShow(true);
    PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient,
        settingsBuilder.build());

    // The callback receives the settings status, including any resolution the caller can start to
    // let the user turn location on.
    result.setResultCallback(callback);
  } // end requestLocationSettings()

  /**
   * Stops sending this device's location; the screens that start it call this when they close.
   */
  public static void stopLocationUpdates(Context context) {
    // stopService has no effect when the service is not running, so repeated calls are harmless.
    context.stopService(new Intent(context, LocationInBackgroundService.class));
  }
}
