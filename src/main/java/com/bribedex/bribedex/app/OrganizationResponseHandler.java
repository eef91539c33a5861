package com.bribedex.bribedex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bribedex.webservices.Organization;

import java.util.ArrayList;

/**
 * Shows the organisations ChooseOrganizationActivity asked for.
 */
class OrganizationResponseHandler extends Handler {

    private final ChooseOrganizationActivity activity;

    OrganizationResponseHandler(ChooseOrganizationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.progressBar.clearAnimation();
        activity.progressBar.setVisibility(View.INVISIBLE);
        Bundle data = msg.getData();
        switch (data.getInt("RESULT")) {
            case 1:
                ArrayList<Organization> items = (ArrayList<Organization>) data.getSerializable("ORGANIZATION_LIST");
                activity.organizationAdapter = activity.new OrganizationAdapter(items);
                activity.listView.setAdapter(activity.organizationAdapter);
                if (items.isEmpty()) {
                    activity.infoText.setText("No organizations found.");
                    activity.infoText.setVisibility(View.VISIBLE);
                }
                break;
            case 401:
                Toast.makeText(activity, "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "Unable to load organizations. Please try again later.",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
