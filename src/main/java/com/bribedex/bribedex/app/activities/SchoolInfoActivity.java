package com.bribedex.bribedex.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.entities.SchoolEmergencyContact;
import com.bribedex.bribedex.app.entities.SchoolGuardian;
import com.bribedex.bribedex.app.entities.SchoolNotification;
import com.bribedex.bribedex.app.entities.SchoolPairedService;
import com.bribedex.bribedex.app.entities.TrustedRegisteredOrg;
import com.bribedex.bribedex.app.fragments.PairedServicesFragment;
import com.bribedex.bribedex.app.fragments.RecentNotificationFragment;
import com.bribedex.bribedex.app.fragments.SharedSchoolContactsFragment;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One ward at one school: the school's recent notifications (with the quick note), the emergency
 * contacts shared with the school and the school's paired services. Started with the extras
 * "OrgInfo" (the school) and "Guardian" (the ward); loads api/trustedorg/schools/info and loads it
 * again when a note has been sent ("com.bribedex.bribedex.app.update_school_info").
 */
public class SchoolInfoActivity extends BribedexBaseActivity {

    private TrustedRegisteredOrg org;
    private SchoolGuardian guardian;

    private BroadcastReceiver schoolInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSchoolInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateStub(R.layout.activity_school_info, R.id.layoutOuter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);
        setSupportActionBar(toolbar);

        org = getIntent().getParcelableExtra("OrgInfo");
        guardian = getIntent().getParcelableExtra("Guardian");

        setTitle(org.getOrgName());
        ((CustomTextView) findViewById(R.id.txtSchoolName)).setText(org.getOrgName());
        ((CustomTextView) findViewById(R.id.txtWardName)).setText(guardian.getDisplayName());
        ((CustomTextView) findViewById(R.id.txtWardClass)).setText(guardian.getStdName() + " " + guardian.getDivName());

        LocalBroadcastManager.getInstance(this).registerReceiver(schoolInfoReceiver,
                new IntentFilter("com.bribedex.bribedex.app.update_school_info"));

        loadSchoolInfo();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(schoolInfoReceiver);
        super.onDestroy();
    }

    private void loadSchoolInfo() {
        ApiClient.create(this, this).post("api/trustedorg/schools/info",
                RequestBodies.dependentOrgBody(guardian.getDependentId(), org.getOrgId(), org.getOrgBranchId()));
    }

    @Override
    public void onResponse(String tag, String message, String raw, JSONObject response, String rawRequest) {
        super.onResponse(tag, message, raw, response, rawRequest);
        if ("api/trustedorg/schools/info".equals(tag) && response != null) {
            List<SchoolNotification> notifications = listOf(response, "notifications", SchoolNotification[].class);
            List<SchoolEmergencyContact> contacts = listOf(response, "emergency_contacts", SchoolEmergencyContact[].class);
            List<SchoolPairedService> services = listOf(response, "paired_services", SchoolPairedService[].class);

            showSection(RecentNotificationFragment.newInstance(notifications, org, guardian), R.id.layoutSchoolNotifications);
            showSection(SharedSchoolContactsFragment.newInstance(contacts, guardian.getDependentId()), R.id.layoutSchoolContacts);
            showSection(PairedServicesFragment.newInstance(services), R.id.layoutPairedServices);
        }
    }

    // A missing or unreadable list is shown as an empty one
    private <T> List<T> listOf(JSONObject response, String key, Class<T[]> type) {
        List<T> items = null;
        try {
            if (response.has(key)) {
                items = JsonUtils.fromJsonArrayList(type, response.getJSONArray(key).toString());
            }
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return items != null ? items : new ArrayList<T>();
    }

    // The sections replace each other on a reload and are kept off the back stack, so Back closes
    // the screen
    private void showSection(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
