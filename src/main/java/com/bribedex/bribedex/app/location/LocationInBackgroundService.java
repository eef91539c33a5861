/*
 * Sends this device's position to "api/user/location" on each location update while the
 * "shareMyLocation" setting is on. onCreate registers for updates from every enabled provider, and
 * onDestroy removes them. When the setting is found off, or location permission is missing, the
 * service stops itself.
 */
package com.bribedex.bribedex.app.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.utils.Logger;

/**
 * Sends this device's location to the server each time it changes, while the "shareMyLocation"
 * setting is on.
 */
public class LocationInBackgroundService extends Service implements LocationListener {

    /**
     * Updates come no more often than once a minute and only after a move of at least 50 m, per
     * provider.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only providers enabled at creation are used. If none are enabled, the service runs
            // but never receives updates.
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            }
        } catch (SecurityException e) {
            Logger.logMessage("No location permission: " + e.getMessage());
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, and onCreate then
        // registers again.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A missing setting counts as on. Turning it off stops the service only at the next
        // location update, not at once.
        if (PeoplePrefs.getBoolean(this, "shareMyLocation", true)) {
            ApiClient.create(this, ResponseListener.create(this)).post("api/user/location",
                    RequestBodies.locationBody(location.getLatitude(), location.getLongitude()));
        } else {
            stopSelf();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
