package com.google.android.gms.appinvite;

import android.content.Intent;

/**
 * Stand-in for Google Play services' AppInviteReferral: reads an invite's deep link and id from
 * an intent. The deep link is the EXTRA_DEEP_LINK extra, or else the data URI of a VIEW intent.
 */
public final class AppInviteReferral {

    public static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    public static final String EXTRA_INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";

    private AppInviteReferral() {
    }

    public static boolean hasReferral(Intent intent) {
        return intent != null && getDeepLink(intent) != null;
    }

    public static String getDeepLink(Intent intent) {
        String deepLink = intent.getStringExtra(EXTRA_DEEP_LINK);
        if (deepLink == null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            deepLink = intent.getDataString();
        }
        return deepLink;
    }

    public static String getInvitationId(Intent intent) {
        return intent.getStringExtra(EXTRA_INVITATION_ID);
    }
}
