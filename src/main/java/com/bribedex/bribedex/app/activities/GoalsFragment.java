package com.bribedex.bribedex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.InternetReceiver;
import com.bribedex.bribedex.app.utils.MessageUtils;

/**
 * The goals tab of the fitness dashboard: shows and edits the daily goals kept in the GOAL_*
 * preferences (steps, calories, water in ml, weight in kg, distance in m, sleep in hours). Saving
 * marks the goals as not uploaded, so the background upload (InternetReceiver) sends them to
 * api/user/healthgoals, and tells the home screen to redraw its goal rows.
 */
public class GoalsFragment extends BribedexBaseFragment {

    private CustomEditText stepsEdit, caloriesEdit, waterEdit, weightEdit, distanceEdit, sleepEdit;

    public static GoalsFragment newInstance() {
        return new GoalsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_goals, R.id.layoutOuter);
        hostActivity = getActivity();

        stepsEdit = (CustomEditText) rootView.findViewById(R.id.etGoalSteps);
        caloriesEdit = (CustomEditText) rootView.findViewById(R.id.etGoalCalories);
        waterEdit = (CustomEditText) rootView.findViewById(R.id.etGoalWater);
        weightEdit = (CustomEditText) rootView.findViewById(R.id.etGoalWeight);
        distanceEdit = (CustomEditText) rootView.findViewById(R.id.etGoalDistance);
        sleepEdit = (CustomEditText) rootView.findViewById(R.id.etGoalSleep);

        // The same defaults as RequestBodies.goalsBody and the dashboards.
        stepsEdit.setText("" + PeoplePrefs.getInt(hostActivity, "GOAL_STEPS", 5000));
        caloriesEdit.setText("" + PeoplePrefs.getInt(hostActivity, "GOAL_CAL", 1000));
        waterEdit.setText("" + PeoplePrefs.getInt(hostActivity, "GOAL_WATER", 3000));
        weightEdit.setText("" + PeoplePrefs.getInt(hostActivity, "GOAL_WEIGHT", 0));
        distanceEdit.setText("" + PeoplePrefs.getInt(hostActivity, "GOAL_DISTANCE", 1000));
        sleepEdit.setText("" + PeoplePrefs.getInt(hostActivity, "GOAL_SLEEP", 7));

        CustomButton saveButton = (CustomButton) rootView.findViewById(R.id.buttonSaveGoals);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGoals();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FitnessDashboardActivity) getActivity()).setWearableName("Goals");
        ((FitnessDashboardActivity) getActivity()).hideBattery();
        ((FitnessDashboardActivity) getActivity()).setSettingsVisible(false);
        ((FitnessDashboardActivity) getActivity()).setBottomNavVisible(true);
    }

    private void saveGoals() {
        int steps, calories, water, weight, distance, sleep;
        try {
            steps = Integer.parseInt(stepsEdit.getText().toString().trim());
            calories = Integer.parseInt(caloriesEdit.getText().toString().trim());
            water = Integer.parseInt(waterEdit.getText().toString().trim());
            weight = Integer.parseInt(weightEdit.getText().toString().trim());
            distance = Integer.parseInt(distanceEdit.getText().toString().trim());
            sleep = Integer.parseInt(sleepEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            MessageUtils.showMessage(hostActivity, "Please enter every goal as a whole number");
            return;
        }
        PeoplePrefs.setInt(hostActivity, "GOAL_STEPS", steps);
        PeoplePrefs.setInt(hostActivity, "GOAL_CAL", calories);
        PeoplePrefs.setInt(hostActivity, "GOAL_WATER", water);
        PeoplePrefs.setInt(hostActivity, "GOAL_WEIGHT", weight);
        PeoplePrefs.setInt(hostActivity, "GOAL_DISTANCE", distance);
        PeoplePrefs.setInt(hostActivity, "GOAL_SLEEP", sleep);
        // Until the server confirms, the stored goals win over the ones in the profile reply.
        PeoplePrefs.setBoolean(hostActivity, "GOAL_UPLOADED", false);

        Intent upload = new Intent();
        upload.setAction(InternetReceiver.GREENDAO_UPDATED_ACTION);
        hostActivity.sendBroadcast(upload);
        hostActivity.sendBroadcast(new Intent("com.bribedex.bribedex.app.INTENT_ACTION_FITNESS_GOALS_UPDATED"));

        MessageUtils.showMessage(hostActivity, "Goals saved");
    }
}
