package com.bribedex.bribedex.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps UpdateDependentsActivity's chosen blood group: its name and its position in the list,
 * which is the id sent.
 */
class BloodTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    private final UpdateDependentsActivity activity;

    BloodTypeSelectedListener(UpdateDependentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.bloodGroupName = parent.getItemAtPosition(position).toString();
        // The position is the id sent, so reordering the blood-group entries changes the ids.
        activity.bloodGroupId = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
