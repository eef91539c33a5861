/*
 * A paged form, with a circle indicator, where the user sets height, date of birth and gender on
 * the stored user profile. The pager adapter starts from the profile that UserSession loads. The
 * confirm button copies the adapter's ruler position, date and gender into that same profile
 * object, stores it in the session and saves it, then goes back.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomButton;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.entities.UserProfile;
import com.bribedex.bribedex.app.utils.CircleIndicator;
import com.bribedex.bribedex.app.utils.SetHeightGenderDobAdapter;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.Calendar;

public class SetHeightGenderDOBfragment extends BribedexBaseFragment {

    String initialValueOne = "", initialValueTwo = "";

    public static SetHeightGenderDOBfragment newInstance(String initialValueOne, String initialValueTwo) {
        SetHeightGenderDOBfragment setDeviceFrag = new SetHeightGenderDOBfragment();
        // Kept in the arguments, so a fragment the system rebuilds still has them.
        Bundle args = new Bundle();
        args.putString("initialValueOne", initialValueOne);
        args.putString("initialValueTwo", initialValueTwo);
        setDeviceFrag.setArguments(args);
        return setDeviceFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        initialValueOne = getArguments().getString("initialValueOne");
        initialValueTwo = getArguments().getString("initialValueTwo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The adapter and the button handler both use this profile object, so the handler saves
        // what the adapter started from, plus the changes.
        UserProfile userProfile = UserSession.getInstance().loadUserProfile();

        ((FitnessDashboardActivity) getActivity()).setToolbarVisible(true);
        View rootView = inflater.inflate(R.layout.layout_height_gender_dob, container, false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        final SetHeightGenderDobAdapter setDeviceAdapter = new SetHeightGenderDobAdapter(getContext(), userProfile);
        viewPager.setAdapter(setDeviceAdapter);

        CircleIndicator defaultIndicator = (CircleIndicator) rootView.findViewById(R.id.indicator);
        defaultIndicator.setViewPager(viewPager);

        CustomButton buttonSignIn = (CustomButton) rootView
                .findViewById(R.id.buttonSignIn);

        final UserProfile finalUserProfile = userProfile;
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save data

                finalUserProfile.setHeight(setDeviceAdapter.getRulerPosition() + "");

                // Calendar.getInstance starts at the current moment, so hours, minutes and seconds
                // keep the current time of day. set treats the month as zero-based.
                Calendar c = Calendar.getInstance();
                c.set(setDeviceAdapter.getYear(), setDeviceAdapter.getMonth(), setDeviceAdapter.getDay());
                // Divided by 1000 to store seconds since the epoch; for example, 1,000,000,000,000
                // ms becomes 1,000,000,000.
                finalUserProfile.getMedicalDetails().setDateOfBirth(c.getTimeInMillis() / 1000);

                // A gender value of 1 becomes "Male", and any other value becomes "Female".
                finalUserProfile.getMedicalDetails().setGender(setDeviceAdapter.getGender() == 1?"Male":"Female");

                // The in-memory session is updated first, then the same profile is saved through
                // saveUserProfile.
                UserSession.getInstance().setUserProfile(finalUserProfile);

                UserSession.getInstance().saveUserProfile(hostActivity, finalUserProfile);

                // Returns to the previous screen through the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }


}
