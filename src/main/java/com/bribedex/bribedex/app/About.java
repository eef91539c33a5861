/*
 * Shows the about screen and turns each tappable row into an action. The rate-us, terms, web app
 * and Facebook page rows each hand a fixed link to DeviceUtils.openUrl, and the share button posts
 * to the Facebook feed through FacebookShare. Rate and share taps are also reported to
 * AnalyticsTracker. onResume logs the screen view and sets up the Google +1 button every time the
 * screen comes forward. The Google API client callbacks have empty bodies.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusOneButton;
import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.common.DeviceUtils;
import com.bribedex.facebook.personal.FacebookShare;
import com.bribedex.fonts.CustomTextView;

public class About extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Looked up in onCreate but given its target link only in onResume, which runs after onCreate
     * on every return to the screen.
     */
    PlusOneButton plusOneButton;
    CustomTextView termsOfConditionView;
    CustomTextView webAppTextView;
    CustomTextView facebookLinkTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);

        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

        CustomTextView trademarkTextView = ((CustomTextView) findViewById(R.id.tvTradmark));
        // The trademark resource is parsed as HTML so that markup in it renders as formatted text
        // rather than raw tags.
        trademarkTextView.setText(Html
                .fromHtml(getString(R.string.trademark)));

        ((LinearLayout) findViewById(R.id.rateus)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceUtils.getInstance().openUrl("https://play.google.com/store/apps/details?id=com.example.app", About.this);
                AnalyticsTracker.trackEvent("Rate US");
            }
        });
        termsOfConditionView = (CustomTextView) findViewById(R.id.termsofcondition);
        termsOfConditionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.getInstance().openUrl("http://app.example/policies/TermsandPrivacy.htm", About.this);
            }
        });

        ((ImageButton) findViewById(R.id.facebookShare))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacebookShare.getInstance().postToFeed(About.this);
                        AnalyticsTracker.trackEvent("Facebook Share");
                    }
                });

        webAppTextView = (CustomTextView) findViewById(R.id.webApptextView);
        webAppTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceUtils.getInstance().openUrl("https://app.example", About.this);
            }
        });
        facebookLinkTextView = (CustomTextView) findViewById(R.id.facebookLinkTextview);
        facebookLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.getInstance().openUrl("https://www.facebook.com/example.page", About.this);
            }
        });
    }

    /**
     * All three connection callbacks are empty, and this class builds no GoogleApiClient of its
     * own.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Only forwards to the superclass, so no request code is handled here, including the one given
     * to the +1 button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("About");
        // Done on every resume rather than once in onCreate so the +1 button refreshes its state
        // whenever the user comes back. The second argument, 1, is the request code the button
        // uses when it starts its own activity.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.example.app", 1);
    }
}
