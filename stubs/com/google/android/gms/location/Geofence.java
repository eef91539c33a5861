package com.google.android.gms.location;

import android.os.SystemClock;

/**
 * Stand-in for Google Play services' Geofence: a watched area known by its request id. Its
 * Builder makes the circles that GeofencingApi watches.
 */
public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1;

    String getRequestId();

    final class Builder {
        private final CircularGeofence fence = new CircularGeofence();

        public Builder setRequestId(String requestId) {
            fence.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radiusMeters) {
            fence.center.setLatitude(latitude);
            fence.center.setLongitude(longitude);
            fence.radius = radiusMeters;
            return this;
        }

        /** Milliseconds from now until the fence is no longer watched, or NEVER_EXPIRE. */
        public Builder setExpirationDuration(long durationMillis) {
            fence.expiresAt = durationMillis < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + durationMillis;
            return this;
        }

        /** GEOFENCE_TRANSITION_ENTER and/or GEOFENCE_TRANSITION_EXIT: the crossings to report. */
        public Builder setTransitionTypes(int transitionTypes) {
            fence.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            // Unchecked, unlike Play services, which throws when id, region, transitions or
            // expiration is unset.
            return fence;
        }
    }
}
