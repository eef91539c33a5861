/*
 * Starts DummyService whenever this receiver gets any broadcast, provided the service is not
 * already running and Google Play services are available. Any exception from these checks or from
 * starting the service is logged and swallowed, so the receiver always returns normally.
 */
package com.bribedex.bribedex.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.bribedex.common.DeviceUtils;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.DummyService;
import com.bribedex.bribedex.app.utils.Logger;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    /*
        this will be called when a broadcast is being received
         */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logEmpty();
        try {
            Logger.logMessage(intent.getAction());
            if (!DeviceUtils.getInstance().isServiceRunning(context, DummyService.class)) {
                if(DeviceUtils.getInstance().isGooglePlayAvailable(context.getApplicationContext())) {
                    final Intent myIntent = new Intent(context, DummyService.class);
                    context.startService(myIntent);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("Exception", e.getMessage());
            e.printStackTrace();
        }
    }
}
