/*
 * Watches a user's connection flag in Firebase and reports status strings to a StatusListener.
 * start checks its inputs and attaches a lasting value listener on users/<uid>/connections. Each
 * change sets the online field read by isOnline and reports Online or Offline. When the user is
 * offline, it also reads users/<uid>/lastOnline once and reports the formatted last-seen text if
 * that text is non-empty.
 */
package com.bribedex.lifetronschatlib.presence;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.lifetronschatlib.utils.TimeFormatter;

public class PresenceMonitor implements PresenceChecker {

    private static final String TAG = PresenceMonitor.class.getSimpleName();

    /**
     * Starts false and changes only in the database callback, so isOnline returns false until the
     * first snapshot arrives.
     */
    private boolean online = false;
    private String uid;
    private StatusListener listener;

    public PresenceMonitor(String uid, StatusListener listener) {
        this.uid = uid;
        this.listener = listener;
    }

    @Override
    public boolean isOnline() {
        return this.online;
    }



    @Override
    public void start() {
        // Both checks run before any database work, so a badly built monitor fails on start rather
        // than inside a callback.
        if (uid == null) {
            throw new NullPointerException("ChatWithUid is null");
        }
        if (listener == null) {
            throw new NullPointerException("OnStatusChangedListener is null");
        }
        // Obtain a database reference to the connections entry for the user passed in
        DatabaseReference connectionsRef = FirebaseDatabase.getInstance().getReference("users/" + uid + "/connections");
        if (connectionsRef == null) {
            throw new NullPointerException("Connection database reference is null");
        }

        // Attach a listener to the connections entry and update the status whenever it
        // changes
        connectionsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing value unboxes from null and throws NullPointerException, and a
                    // non-boolean value makes getValue throw. Both catches only log, leaving
                    // online and the last reported status unchanged.
                    if (dataSnapshot.getValue(Boolean.class)) {
                        // The user is connected. Update the status to reflect that.
                        online = true;
                        listener.onStatusChanged("Online");

                    } else {
                        online = false;
                        listener.onStatusChanged("Offline");
                        // The listener gets two calls for one change: Offline first, then the
                        // last-seen text once the read returns.
                        fetchLastOnline();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Logger.logError(TAG, e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError(TAG, e.getMessage());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.logMessage("Listener was cancelled at .info/connected");
            }
        });
    }

    /**
     * Each offline change reads lastOnline once and reports the last-seen text from that read.
     */
    private void fetchLastOnline() {
        DatabaseReference lastOnlineRef = FirebaseDatabase.getInstance().getReference("users/" + uid + "/lastOnline");
        if (lastOnlineRef == null) return;

        lastOnlineRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Get the last online time from the snapshot and pass it to the listener
                    Long lastOnlineTimestamp = dataSnapshot.getValue(Long.class);

                    // A missing lastOnline gives a null timestamp, which is passed to
                    // TimeFormatter unchanged.
                    String lastSeenText = TimeFormatter.format(lastOnlineTimestamp);
                    // Null or empty text is not reported, so that change produces only the Offline
                    // call.
                    if (lastSeenText != null && !TextUtils.isEmpty(lastSeenText))
                        listener.onStatusChanged(lastSeenText);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Logger.logError(TAG, e.getMessage());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.logMessage("Listener was cancelled at .info/connected");
            }

        });

    }

    /**
     * Receives Online, Offline or formatted last-seen text as ready-to-display strings.
     */
    public interface StatusListener {
        void onStatusChanged(String chatStatus);
    }
}
