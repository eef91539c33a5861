package com.bribedex.bribedex.app;

import android.content.Intent;
import android.widget.CompoundButton;

/**
 * Ticking "share emergency contact" in ShareDependentWithSchoolActivity opens the friends list in
 * its emergency-contact mode, to pick the dependent's emergency contact that the school gets.
 */
class EmergencyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final ShareDependentWithSchoolActivity activity;

    EmergencyCheckChangeListener(ShareDependentWithSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only ticking opens the list; unticking does nothing.
        if (isChecked) {
            Intent intent = new Intent(activity, ShareDependentWIthFriendsActivity.class);
            // TRIGGERED_FROM 1 selects the emergency-contact mode.
            intent.putExtra("TRIGGERED_FROM", 1);
            intent.putExtra("DependentId", activity.dependentId);
            activity.startActivity(intent);
        }
    }
}
