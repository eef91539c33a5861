package com.bribedex.bribedex.app;

import android.os.AsyncTask;

/**
 * MainMenuActivity's start-up task: once run, it sets up push notifications on the main thread.
 */
class InitTask extends AsyncTask<Void, Void, Void> {

    private final MainMenuActivity activity;

    InitTask(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // No background work; the task only runs setupPushNotifications on the main thread
        // afterwards.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.setupPushNotifications();
    }
}
