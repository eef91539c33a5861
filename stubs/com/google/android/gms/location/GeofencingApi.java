package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play services' GeofencingApi: watches the fixes of every location provider
 * through Android's LocationManager (its passive provider) and, when a fix crosses into or out of
 * added fences, sends their PendingIntent with the transition and the fences' request ids, which
 * GeofencingEvent.fromIntent reads. A fence that the device is in when it is first watched counts
 * as entered; an expired fence is no longer watched.
 */
public final class GeofencingApi {

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, final List<Geofence> geofences,
            final PendingIntent pendingIntent) {
        final Context context = client.getContext().getApplicationContext();
        // Each call adds a listener that stays; Play services replaces fences with the same
        // request id.
        final Set<Geofence> inside = new HashSet<>();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passive: fences are checked only on fixes others request, unlike Play services, which
        // tracks on its own.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                ArrayList<String> entered = new ArrayList<>();
                ArrayList<String> exited = new ArrayList<>();
                for (Geofence geofence : geofences) {
                    CircularGeofence fence = (CircularGeofence) geofence;
                    if (SystemClock.elapsedRealtime() > fence.expiresAt) {
                        continue;
                    }
                    boolean in = fence.contains(location);
                    int transition = in ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                    if ((in ? inside.add(fence) : inside.remove(fence)) && (fence.transitionTypes & transition) != 0) {
                        (in ? entered : exited).add(fence.getRequestId());
                    }
                }
                send(context, pendingIntent, Geofence.GEOFENCE_TRANSITION_ENTER, entered);
                send(context, pendingIntent, Geofence.GEOFENCE_TRANSITION_EXIT, exited);
            }
        }, Looper.getMainLooper());
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    private static void send(Context context, PendingIntent pendingIntent, int transition, ArrayList<String> ids) {
        if (ids.isEmpty()) {
            return;
        }
        try {
            pendingIntent.send(context, 0, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, ids));
        } catch (PendingIntent.CanceledException e) {
            // The app has cancelled the PendingIntent, so nobody waits for the transition.
        }
    }
}
