/*
 * Polling timer for FriendsLocationsService. On each tick with a connection it requests
 * "api/user/trusteelocations" and hands the reply to the service's handler. Without a connection
 * it broadcasts FRIENDS_LOCATIONS with NO_INTERNET, limited to the app's own package.
 */
package com.bribedex.bribedex.app.location;

import android.content.Intent;
import android.os.CountDownTimer;

import com.bribedex.common.DeviceUtils;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.api.ApiRequest;
import com.bribedex.bribedex.app.utils.AppLog;

/**
 * FriendsLocationsService's timer: on every tick the friends' locations are asked for; their
 * reply goes to the service's handler. Offline, the map is told so instead.
 */
class CountdownLocationTimer extends CountDownTimer {

    private final FriendsLocationsService service;

    CountdownLocationTimer(FriendsLocationsService service, long millisInFuture, long countDownInterval) {
        // Ticks come every countDownInterval ms until millisInFuture runs out. onFinish only logs,
        // so nothing here restarts polling.
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        AppLog.trace();
        if (DeviceUtils.getInstance().isInternetOn2(service)) {
            ApiRequest.create(service, service.handler, "api/user/trusteelocations")
                    .get(ApiParams.lastUpdateTimeParams(0));
        } else {
            // Same action that ServiceHandler uses, so receivers of locations also receive the
            // offline notice.
            Intent intent = new Intent("com.bribedex.bribedex.app.FRIENDS_LOCATIONS");
            intent.setPackage(service.getPackageName());
            intent.putExtra("NO_INTERNET", true);
            service.sendBroadcast(intent);
        }
    }

    @Override
    public void onFinish() {
        AppLog.trace();
    }
}
