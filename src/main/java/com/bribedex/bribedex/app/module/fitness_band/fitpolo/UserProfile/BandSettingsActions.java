/*
 * Declares the band actions the settings screen can trigger; BandSettingsPresenter implements them
 * and the fragment calls them from its switches and rows.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile;

/** Interface class to specify band settings */
public interface BandSettingsActions {

    void setShakeBand();
    void setSystemTime();
    void setBandAlarm();
    void setSitLongTimeAlert(boolean state);
    void setHeartRateInterval();
    void deleteBand();
    void setDefaultBand( boolean state );
    boolean isDefaultBand();
    void pickSportAdviseStartTime();
}
