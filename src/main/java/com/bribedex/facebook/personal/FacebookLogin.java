/*
 * Checks for a current Facebook access token as soon as it is created and, if there is one, asks
 * the Graph API for "me" asynchronously. The callback sets the result and closes the activity, so
 * the caller gets exactly one result.
 */
package com.bribedex.facebook.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Reads the signed-in Facebook user's first name and e-mail and returns them with result 222
 * (extras FIRSTNAME and EMAIL); without a Facebook sign-in it is cancelled.
 */
public class FacebookLogin extends Activity {

    public static final int RESULT_PROFILE = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a token, no request is made.
        if (accessToken == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // me is null when the Graph request fails.
                if (me == null) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent data = new Intent();
                    // optString returns "" for a missing field, for example when no e-mail was
                    // granted.
                    data.putExtra("FIRSTNAME", me.optString("first_name"));
                    data.putExtra("EMAIL", me.optString("email"));
                    setResult(RESULT_PROFILE, data);
                }
                finish();
            }
        }).executeAsync();
    }
}
