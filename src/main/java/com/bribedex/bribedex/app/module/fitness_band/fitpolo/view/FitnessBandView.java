package com.bribedex.bribedex.app.module.fitness_band.fitpolo.view;

import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.DatePickerDialogFragment;

/**
 * Callbacks the band presenter uses to report connection and sync state, plus the date picker
 * callback.
 */
public interface FitnessBandView extends DatePickerDialogFragment.OnDateSelectedListener {

    void resetViews() ;

    void onConnecting(String macId) ;

    void onConnectFailed(String deviceCode, String errorCode) ;

    void onProgressUpdate(int progress);

    void showMessage(String msg);

    void onStartSync() ;

    /**
     * Called when today's data has finished syncing to local storage.
     */
    void onSyncToday() ;

    void onConnected() ;

    void onDisconnected() ;

    /**
     * Called with the address the presenter will connect to; views that do not show it keep this
     * empty default.
     */
    default void onPendingAddress(String address) {
    }
}
