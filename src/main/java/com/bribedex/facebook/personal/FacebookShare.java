package com.bribedex.facebook.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares the app's store page on the user's Facebook feed through Facebook's share page.
 */
public class FacebookShare {

    private static final FacebookShare instance = new FacebookShare();

    public static FacebookShare getInstance() {
        return instance;
    }

    public void postToFeed(Activity activity) {
        String appLink = "https://play.google.com/store/apps/details?id=com.example.app";
        // Uri.encode makes the whole link, including its "?" and "=", reach the share page as one
        // "u" value.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(appLink))));
    }
}
