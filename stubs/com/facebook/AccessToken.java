package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt): there is no
 * signed-in Facebook user unless a test sets a token with the user's profile.
 */
public class AccessToken {

    private static AccessToken current;

    final JSONObject me;

    public AccessToken(JSONObject me) {
        this.me = me;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Kept in memory only; the SDK also caches the token and notifies its trackers.
        current = accessToken;
    }
}
