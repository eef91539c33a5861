/*
 * Carries out the settings screen's actions: the single-step ones go straight to the shared
 * WearableBandPresenter, while the alarm, sport-alert and heart-rate actions open dialogs that
 * call back into this object. The field alarmStep tells onTimeSelected which flow a chosen time
 * belongs to, so each flow sets it before showing its first time picker. Chosen values are stored
 * in PeoplePrefs and pushed to the band, and then the SettingsView is asked to redraw the matching
 * label.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bribedex.band.model.BandAlarm;
import com.bribedex.band.model.SitLongTimeAlert;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.HeartRateIntervalDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.TimePickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm.WeekdayPickerDialogFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;

import java.util.ArrayList;

public class BandSettingsPresenter implements BandSettingsActions {

    /**
     * Cast to FragmentActivity whenever a dialog is shown, so it must be an activity of that type.
     */
    private Context context;
    private SettingsView advancedSettingsView;
    /**
     * The alarm being built: setBandAlarm creates it, onTimeSelected step 1 gives it a time and
     * onDaysSelected gives it a day string.
     */
    BandAlarm alarmInfo;
    /**
     * 1 means the next time picked is the alarm time, 2 the sport-alert start, 3 the sport-alert
     * end.
     */
    int alarmStep;

    public BandSettingsPresenter( Context context, SettingsView view){
        this.context = context;
        this.advancedSettingsView = view;
    }

    @Override
    public void setShakeBand() {

        WearableBandPresenter.getInstance(context).setShakeBand();
    }

    @Override
    public void setSystemTime() {

        WearableBandPresenter.getInstance(context).setSystemTime();
    }

    @Override
    public void setBandAlarm() {
        // Step and alarm are reset on every call, so an earlier alarm that was left unfinished is
        // not reused.
        alarmStep = 1;
        alarmInfo = new BandAlarm();
        TimePickerDialogFragment timeDialogFragment = new TimePickerDialogFragment( this, "Select time");
        timeDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    /**
     * Step 1 leaves alarmStep at 1 and moves on to the weekday dialog. Step 2 stores the start
     * time and opens the end-time picker. Step 3 stores the end time and lets the view push the
     * alert and redraw its label.
     */
    public void   onTimeSelected(String selectedTime){

        switch (alarmStep){

            case 1 :
                alarmInfo.time = selectedTime;
                WeekdayPickerDialogFragment dayDialogFragment = new WeekdayPickerDialogFragment(this);
                dayDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                break;

            case 2 :
                // Must be set before the second picker is shown, because that picker reports back
                // through this same method.
                alarmStep = 3;
                PeoplePrefs.setString( context, "SPORT_ADVISE_ALERT_START_TIME", selectedTime);
                TimePickerDialogFragment startTimeDialogFragment = new TimePickerDialogFragment( this, "Select end time");
                startTimeDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                break;

            case 3 :
                PeoplePrefs.setString( context, "SPORT_ADVISE_ALERT_END_TIME", selectedTime);
                advancedSettingsView.refreshSportAdviseView();
                break;
        }
    }

    /**
     * Last step of the alarm flow, and it requires setBandAlarm to have created alarmInfo first.
     * The day string comes from the weekday dialog, for example "11010000", and the single alarm
     * is sent to the band as a one-element list.
     */
    public void onDaysSelected(String state){
        alarmInfo.state = state;

        ArrayList<BandAlarm> bandAlarm = new ArrayList<>();
        bandAlarm.add(alarmInfo);
        WearableBandPresenter.getInstance(context).setBandAlarm(bandAlarm);
    }

    @Override
    public void setSitLongTimeAlert(boolean state) {

        SitLongTimeAlert sitLongTimeAlert = new SitLongTimeAlert();
        // The band receives the flag as 1 or 0.
        sitLongTimeAlert.enabled = ( state == true) ? 1 : 0;
        // Times are read back from the stored strings, so a call made before any times were picked
        // sends the fallback values.
        sitLongTimeAlert.startTime = PeoplePrefs.getString3( context, "SPORT_ADVISE_ALERT_START_TIME", "");
        sitLongTimeAlert.endTime = PeoplePrefs.getString3( context, "SPORT_ADVISE_ALERT_END_TIME", "");
        WearableBandPresenter.getInstance(context).setSitLongTimeAlert(sitLongTimeAlert);
    }

    @Override
    public void pickSportAdviseStartTime() {

        // Step 2 makes onTimeSelected take the next time as the sport-alert start.
        alarmStep = 2;
        TimePickerDialogFragment timeDialogFragment = new TimePickerDialogFragment( this, "Select start time");
        timeDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    @Override
    public void setHeartRateInterval() {

        // The dialog reports the chosen row through onHeartRateIntervalSelected.
        HeartRateIntervalDialogFragment hrDialogFragment = new HeartRateIntervalDialogFragment( this, "Select Interval");
        hrDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    @Override
    public void deleteBand() {

        WearableBandPresenter.getInstance(context).connect();
    }

    @Override
    public void setDefaultBand( boolean state) {

        // True stores the current band's label, owner id and device id as the default; false
        // writes null to each of those keys.
        if( state == true ) {
            PeoplePrefs.setString(context, "defaultBand_model", WearableBandPresenter.getInstance(context).getBand().getLabel());
            PeoplePrefs.setString( context, "defaultBand_lifetron_deviceid", WearableBandPresenter.getInstance(context).getOwnerId());
            PeoplePrefs.setString( context, "defaultBand_macid", WearableBandPresenter.getInstance(context).getDeviceId());
            PeoplePrefs.setString( context, "defaultBand_model", WearableBandPresenter.getInstance(context).getBandLabel());
        }
        else {
            PeoplePrefs.setString(context, "defaultBand_model", null);
            PeoplePrefs.setString( context, "defaultBand_lifetron_deviceid", null);
            PeoplePrefs.setString( context, "defaultBand_macid", null);
            PeoplePrefs.setString( context, "defaultBand_model", null);
        }
    }

    @Override
    public boolean isDefaultBand() {

        // Case-insensitive match of the connected band's device id against the stored default id.
        if( WearableBandPresenter.getInstance(context).getDeviceId().equalsIgnoreCase(PeoplePrefs.getString3( context, "defaultBand_macid", ""))) return true;
        else  return false;
    }

    /**
     * Receives a row index of R.array.hr_array. The index is stored, sent to the band unchanged,
     * and then the view redraws its label from the stored index.
     */
    public void onHeartRateIntervalSelected( int interval){

        PeoplePrefs.setInt( context, "HR_Interval", interval);
        WearableBandPresenter.getInstance(context).setHeartRateInterval( interval );
        advancedSettingsView.refreshHeartRateView();
    }
}
