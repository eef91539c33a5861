package com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process running in the background, so that the band sync and the uploads can
 * go on; the system restarts it if it is killed.
 */
public class DummyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; on such a restart
        // the intent passed in may be null.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only needs to be started.
        return null;
    }
}
