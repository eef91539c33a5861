package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile;

/** AdvancedSettings view for specifying band settings */
public interface SettingsView {

    void refreshSportAdviseView();
    void refreshHeartRateView();
}
