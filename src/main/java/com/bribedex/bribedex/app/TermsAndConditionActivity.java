/*
 * Shows the terms and privacy page by loading a fixed web address into a full-screen WebView when
 * the screen opens.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TermsAndConditionActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_conditions_activity_layout);
        final WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("http://healthapp.example/policies/TermsandPrivacy.htm");
    }
}
