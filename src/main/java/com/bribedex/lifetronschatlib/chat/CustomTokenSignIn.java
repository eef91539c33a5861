package com.bribedex.lifetronschatlib.chat;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.lifetronschatlib.util.ToastHelper;

/**
 * Singleton that signs in to Firebase Auth with a custom token and reports the outcome through
 * SignInCallback.
 */
public class CustomTokenSignIn {
    /**
     * This is a singleton object class handle custom token sign into Firebase Authentication at run time.
     */
    private static final String logTag = CustomTokenSignIn.class.getSimpleName();

    private static final CustomTokenSignIn instance = new CustomTokenSignIn();
    private DatabaseReference databaseRef;
    private FirebaseAuth auth;

    public static CustomTokenSignIn getInstance() {
        return instance;
    }

    private CustomTokenSignIn() {
        // Both references are taken once when the class loads, so Firebase must be initialised
        // before getInstance is first called.
        databaseRef = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
    }

    /**
     * Method to sign in to Firebase using a custom authentication token.
     *
     * @param activity    pass the activity reference calling the method
     * @param CustomToken Firebase Custom Auth Token to sign in with Firebase Auth
     * @param callback    Callback to listen event on sign in response arrives
     */
    public void signIn(final Activity activity, String CustomToken, final SignInCallback callback) {
        Logger.logMessage("Firebase Custom Token received");
        // A missing auth instance or an empty token fails at once through the callback, without
        // any network call.
        if (auth == null) {
            Logger.logMessage("FirebaseAuth = null ");
            if (callback != null) {
                callback.onSignInFailure("Unauthorized person");
            }
            return;
        }
        if (TextUtils.isEmpty(CustomToken)) {
            if (callback != null) {
                callback.onSignInFailure("Invalid custom token : " + CustomToken);
            }
            return;
        }

        // Tying the listener to the activity means it is removed when the activity stops, so the
        // callback may never fire if the user leaves first.
        auth.signInWithCustomToken(CustomToken).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Logger.logInfo(logTag, "Sign In with Custom Token : Success");
                    auth.getCurrentUser();
                    if (callback != null) {
                        callback.onSignInSuccess();
                    }
                } else {
                    // If sign in fails, display a message to the user.
                    String errorMessage = null;
                    // When there is no exception, the failure callback receives a null message and
                    // no toast is shown.
                    if (task.getException() != null) {
                        errorMessage = task.getException().getMessage();
                        Logger.logMessage("Sign In with Custom Token\n" + errorMessage);
                        ToastHelper.showToast(activity, "Firebase Sign In Failed " + errorMessage);
                    }

                    if (callback != null) {
                        callback.onSignInFailure(errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Callback interface class for Firebase Sign In
     */
    public interface SignInCallback {
        /**
         * Callback fired when firebase sign in success
         */
        void onSignInSuccess();

        /**
         * Callback fired while firebase sign in fails
         *
         * @param message pass message cause of failure
         */
        void onSignInFailure(String message);
    }
}
