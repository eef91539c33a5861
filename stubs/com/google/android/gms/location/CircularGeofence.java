package com.google.android.gms.location;

import android.location.Location;

/**
 * Part of the stand-in for Google Play services' geofencing: the circle that Geofence.Builder
 * builds and GeofencingApi watches.
 */
final class CircularGeofence implements Geofence {

    String requestId;
    final Location center = new Location("");
    float radius;
    long expiresAt;
    int transitionTypes;

    @Override
    public String getRequestId() {
        return requestId;
    }

    boolean contains(Location location) {
        return location.distanceTo(center) <= radius;
    }
}
