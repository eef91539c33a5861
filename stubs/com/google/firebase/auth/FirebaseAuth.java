// Stand-in for Firebase Auth: a plain sign-in service for the process. Custom-token sign-in
// accepts a token in JWT form whose payload names the user in its "uid" claim (the signature is
// not checked), makes that user the current one, and signOut clears it.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        SignInTask task = new SignInTask();
        String uid = uidOf(token);
        if (uid == null) {
            task.fail(new IllegalArgumentException("The custom token format is incorrect."
                    + " Please check the documentation."));
        } else {
            // Signs in at once, with the task already complete; Firebase completes it only after
            // its servers verify the token.
            synchronized (this) {
                currentUser = new FirebaseUser(uid);
            }
            task.succeed(new AuthResult() {
            });
        }
        return task;
    }

    /** The "uid" claim of a token "header.payload.signature", or null when there is none. */
    private static String uidOf(String token) {
        try {
            String[] parts = token.split("\\.");
            if (parts.length != 3) {
                return null;
            }
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            String uid = new JSONObject(new String(payload, "UTF-8")).optString("uid", "");
            return uid.isEmpty() ? null : uid;
        } catch (Exception e) {
            return null;
        }
    }

    private static class SignInTask extends Task<AuthResult> {
        void succeed(AuthResult result) {
            setResult(result);
        }

        void fail(Exception e) {
            setException(e);
        }
    }
}
