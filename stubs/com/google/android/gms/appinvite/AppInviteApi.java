package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' AppInviteApi: an invitation is found when the activity was
 * started with an intent that carries an invite deep link (see AppInviteReferral).
 */
public final class AppInviteApi {

    private static final int SUCCESS = 0;
    /** Status code of a check that found no invitation. */
    private static final int NO_INVITATION = 16;

    AppInviteApi() {
    }

    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
        Intent intent = activity.getIntent();
        if (!AppInviteReferral.hasReferral(intent)) {
            return new PendingResult<>(new AppInviteInvitationResult(new Status(NO_INVITATION), null));
        }
        if (autoLaunchDeepLink) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppInviteReferral.getDeepLink(intent)))
                    .setPackage(activity.getPackageName()));
        }
        return new PendingResult<>(new AppInviteInvitationResult(new Status(SUCCESS), intent));
    }
}
