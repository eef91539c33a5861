package com.bribedex.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.utils.Logger;

/**
 * Receives Firebase Instance ID token refreshes and stores the new token.
 */
public class BribedexFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called when the token has been refreshed. Stores the new token and
     * announces the registration through a local broadcast.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        Logger.logEmpty();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Logger.logInfo("BribedexFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // The token is stored before the broadcast is sent, so listeners for
        // "DeviceRegisteredWithFCM" see the new value saved under "Gcm_Reg_Id".
        PeoplePrefs.setString(getBaseContext(), "Gcm_Reg_Id", refreshedToken);

        Intent deviceRegisteredEvent = new Intent("DeviceRegisteredWithFCM");
        android.support.v4.content.LocalBroadcastManager
                .getInstance(getBaseContext())
                .sendBroadcast(deviceRegisteredEvent);
    }
}
