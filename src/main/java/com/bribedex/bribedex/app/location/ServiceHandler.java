package com.bribedex.bribedex.app.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bribedex.bribedex.app.entities.TrusteeLocation;
import com.bribedex.bribedex.app.utils.AppLog;

import java.util.ArrayList;

/**
 * Passes the friends' locations that FriendsLocationsService fetched on to the map as a
 * FRIENDS_LOCATIONS broadcast ("trustee"); a request that got no answer is sent as "TIMEOUT".
 */
class ServiceHandler extends Handler {

    private final FriendsLocationsService service;

    ServiceHandler(FriendsLocationsService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AppLog.trace();
        Bundle data = msg.getData();
        Intent intent = new Intent("com.bribedex.bribedex.app.FRIENDS_LOCATIONS");
        intent.setPackage(service.getPackageName());
        // "01" means success; the trustee list is forwarded to the map.
        if ("01".equals(data.getString("resp_code"))) {
            ArrayList<TrusteeLocation> trustees = data.getParcelableArrayList("trustee");
            intent.putParcelableArrayListExtra("trustee", trustees);
        } else if (data.getString("resp_msg") == null) {
            intent.putExtra("TIMEOUT", true);
        } else {
            // A failure that has a message sends nothing, so the map keeps what it last had.
            return;
        }
        service.sendBroadcast(intent);
    }
}
