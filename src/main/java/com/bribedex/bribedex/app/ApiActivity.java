package com.bribedex.bribedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.entities.JsonResponseCode;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.lifetronschatlib.chat.CustomTokenSignIn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens that sign a user in: the email sign-in reply, the Google and Facebook
 * sign-ins through "api/auth/externalsignin", and the Firebase sign-in that follows before the
 * home screen opens.
 */
public class ApiActivity extends BribedexBaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /** Request code of the Facebook sign-in screen; it answers with result 222. */
    private static final int FACEBOOK_SIGN_IN = 111;

    protected GoogleApiClient googleApiClient;
    protected AppCompatImageView facebookButton;
    protected AppCompatImageView googleButton;
    /**
     * Set once an external sign-in is sent; nothing here clears it.
     */
    protected boolean isExternalLogin = false;
    /** This build is the Bribedex brand, whose accounts must have a password of their own. */
    protected boolean isBribedex = true;
    /** The profile that the Google or Facebook sign-in gave: Firstname and EmailOrPhone. */
    protected JSONObject externalProfile = new JSONObject();
    /**
     * "GOOGLE" or "FACEBOOK", sent as "Provider"; null until one of the two sign-ins fills the
     * profile.
     */
    protected String loginProvider;
    /**
     * Lets fetchGoogleProfile connect only once, then report a missing person instead of
     * connecting in a loop.
     */
    private boolean googleConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connection results come back to this activity's callbacks below.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .build();
    }

    /**
     * The panic button needs a signed-in user, so the sign-in screens hide it.
     */
    protected void refreshHeader() {
        hideFab();
    }

    protected void startGoogleSignIn() {
        // The outcome arrives in onConnected or onConnectionFailed.
        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        googleConnected = true;
        // A connect started by fetchGoogleProfile continues the sign-in from here.
        fetchGoogleProfile();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Cleared so the next fetch connects again.
        googleConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Ends the waiting state first; the sign-in is not retried.
        onRequestFinish();
        MessageUtils.showErrorMessage(this, "Google sign-in failed.");
    }

    /**
     * Signs in with the Google account, connecting to Google first when needed.
     */
    protected void fetchGoogleProfile() {
        // A person signs in; not yet connected connects, returning via onConnected; connected
        // without a person is an error, which ends the loop.
        if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
            externalSignIn();
        } else if (!googleConnected) {
            startGoogleSignIn();
        } else {
            onRequestFinish();
            MessageUtils.showErrorMessage(this, "Person information is null");
        }
    }

    /**
     * Sends the external profile to the server; without a Facebook profile it is read from the
     * Google account.
     */
    protected void externalSignIn() {
        isExternalLogin = true;
        try {
            // A Facebook profile already holds EmailOrPhone, so the Google account is read only
            // when it is absent.
            if (!externalProfile.has("EmailOrPhone")) {
                Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
                // Without a Google person the profile is sent as it stands.
                if (person != null) {
                    loginProvider = "GOOGLE";
                    externalProfile.put("Firstname", person.getName().getGivenName());
                    externalProfile.put("EmailOrPhone", Plus.AccountApi.getAccountName(googleApiClient));
                }
            }
            // With loginProvider null, JSONObject.put removes "Provider" instead of writing null.
            externalProfile.put("Provider", loginProvider);
        } catch (JSONException e) {
            // A JSON error is only printed; the request still goes out with whatever was put.
            e.printStackTrace();
        }
        onRequestStart();
        // The path is also the reply's tag, which onError matches.
        ApiClient.create(this, this).post("api/auth/externalsignin", externalProfile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FACEBOOK_SIGN_IN) {
            // Only result 222 with data counts as a Facebook sign-in; any other answer ends the
            // request.
            if (resultCode == 222 && data != null) {
                try {
                    loginProvider = "FACEBOOK";
                    // A fresh profile replaces any earlier one, so externalSignIn does not read
                    // the Google account.
                    externalProfile = new JSONObject();
                    externalProfile.put("Firstname", data.getStringExtra("FIRSTNAME"));
                    externalProfile.put("EmailOrPhone", data.getStringExtra("EMAIL"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                externalSignIn();
            } else {
                onRequestFinish();
            }
        }
    }

    @Override
    public void onResponse(String tag, String code, String message, JSONObject response, String extra) {
        super.onResponse(tag, code, message, response, extra);
        // The base class handles the reply before the subclass hook.
        onApiSuccess(tag, code, message, response, extra);
    }

    @Override
    public void onError(String tag, String code, String message) {
        super.onError(tag, code, message);
        onApiError(tag, code, message);
        // An external profile that has no account yet is sent on to sign up.
        if ("api/auth/externalsignin".equals(tag) && JsonResponseCode.INVALID_USERNAME_OR_PASSWORD.equals(code)) {
            onExternalSignInRequired(tag, code, message);
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    public void onApiSuccess(String tag, String code, String message, JSONObject response, String extra) {
    }

    /**
     * Hook for subclasses; empty here.
     */
    public void onApiError(String tag, String code, String message) {
    }

    public void onExternalSignInRequired(String tag, String code, String message) {
        // The default only logs; the profile stays in externalProfile.
        Logger.logMessage("No account for the " + loginProvider + " profile");
    }

    /**
     * Called once the server has accepted the sign-in of an active account.
     */
    protected void handleSignedInAccount() {
        checkFirebaseLogin();
    }

    /**
     * Signs in to Firebase with the custom token of the sign-in reply, then opens the home screen.
     */
    protected void checkFirebaseLogin() {
        // Without a stored Firebase token the Firebase step is skipped and home opens at once.
        String token = PeoplePrefs.getString3(this, "firebase_token", null);
        if (TextUtils.isEmpty(token)) {
            openHome();
            return;
        }
        onRequestStart();
        // Both outcomes end the request and open home; a failure only shows its message first.
        CustomTokenSignIn.getInstance().signIn(this, token, new CustomTokenSignIn.SignInCallback() {
            @Override
            public void onSignInSuccess() {
                onRequestFinish();
                openHome();
            }

            @Override
            public void onSignInFailure(String message) {
                onRequestFinish();
                MessageUtils.showErrorMessage(ApiActivity.this, message);
                openHome();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, DashboardActivity.class));
        // Finishing keeps Back on the home screen from returning to sign-in.
        finish();
    }
}
