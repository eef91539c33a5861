package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi. The app only ever removes
 * location updates and never requests any through it, so no listener is registered with
 * Android's LocationManager and removing one has nothing to undo.
 */
public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }
}
