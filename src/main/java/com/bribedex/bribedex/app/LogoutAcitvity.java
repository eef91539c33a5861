/*
 * Runs the logout screen: it calls the inherited unregisterDevice and then waits for the network
 * callbacks. On a response it clears static caches and user data, then finishes with
 * logoutRequestCode as its result. On a message it shows a failure toast and finishes without that
 * result. A "logoutPressed" preference, set in onCreate and cleared by whichever callback acts
 * first, limits each logout attempt to a single outcome.
 */
package com.bribedex.bribedex.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bribedex.analytics.Analytics;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PreferenceWriter;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.tabs.CacheManager;
import com.bribedex.bribedex.app.tabs.ChatManager;
import com.bribedex.bribedex.app.tabs.PushChannelManager;
import com.bribedex.bribedex.app.tabs.SyncManager;
import com.bribedex.bribedex.app.fragments.BribedexNotificationsFragment;
import com.bribedex.bribedex.app.fragments.LiveEmergencyBook;
import com.bribedex.bribedex.app.fragments.MapsAndTrackingFragment;
import com.bribedex.bribedex.app.fragments.ViewDependentsFragment;
import com.bribedex.bribedex.app.utils.AppUtils;
import com.bribedex.webservices.FriendsLocation;

import org.json.JSONObject;

public class LogoutAcitvity extends BribedexBaseActivity {

    /**
     * This is used as the result code, not a request code. MainMenuActivity.onActivityResult moves
     * to the login screen only when resultCode equals this value and requestCode equals its own
     * menuRequestCode.
     */
    public static int logoutRequestCode = 1001;

    /** The title bar of the logout screen. */
    private View headerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_layout);
        headerView = findViewById(R.id.headerView);
        AppUtils.getInstance().init(getApplicationContext());
        headerView.setVisibility(View.INVISIBLE);
        // The flag must be written before unregisterDevice starts the request, so that the
        // callbacks it triggers find it true.
        PreferenceWriter.putBoolean(this, "logoutPressed", true);
        unregisterDevice();
    }

    @Override
    public void onResponse(String url, String method, String response, JSONObject jsonObj, String extra) {
        Analytics.logEvent("Logout");
        // Any response counts as success here. Resetting the flag at the end makes later responses
        // skip the cleanup.
        if (PreferenceWriter.getBoolean(LogoutAcitvity.this, "logoutPressed", false)) {
            stopServices();
            ConnectivityHelper.getInstance().clearUserData(LogoutAcitvity.this);
            PreferenceWriter.putBoolean(LogoutAcitvity.this, "logoutPressed", false);
            setResult(logoutRequestCode);
            finish();
        }
        super.onResponse(url, method, response, jsonObj, extra);
    }

    @Override
    public void onError(String url, String method, String error) {
        super.onError(url, method, error);
    }

    @Override
    public void onMessage(String url, String error) {
        super.onMessage(url, error);
        // Without setResult the caller receives the default result code, which does not match
        // logoutRequestCode, so the user stays in the menu.
        if (PreferenceWriter.getBoolean(LogoutAcitvity.this, "logoutPressed", false)) {

            Toast.makeText(LogoutAcitvity.this, "Unable to logout. Please try again later", Toast.LENGTH_SHORT).show();
            PreferenceWriter.putBoolean(LogoutAcitvity.this, "logoutPressed", false);
            finish();
        }
    }

    /**
     * Resets the static state kept by the map, push channel, chat, sync, notifications, emergency
     * book, cache, friends-location and dependents classes. onResponse runs it before
     * clearUserData.
     */
    public void stopServices() {

        MapsAndTrackingFragment.clearMap();
        PushChannelManager.clearCache();

        ChatManager.clearCache();

        SyncManager.clearCache();

        BribedexNotificationsFragment.clearCache();


        LiveEmergencyBook.clearCache();

        CacheManager.clearCache();

        FriendsLocation.clearCache();
        ViewDependentsFragment.clearDependents();

    }

}
