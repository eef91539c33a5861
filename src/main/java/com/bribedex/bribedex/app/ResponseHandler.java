package com.bribedex.bribedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bribedex.common.LoginPrefs;
import com.bribedex.bribedex.app.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainMenuActivity's replies: the user's details are stored for the menu header and the profile
 * screen, and READY_FOR_DP tells the header to refresh; a device registration is only logged.
 */
class ResponseHandler extends Handler {

    private final MainMenuActivity activity;

    ResponseHandler(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        String tag = data.getString("tag");
        int result = data.getInt("RESULT");
        AppLog.log(tag + ": " + result + " " + data.getString("resp_msg"));
        if ("api/user/details".equals(tag) && result == 1) {
            try {
                JSONObject profile = new JSONObject(data.getString("json_response")).getJSONObject("profile");
                LoginPrefs.setString(activity, "FirstName", profile.optString("FirstName"));
                LoginPrefs.setString(activity, "LastName", profile.optString("LastName"));
                LoginPrefs.setString(activity, "DisplayName", profile.optString("DisplayName"));
                LoginPrefs.setString(activity, "Location", profile.optString("Location"));
                LoginPrefs.setString(activity, "DateOfBirth", profile.optString("DateOfBirth"));
                LoginPrefs.setString(activity, "BloodGroup", profile.optString("BloodGroup"));
                Intent intent = new Intent("com.bribedex.bribedex.app.READY_FOR_DP");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
