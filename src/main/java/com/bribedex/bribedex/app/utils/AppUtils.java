package com.bribedex.bribedex.app.utils;

import android.content.Context;

import com.bribedex.common.LoginPrefs;
import com.bribedex.bribedex.app.BribedexApplication;

/**
 * Gives the old screens the signed-in user as stored at sign-in.
 */
public class AppUtils {

    private static AppUtils instance;
    private Context context;

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so this singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    /** The signed-in user; id 0 when nobody is signed in. */
    public User getUser() {
        // Before init, the preferences are read through the application instance.
        Context source = context != null ? context : BribedexApplication.getInstance();
        // Read afresh on every call, so the result follows sign-in and sign-out.
        return new User(LoginPrefs.getInt(source, "UserID", 0));
    }

    public static class User {
        private final int id;

        User(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
