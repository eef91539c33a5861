package com.bribedex.bribedex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bribedex.webservices.Country;

import java.util.ArrayList;

/**
 * Shows the schools, branches, standards or divisions ChooseSchoolActivity asked for.
 */
class SchoolLoadHandler extends Handler {

    private final ChooseSchoolActivity activity;

    SchoolLoadHandler(ChooseSchoolActivity activity) {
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
                ArrayList<Country> items = (ArrayList<Country>) data.getSerializable("LIST");
                activity.adapter = activity.new RelationshipListAdapter(items);
                activity.listView.setAdapter(activity.adapter);
                if (items.isEmpty()) {
                    activity.infoText.setText("Nothing to choose from.");
                    activity.infoText.setVisibility(View.VISIBLE);
                }
                break;
            case 401:
                Toast.makeText(activity, "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "Unable to load the list. Please try again later.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
