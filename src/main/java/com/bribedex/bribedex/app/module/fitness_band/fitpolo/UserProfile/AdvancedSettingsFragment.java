/*
 * Shows the band settings screen and routes each control to a BandSettingsActions presenter, which
 * answers back through the SettingsView callbacks this fragment implements. The presenter is
 * created in onCreate and must exist before onCreateView, because the default-band switch asks it
 * for its state while the view is built. Four switches keep their state in PeoplePrefs under keys
 * that are also read elsewhere; the call and SMS keys, for example, are read by the incoming call
 * and SMS receiver. Six text rows forward their clicks to the presenter through onClick. When a
 * picker flow in the presenter finishes, it calls refreshHeartRateView or refreshSportAdviseView
 * so the row labels show the newly stored values.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;

public class AdvancedSettingsFragment extends BribedexBaseFragment implements View.OnClickListener, SettingsView
{
    /**
     * Presenter that performs each action; it holds this fragment as its view, so the dialogs it
     * opens can report back here.
     */
    BandSettingsActions presenter;
    /**
     * Clickable rows; the heart-rate and sport-alert rows are kept as fields because the refresh
     * callbacks rewrite their text after the view is built.
     */
    CustomTextView findBandButton, setSystemTimeButton, setBandAlarmButton, heartRateIntervalButton, deleteBandButton, sportAlertTimeButton;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AdvancedSettingsFragment.
     */
    public static AdvancedSettingsFragment newInstance() {
        AdvancedSettingsFragment fragment = new AdvancedSettingsFragment();
        return fragment;
    }

    public AdvancedSettingsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() becomes the presenter's context, which the presenter casts to
        // FragmentActivity whenever it shows a dialog, so the host must be one.
        presenter = new BandSettingsPresenter( getActivity(), this);
    }

    /**
     * Requires the host to be a FitnessDashboardActivity, since the header title, the battery
     * indicator and the menu icon are set through casts before the layout is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((FitnessDashboardActivity) getActivity()).setWearableName("Settings");
        ((FitnessDashboardActivity) getActivity()).hideBattery();
        ((FitnessDashboardActivity) getActivity()).setMenuIconRes(R.drawable.ic_rubbish_bin);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_advanced_settings, container, false);

        final SwitchCompat switchCallReminder = (SwitchCompat) rootView.findViewById(R.id.switchCallReminder);
        final SwitchCompat switchDefaultBand = (SwitchCompat) rootView.findViewById(R.id.switchDefaultBand);
        final SwitchCompat switchSMSReminder = (SwitchCompat) rootView.findViewById(R.id.switchSMSReminder);
        final SwitchCompat switchSetSitLongTimeAlert = (SwitchCompat) rootView.findViewById(R.id.switchSetSitLongTimeAlert);

        // Each switch gets its stored state before its listener is attached; setChecked fires a
        // listener that is already in place, so the reverse order would write the value back and,
        // for the sit alert, send it to the band on every view creation. The key and the true
        // argument match what the incoming-call receiver reads.
        switchCallReminder.setChecked( PeoplePrefs.getBoolean2( hostActivity, "phoneCallReminder", true ) );
        switchCallReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PeoplePrefs.setBoolean( hostActivity, "phoneCallReminder", isChecked);
            }
        });

        // Backed by the presenter rather than by a stored flag: it compares the connected band's
        // device id with the stored default id.
        switchDefaultBand.setChecked(presenter.isDefaultBand());
        switchDefaultBand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                presenter.setDefaultBand( isChecked );
            }
        });

        // Same key the SMS receiver reads before forwarding a message to the band.
        switchSMSReminder.setChecked( PeoplePrefs.getBoolean2( hostActivity, "SMSReminder", true ) );
        switchSMSReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PeoplePrefs.setBoolean( hostActivity, "SMSReminder", isChecked);
            }
        });

        // Unlike the two reminders, false is passed here; the same key is read again by
        // refreshSportAdviseView after new times are picked.
        switchSetSitLongTimeAlert.setChecked( PeoplePrefs.getBoolean2( hostActivity, "SPORT_ADVISE_ALERT", false ) );
        switchSetSitLongTimeAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PeoplePrefs.setBoolean( hostActivity, "SPORT_ADVISE_ALERT", isChecked );
                // The flag is stored and also sent to the band at once, together with whatever
                // start and end times are currently stored.
                presenter.setSitLongTimeAlert(isChecked);
            }
        });

        final View layoutHRdivider = (View) rootView.findViewById(R.id.layoutHRdivider);
        final RelativeLayout layoutHR = (RelativeLayout) rootView.findViewById(R.id.layoutHR);

        findBandButton = (CustomTextView) rootView.findViewById(R.id.ctvFindBand);
        setSystemTimeButton = (CustomTextView) rootView.findViewById(R.id.ctvSetSystemTime);
        setBandAlarmButton = (CustomTextView) rootView.findViewById(R.id.ctvSetBandAlarm);
        heartRateIntervalButton = (CustomTextView) rootView.findViewById(R.id.ctvSetHeartRateInterval);
        deleteBandButton = (CustomTextView) rootView.findViewById(R.id.ctvDeleteBand);
        sportAlertTimeButton = (CustomTextView) rootView.findViewById(R.id.ctvSportALertTime);

        findBandButton.setOnClickListener(this);
        setSystemTimeButton.setOnClickListener(this);
        setBandAlarmButton.setOnClickListener(this);
        heartRateIntervalButton.setOnClickListener(this);
        deleteBandButton.setOnClickListener(this);
        sportAlertTimeButton.setOnClickListener(this);

        // Both refreshes write into row fields, so they must run after the findViewById calls
        // above.
        refreshHeartRateView();
        refreshSportAlertTime();

        // For IWOWN bands the heart-rate row and its divider are hidden, so the interval cannot be
        // picked from this screen.
        if( WearableBandPresenter.getInstance(hostActivity).getBand() == WearableBandPresenter.BandBrand.IWOWN ){
            layoutHRdivider.setVisibility(View.GONE);
            layoutHR.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {

        // Each row's view id selects one presenter action; any other id is ignored.
        switch(view.getId()){

            case R.id.ctvFindBand : presenter.setShakeBand(); break;
            case R.id.ctvSetSystemTime : presenter.setSystemTime(); break;
            case R.id.ctvSetBandAlarm : presenter.setBandAlarm(); break;
            case R.id.ctvDeleteBand : presenter.deleteBand(); break;
            case R.id.ctvSportALertTime : presenter.pickSportAdviseStartTime(); break;
            case R.id.ctvSetHeartRateInterval :
                presenter.setHeartRateInterval(); break;
        }
    }

    @Override
    public void refreshHeartRateView() {

        // The stored value is an index into R.array.hr_array, not the interval itself, and 2
        // matches the value the interval dialog passes; an index outside the array would throw
        // here. With index 2 the label becomes the heart-rate string, then " ( ", the third array
        // entry and " )".
        int position = PeoplePrefs.getInt3(getActivity(), "HR_Interval", 2 );
        Resources res = getResources();
        String[] hr_interval_array = res.getStringArray(R.array.hr_array);
        String selectedHRinterval = hr_interval_array[position];
        heartRateIntervalButton.setText(getString(R.string.setHeartRateInterval) + " ( " + selectedHRinterval + " )");
    }

    public void refreshSportAlertTime(){

        // The times are the strings the presenter stored from the time pickers; start "9:30" and
        // end "18:0" give "( Start time : 9:30 , End time : 18:0 )".
        sportAlertTimeButton.setText("( Start time : " + PeoplePrefs.getString3( hostActivity, "SPORT_ADVISE_ALERT_START_TIME", "") + " , End time : " +PeoplePrefs.getString3( hostActivity, "SPORT_ADVISE_ALERT_END_TIME", "") + " )");
    }

    @Override
    public void refreshSportAdviseView() {

        // Called once the end time is stored: the band gets the current on/off flag together with
        // the new times, and then the label is redrawn.
        presenter.setSitLongTimeAlert( PeoplePrefs.getBoolean2( hostActivity, "SPORT_ADVISE_ALERT", false ) );
        refreshSportAlertTime();
    }
}
