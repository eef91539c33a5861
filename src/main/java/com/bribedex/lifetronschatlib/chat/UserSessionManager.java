package com.bribedex.lifetronschatlib.chat;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.bribedex.bribedex.app.utils.Logger;

/**
 * Process-wide singleton that holds the signed-in identity and the Realtime Database presence
 * nodes under users/<uid>.
 */
public class UserSessionManager {
    /**
     * Class contain Singleton object of {@link UserSessionManager}. The class handle user status monitoring i.e. if user online or offline. This class will facilitate you with the online and offline status of the user
     */

    private static final UserSessionManager instance = new UserSessionManager();
    /**
     * Set only by callers of setUserId; this value is separate from the Firebase user ID that all
     * the presence methods use.
     */
    private String userId = null;

    private UserSessionManager() {
        super();
    }

    public static UserSessionManager getInstance() {
        return instance;
    }

    /**
     * Method check if user logged in or not
     *
     * @return {@code true} if user is Logged in, {@code false} otherwise
     */
    public boolean isLoggedIn() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-in user with no ID is not counted as logged in.
        return user != null && user.getUid() != null;
    }

    /**
     * Method return Firebase User Id of the logged in user.
     *
     * @return {@link String} this is the Unique firebase user Id of the signed in user. e.g. GFUSU98Y9FIU
     */
    public String getFirebaseUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            return user.getUid();
        } else {
            return null;
        }
    }

    /**
     * Stores the user Id to maintain user state.
     *
     * @param userId user unique id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored user Id.
     *
     * @return user unique id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sync chat data on device for current logged in firebase user ID
     *
     * @param sync if {@code true} start syncing chat data with the database or stop syncing if {@code false}
     */
    public void syncChatData(boolean sync) {
        try {
            String userId = getInstance().getFirebaseUserId();
            if (!TextUtils.isEmpty(userId)) {
                Logger.logMessage("Chat Dada Sync = " + sync);
                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("chats");
                if (dbRef != null) {
                    // keepSynced acts only on the signed-in user's node under chats.
                    dbRef = dbRef.child(userId);
                    dbRef.keepSynced(sync);
                }
            } else {
                Logger.logMessage("Chat data will not be Sync, UserId = " + userId);
            }
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Set user/doctor offline i.e. user/doctor is now not ready for chat
     */
    public void setOffline() {
        // With no signed-in user the ID is null and the writes go to a path containing "null".
        String userId = getInstance().getFirebaseUserId();
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference connectionsRef = database.getReference("users/" + userId + "/connections");
        final DatabaseReference lastOnlineRef = database.getReference("/users/" + userId + "/lastOnline");
        // The server fills in its own time for TIMESTAMP, so the last-online value does not depend
        // on the device clock.
        lastOnlineRef.setValue(ServerValue.TIMESTAMP);
        connectionsRef.setValue(Boolean.FALSE);
    }

    /**
     * Watch connectivity of user and listen to user availability updates
     */
    public void watchConnection() {
        try {
            //Get Firebase user id
            String userId = getInstance().getFirebaseUserId();
            final FirebaseDatabase database = FirebaseDatabase.getInstance();
            final DatabaseReference connectionsRef = database.getReference("users/" + userId + "/connections");
            //Update Connection and Last Online value
            final DatabaseReference lastOnlineRef = database.getReference("/users/" + userId + "/lastOnline");

            //This special node reflects the client's connection state to the database
            final DatabaseReference connectedRef = database.getReference(".info/connected");
            connectedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Unboxing throws if the value is missing; outside the try block that
                    // surrounds the listener setup.
                    boolean connected = snapshot.getValue(Boolean.class);
                    if (connected) {
                        //if user/doctor is active then set state to online i.e. ready to chat
                        connectionsRef.setValue(Boolean.TRUE);

                        // When I disconnect, update the lastOnline timestamp
                        lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);

                        // When I disconnect, update the connection state
                        connectionsRef.onDisconnect().setValue(Boolean.FALSE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Logger.logMessage("Listener was cancelled at .info/connected");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
